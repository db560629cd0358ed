// 代替物：ics-openvpn（de.blinkt.openvpn.core）的 VpnStatus。真正的 VPN 引擎是设备级的宿主，不在此重建；
// 这里保存当前隧道的连接级别，由 VPN 引擎替身（com.norvotro.zlsdk.VpnManager）设置，应用轮询读取。
package de.blinkt.openvpn.core;

public class VpnStatus {

    public enum ConnectionStatus {
        LEVEL_CONNECTED,
        LEVEL_VPNPAUSED,
        LEVEL_CONNECTING_SERVER_REPLIED,
        LEVEL_CONNECTING_NO_SERVER_REPLY_YET,
        LEVEL_NONETWORK,
        LEVEL_NOTCONNECTED,
        LEVEL_AUTH_FAILED,
        LEVEL_WAITING_FOR_USER_INPUT,
        UNKNOWN_LEVEL
    }

    private static volatile ConnectionStatus level = ConnectionStatus.LEVEL_NOTCONNECTED;

    /** 当前连接级别（未启动过隧道时为 LEVEL_NOTCONNECTED） */
    public static ConnectionStatus getLastLevel() {
        return level;
    }

    /**
     * Stores the level only; ics-openvpn's updateStateString also notifies registered state
     * listeners.
     */
    public static void setLevel(ConnectionStatus newLevel) {
        level = newLevel;
    }
}
