/*
 * Provides two small helpers: reading an Activity's simple class name, and asking the system's
 * WifiManager to switch Wi-Fi on or off.
 */
package com.common.vpn.common.util;

import android.app.Activity;
import android.content.Context;
import android.net.wifi.WifiManager;

/**
 * Activity及设备相关的工具类
 */
public class ActivityUtils {

    /**
     * 获取Activity的名称（类名，不含包名）
     */
    public static String getActivityName(Activity activity) {
        return activity.getClass().getSimpleName();
    }

    /**
     * 打开或关闭设备的Wifi功能
     *
     * @return 设置请求是否被系统接受
     */
    public static boolean setWifiEnabled(Context context, boolean enabled) {
        // Uses the application context so the service lookup is not tied to a short-lived
        // Activity.
        WifiManager wifiManager = (WifiManager) context.getApplicationContext()
                .getSystemService(Context.WIFI_SERVICE);
        // A device without a Wi-Fi service yields false instead of an exception.
        if (wifiManager == null) {
            return false;
        }
        return wifiManager.setWifiEnabled(enabled);
    }
}
