/*
 * Static holder for the application Context. init sets it, and helpers such as ServerListLoader
 * read it.
 */
package com.common.vpn.common.utils;

import android.content.Context;

/**
 * 保存应用的全局Context，供没有Context参数的工具类使用
 */
public class AppContextHolder {

    private static Context appContext;

    /**
     * 在Application.onCreate中调用，只保存ApplicationContext，避免持有Activity
     */
    public static void init(Context context) {
        // Falls back to the given context when getApplicationContext returns null.
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /**
     * 获取全局Context，init之前为null
     */
    public static Context getContext() {
        return appContext;
    }
}
