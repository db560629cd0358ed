/*
 * When the status-changed broadcast arrives, copies the VPN core's last connection level into the
 * application object's connectionStatus field. The intent's contents are ignored, and nothing
 * happens if the application context is some other class.
 */
package com.common.vpn.ui.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.norvotro.btdaili.BTApplication;

import de.blinkt.openvpn.core.VpnStatus;

/**
 * VPN状态变化的广播接收器：收到后把VPN内核的当前连接级别记录到Application
 */
public class VpnStatusChangedBcReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Context appContext = context.getApplicationContext();
        if (appContext instanceof BTApplication) {
            ((BTApplication) appContext).connectionStatus = VpnStatus.getLastLevel();
        }
    }
}
