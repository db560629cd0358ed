/*
 * Maps a VPN core connection level to a readable reason for an unexpected disconnect, logs it and
 * returns it. Four levels have fixed texts; any other level gives a prefixed text followed by the
 * level's string form.
 */
package com.common.vpn.ui.enumeration;

import com.common.vpn.common.util.LogUtil;

import de.blinkt.openvpn.core.VpnStatus;

/**
 * VPN连接级别的处理
 */
public class ConnectionLevelUtil {

    /**
     * 处理导致连接异常中断的VPN连接级别：记录日志并返回对应的中断原因
     */
    public static String handleConnectionLevel(VpnStatus.ConnectionStatus level) {
        String reason;
        // level must not be null, because switching on a null enum throws NullPointerException.
        switch (level) {
            case LEVEL_AUTH_FAILED:
                reason = "VPN认证失败";
                break;
            case LEVEL_NOTCONNECTED:
                reason = "VPN连接已断开";
                break;
            case LEVEL_VPNPAUSED:
                reason = "VPN连接已暂停";
                break;
            case LEVEL_NONETWORK:
                reason = "网络不可用";
                break;
            default:
                reason = "VPN连接状态：" + level;
                break;
        }
        LogUtil.log("VPN连接异常中断：" + reason);
        return reason;
    }
}
