/*
 * Turns the cannot-tunnel broadcast into a call on a single listener. onReceive checks that a
 * listener is set and that the action matches, then calls onVpnReset. A broadcast that arrives
 * before setListener is silently dropped.
 */
package com.common.vpn.ui.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * VPN隧道无法使用（被其他程序占用）的广播接收器
 */
public class VpnCanNotTunBcReceiver extends BroadcastReceiver {

    public static final String ACTION_USER_CANNOT_TUN = "com.bt.vpn.BC_USER_CANNOT_TUN";

    public interface TunErrorListener {

        // 重置VPN连接
        void onVpnReset();
    }

    private TunErrorListener listener;

    public void setListener(TunErrorListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (listener != null && intent != null && ACTION_USER_CANNOT_TUN.equals(intent.getAction())) {
            listener.onVpnReset();
        }
    }
}
