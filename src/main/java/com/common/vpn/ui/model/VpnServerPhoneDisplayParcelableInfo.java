/*
 * A Parcelable record of one server in the static line list, holding three strings fixed at
 * construction. writeToParcel writes serverName, description and serverDeviceId in that order, and
 * CREATOR reads them back through the constructor in the same order.
 */
package com.common.vpn.ui.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 静态线路列表中一台VPN服务器的显示信息
 */
public class VpnServerPhoneDisplayParcelableInfo implements Parcelable {
    private String serverName;      // 服务器名称
    private String description;     // 描述（列表中作为线路IP显示）
    private String serverDeviceId;  // 服务器设备ID

    public VpnServerPhoneDisplayParcelableInfo(String serverName, String description, String serverDeviceId) {
        this.serverName = serverName;
        this.description = description;
        this.serverDeviceId = serverDeviceId;
    }

    public String getServerName() {
        return serverName;
    }

    public String getDescription() {
        return description;
    }

    public String getServerDeviceId() {
        return serverDeviceId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order of these three writes is the contract with createFromParcel. Reordering one
        // side swaps fields on the other side without any error.
        dest.writeString(serverName);
        dest.writeString(description);
        dest.writeString(serverDeviceId);
    }

    public static final Parcelable.Creator<VpnServerPhoneDisplayParcelableInfo> CREATOR =
            new Parcelable.Creator<VpnServerPhoneDisplayParcelableInfo>() {
                @Override
                public VpnServerPhoneDisplayParcelableInfo createFromParcel(Parcel source) {
                    // Arguments are evaluated left to right, so each readString matches the write
                    // at the same position.
                    return new VpnServerPhoneDisplayParcelableInfo(source.readString(),
                            source.readString(), source.readString());
                }

                @Override
                public VpnServerPhoneDisplayParcelableInfo[] newArray(int size) {
                    return new VpnServerPhoneDisplayParcelableInfo[size];
                }
            };
}
