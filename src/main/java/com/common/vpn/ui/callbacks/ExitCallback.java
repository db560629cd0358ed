/*
 * Lets a screen ask its host to exit the app or stop the VPN.
 */
package com.common.vpn.ui.callbacks;

public interface ExitCallback {

    //退出程序
    void confirmExit();

    //停止VPN
    void disconnectVpn();

}
