/*
 * Groups the lines of one region under the name LID.
 */
package com.common.vpn.ui.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 一个地区（LID 为地区名）下的线路列表。
 */
public class ListGridBean {
    private String LID;
    /**
     * Created once and never replaced, so a list obtained from getGridBeanList stays the same
     * object after resetGridBeanList empties it.
     */
    private final List<GridBean> gridBeanList = new ArrayList<>();

    public String getLID() {
        return LID;
    }

    public void setLID(String LID) {
        this.LID = LID;
    }

    /**
     * 线路列表本身（不是副本）。
     */
    public List<GridBean> getGridBeanList() {
        return gridBeanList;
    }

    /**
     * 清空线路。
     */
    public void resetGridBeanList() {
        gridBeanList.clear();
    }

    public void addGridBean(GridBean bean) {
        gridBeanList.add(bean);
    }
}
