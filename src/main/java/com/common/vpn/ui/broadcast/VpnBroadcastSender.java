/*
 * Sends broadcasts inside the app by action name. Each public method passes one receiver's action
 * constant to send, which builds an intent that only this app's own registered receivers can get.
 */
package com.common.vpn.ui.broadcast;

import android.content.Context;
import android.content.Intent;

/**
 * 发送应用内的VPN相关广播
 */
public class VpnBroadcastSender {

    /**
     * 用户验证失败（会话过期或被其他连接挤下线）：通知页面让用户重新登录
     */
    public static void notifyVerificationFailed(Context context) {
        send(context, UserCrowdedOfflineBcReceiver.ACTION_USER_CROWDED_OFFLINE);
    }

    /**
     * VPN代理被其他程序改变，本应用无法使用隧道：通知首页重置连接
     */
    public static void notifyProxyChanged(Context context) {
        send(context, VpnCanNotTunBcReceiver.ACTION_USER_CANNOT_TUN);
    }

    private static void send(Context context, String action) {
        Intent intent = new Intent(action);
        // Setting the package keeps delivery inside this application. The intent carries only the
        // action and no extras.
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }
}
