/*
 * Screen measurement helpers. One gives the navigation bar height as the gap between real and
 * usable display height; the other converts dp to pixels.
 */
package com.common.vpn.common.util;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;

/**
 * 屏幕尺寸相关的工具类
 */
public class AppUtils {

    /**
     * 获取屏幕底部虚拟导航栏的高度（像素）。
     * 即屏幕真实高度与应用可用高度之差，没有虚拟导航栏（或系统低于4.2无法获取真实高度）时为0。
     */
    public static int getBottomBarHeight(Activity activity) {
        // getRealMetrics needs API 17, so older versions report 0.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            return 0;
        }
        Display display = activity.getWindowManager().getDefaultDisplay();
        DisplayMetrics usable = new DisplayMetrics();
        display.getMetrics(usable);
        DisplayMetrics real = new DisplayMetrics();
        display.getRealMetrics(real);
        int height = real.heightPixels - usable.heightPixels;
        // Clamped so that a usable height larger than the real one never yields a negative value.
        return height > 0 ? height : 0;
    }

    /**
     * dp转px（四舍五入）
     */
    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncation rounds to the nearest pixel; for example, 11 dp at density
        // 1.5 is 16.5, plus 0.5 gives 17.
        return (int) (dpValue * scale + 0.5f);
    }
}
