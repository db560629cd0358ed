/*
 * Queues a Runnable on the Handler from BTApplication.getMainHandler and returns without waiting.
 */
package com.common.vpn.common.util;

import com.norvotro.btdaili.BTApplication;

/**
 * 异步线程回调ui主线程
 */

public class UiThreadPoster {

    public static void post(Runnable runnable) {
        BTApplication.getMainHandler().post(runnable);
    }

}
