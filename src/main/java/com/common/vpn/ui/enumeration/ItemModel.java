/*
 * A plain data holder for one row of the static line list; its fields are public and unchecked.
 */
package com.common.vpn.ui.enumeration;

/**
 * 静态线路列表中的一行
 */
public class ItemModel {
    public String name;             // 显示的线路名称
    public String ip;               // 显示的线路IP（列表中隐去第三段）
    public String serverName;       // 选中后返回的服务器名称
    public String serverDeviceId;   // 选中后返回的服务器设备ID
}
