/*
 * Declares one connection record, read and written by Gson through its field names.
 */
package com.common.vpn.ui.bean;

/**
 * 一条线路使用记录（原样转成 JSON 交给页面显示）
 */
public class UseLog {

    private String userName;
    private String serverName;//线路名
    private String ip;//线路 IP
    private String linkMode;//计费方式
    private String connectTime;//连接时间
}
