// 代替物：ics-openvpn（de.blinkt.openvpn.core）中隧道的管理接口。真正的 VPN 引擎是设备级的宿主，不在此重建；
// 由 VPN 引擎替身（com.norvotro.zlsdk.VpnManager）在有隧道时实现并登记到 OpenVPNService。
package de.blinkt.openvpn.core;

public interface OpenVPNManagement {
    /** 停止隧道 */
    void stopVPN();
}
