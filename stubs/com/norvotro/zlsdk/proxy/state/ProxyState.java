// 代替物：VPN SDK com.norvotro.zlsdk（无仓库提供）的代理状态。真正的 VPN 引擎是设备级的宿主，不在此重建。
package com.norvotro.zlsdk.proxy.state;

public class ProxyState {
    /**
     * 隧道在已连接时换到了另一台服务器（代理变了）。VpnManager 置 true，
     * 读取方（BkCheckStatusService）处理后清回 false。
     */
    public static volatile boolean changed = false;
}
