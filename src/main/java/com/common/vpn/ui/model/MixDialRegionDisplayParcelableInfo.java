/*
 * A Parcelable record of a mixed-dial region. writeToParcel emits the six fields in a fixed order,
 * and CREATOR reads them back in that same order: the first five through the constructor, then
 * expandable. Only the name has a getter, and expandable can be set after construction.
 */
package com.common.vpn.ui.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 混拨地区（省份/城市）的显示信息
 */
public class MixDialRegionDisplayParcelableInfo implements Parcelable {
    private String name;            // 地区名称
    private int regionId;           // 地区ID
    private int parentId;           // 上级地区ID，未知为0
    private String provinceName;    // 所属省份（查询时的省份参数）
    private int lineCount;          // 可用线路数，未知为0
    private boolean expandable;     // 列表中能否展开

    public MixDialRegionDisplayParcelableInfo(String name, int regionId, int parentId,
                                              String provinceName, int lineCount) {
        this.name = name;
        this.regionId = regionId;
        this.parentId = parentId;
        this.provinceName = provinceName;
        this.lineCount = lineCount;
    }

    public String getName() {
        return name;
    }

    public void setExpandable(boolean expandable) {
        this.expandable = expandable;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here must match the reads in createFromParcel one for one. Swapping two
        // ints would quietly exchange regionId and parentId.
        dest.writeString(name);
        dest.writeInt(regionId);
        dest.writeInt(parentId);
        dest.writeString(provinceName);
        dest.writeInt(lineCount);
        // The flag travels as one byte, 1 or 0, and any nonzero byte reads back as true.
        dest.writeByte((byte) (expandable ? 1 : 0));
    }

    public static final Parcelable.Creator<MixDialRegionDisplayParcelableInfo> CREATOR =
            new Parcelable.Creator<MixDialRegionDisplayParcelableInfo>() {
                @Override
                public MixDialRegionDisplayParcelableInfo createFromParcel(Parcel source) {
                    MixDialRegionDisplayParcelableInfo info = new MixDialRegionDisplayParcelableInfo(
                            source.readString(), source.readInt(), source.readInt(),
                            source.readString(), source.readInt());
                    info.expandable = source.readByte() != 0;
                    return info;
                }

                @Override
                public MixDialRegionDisplayParcelableInfo[] newArray(int size) {
                    return new MixDialRegionDisplayParcelableInfo[size];
                }
            };
}
