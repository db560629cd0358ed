/*
 * Passes two app-defined broadcast actions to one listener: being forced offline, and a request to
 * rebind the check service. Actions are matched by exact string, so senders must use these
 * constants.
 */
package com.common.vpn.ui.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 用户被挤下线（会话失效）的广播接收器。
 * 也可接收检查服务非正常停止时发出的重启广播，让页面重新绑定检查服务。
 */
public class UserCrowdedOfflineBcReceiver extends BroadcastReceiver {

    public static final String ACTION_USER_CROWDED_OFFLINE = "com.bt.vpn.USER_CROWDED_OFFLINE";
    public static final String ACTION_USER_CROWDED_RESTART_SERVICE = "com.bt.vpn.USER_CROWDED_RESTART_SERVICE";

    public interface OfflineListener {

        // 用户已下线，需要重新登录
        void onUserOffline();

        // 检查服务已停止，需要重新绑定
        void rebindCheckService();
    }

    /**
     * Set after construction; until setListener is called, every broadcast is ignored.
     */
    private OfflineListener listener;

    public void setListener(OfflineListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // With no listener or no intent there is nothing to notify, and any action other than the
        // two constants is also ignored.
        if (listener == null || intent == null) {
            return;
        }
        if (ACTION_USER_CROWDED_OFFLINE.equals(intent.getAction())) {
            listener.onUserOffline();
        } else if (ACTION_USER_CROWDED_RESTART_SERVICE.equals(intent.getAction())) {
            listener.rebindCheckService();
        }
    }
}
