/*
 * Pairs a line name with a selection flag that starts false; both can be changed after creation.
 */
package com.common.vpn.ui.bean;

/**
 * 网格/列表中的一条线路（或一个选项），带选中状态。
 */
public class GridBean {
    private String lineName;
    private boolean select;

    public String getLineName() {
        return lineName;
    }

    public void setLineName(String lineName) {
        this.lineName = lineName;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
