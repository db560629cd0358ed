/*
 * Maps region names to their line groups in first-insertion order, and creates a group on first
 * lookup.
 */
package com.common.vpn.ui.bean;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 按地区名（LID）保存各地区的线路列表，保持加入顺序。
 */
public class ListPackageGirdBeans {
    private final Map<String, ListGridBean> beans = new LinkedHashMap<>();

    /**
     * 加入一个地区；同名地区会被替换。
     */
    public void addListGridBean(ListGridBean bean) {
        // Replacing an existing LID keeps that key's original place in iteration order.
        beans.put(bean.getLID(), bean);
    }

    /**
     * 取地区 LID 的线路列表；还没有这个地区时新建一个空的并加入。
     */
    public ListGridBean getGridBeanList(String LID) {
        // A lookup never returns null: for example, asking for an unseen "HK" adds an empty group
        // named "HK" at the end of the order.
        ListGridBean bean = beans.get(LID);
        if (bean == null) {
            bean = new ListGridBean();
            bean.setLID(LID);
            beans.put(LID, bean);
        }
        return bean;
    }

    /**
     * 所有地区名，按加入顺序。
     */
    public List<String> getLIDlist() {
        // Returns a new list, so changes to it do not touch the map.
        return new ArrayList<>(beans.keySet());
    }
}
