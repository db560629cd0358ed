/*
 * Startup initialization that holds a single analytics setting.
 */
package com.common.vpn.common.util;

import com.umeng.analytics.MobclickAgent;

/**
 * 应用启动时（欢迎页）的初始化
 */
public class StartupHelper {

    /**
     * 友盟统计：页面由各Fragment通过onPageStart/onPageEnd手动统计，
     * 因此关闭按Activity自动统计页面，避免重复计数。
     */
    public static void init() {
        MobclickAgent.openActivityDurationTrack(false);
    }
}
