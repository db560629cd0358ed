/*
 * Writes debug-level log lines under one fixed tag.
 */
package com.common.vpn.common.util;

import android.util.Log;

/**
 * 调试日志
 */
public class LogUtil {

    private static final String TAG = "btdaili";

    public static void log(String msg) {
        // String.valueOf turns a null message into text instead of failing.
        Log.d(TAG, String.valueOf(msg));
    }
}
