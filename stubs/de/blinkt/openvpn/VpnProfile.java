// 代替物：ics-openvpn（de.blinkt.openvpn）的 VpnProfile。真正的 VPN 引擎是设备级的宿主，不在此重建；
// 这里只保存 HomeActivity.connectVpn 交给它的连接参数，供 VPN 引擎替身（com.norvotro.zlsdk.VpnManager）使用。
package de.blinkt.openvpn;

public class VpnProfile {
    /** 线路名 */
    public final String strName;
    public final String strPort;
    public final String connToken;
    public final String strPassword;
    /** 服务器地址 */
    public final String strServer;
    public final String strUserName;
    /** true 用 UDP，false 用 TCP */
    public final boolean isUdp;
    /** 带计费模式后缀的账号，如 user1@VPN_1 */
    public final String um;
    public final String authuser;

    public VpnProfile(String strName, String strPort, String connToken, String strPassword, String strServer,
                      String strUserName, boolean isUdp, String um, String authuser) {
        this.strName = strName;
        this.strPort = strPort;
        this.connToken = connToken;
        this.strPassword = strPassword;
        this.strServer = strServer;
        this.strUserName = strUserName;
        this.isUdp = isUdp;
        this.um = um;
        this.authuser = authuser;
    }
}
