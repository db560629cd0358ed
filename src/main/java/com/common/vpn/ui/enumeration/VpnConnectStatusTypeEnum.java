/*
 * Display states for the home page's VPN connection; the constants carry no values of their own.
 */
package com.common.vpn.ui.enumeration;

/**
 * 首页显示的VPN连接状态
 */
public enum VpnConnectStatusTypeEnum {
    NoneStatus,             // 未连接
    ConnectFail,            // 连接失败
    Connecting,             // 连接中
    ConnectSuccess,         // 连接成功
    AbnormalDisconnect,     // 连接异常中断
    GetConnetIP             // 正在获取线路IP
}
