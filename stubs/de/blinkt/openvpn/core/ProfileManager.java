// 代替物：ics-openvpn（de.blinkt.openvpn.core）的配置管理类 ProfileManager。真正的 VPN 引擎是设备级的宿主，不在此重建；
// 这里只记着“最近连上的线路”：隧道连上时由 VPN 引擎替身记下，setConnectedVpnProfileDisconnected 标记它已断开，
// 这样这条线路不会在重启后被当作仍在连接而自动重连。
package de.blinkt.openvpn.core;

import android.content.Context;
import android.content.SharedPreferences;

import de.blinkt.openvpn.VpnProfile;

public class ProfileManager {
    private static final String PREFS_NAME = "openvpn_profiles";
    private static final String LAST_CONNECTED_PROFILE = "lastConnectedProfile";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /** 记下刚连上的线路 */
    public static void setConnectedVpnProfile(Context context, VpnProfile profile) {
        // Stores the line's name under the last-connected key, whereas ics-openvpn stores the
        // profile's UUID string. Two lines with the same name are therefore not told apart here.
        prefs(context).edit().putString(LAST_CONNECTED_PROFILE, profile.strName).apply();
    }

    /** 标记最近连上的线路已断开 */
    public static void setConnectedVpnProfileDisconnected(Context context) {
        prefs(context).edit().remove(LAST_CONNECTED_PROFILE).apply();
    }
}
