package com.common.vpn.ui.config;

/**
 * 服务器地址设置：默认指向本机（stubs/ 中的替身服务器），可用系统属性改写。
 */
public class ServerConfig {
    // VPN 管理服务器（Thrift，端口 3334）
    public static String host = System.getProperty("vpn.server.host", "127.0.0.1");
    // 网站根地址（原代码中各 http 主机的替代）
    public static String webBase = System.getProperty("vpn.web.base", "http://" + host + ":8086");
}
