/*
 * Keeps the small and big overlay windows in static fields, along with a cached WindowManager and
 * one LayoutParams object per window. Create methods add a view only when its field is null, and
 * remove methods clear the field, so create and remove must alternate for each window. Both
 * windows use an overlay type that takes no focus and lets outside touches through. getPercentText
 * reads the system memory counters for the small window's label.
 */
package com.common.vpn.ui.kalive;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.WindowManager;

/**
 * 管理悬浮窗：小悬浮窗（显示内存占用百分比，可拖动，点击展开）和大悬浮窗（收起/关闭按钮）。
 * 同一时刻每种最多一个。
 */
public class FloatWindowManager {

    private static FloatWindowSmallView smallWindow;
    private static FloatWindowBigView bigWindow;
    private static WindowManager.LayoutParams smallWindowParams;
    private static WindowManager.LayoutParams bigWindowParams;
    /**
     * Taken from the application context once and reused, so it is not tied to whichever Context a
     * caller passes in.
     */
    private static WindowManager windowManager;

    private FloatWindowManager() {
    }

    private static WindowManager getWindowManager(Context context) {
        if (windowManager == null) {
            windowManager = (WindowManager) context.getApplicationContext()
                    .getSystemService(Context.WINDOW_SERVICE);
        }
        return windowManager;
    }

    /**
     * 悬浮在其他应用之上的窗口类型（需要悬浮窗权限）。
     */
    @SuppressWarnings("deprecation")
    private static int overlayType() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                : WindowManager.LayoutParams.TYPE_PHONE;
    }

    /**
     * 创建小悬浮窗，初始位置在屏幕右侧中间。已存在时不重复创建。
     */
    public static void createSmallWindow(Context context) {
        WindowManager wm = getWindowManager(context);
        if (smallWindow != null) {
            return;
        }
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        smallWindow = new FloatWindowSmallView(context);
        // The params object is built on the first create only and reused afterwards, so whatever
        // position it holds when the window is removed is where the next small window appears.
        if (smallWindowParams == null) {
            smallWindowParams = new WindowManager.LayoutParams();
            smallWindowParams.type = overlayType();
            smallWindowParams.format = PixelFormat.RGBA_8888;
            // NOT_FOCUSABLE keeps key input with the app underneath, and NOT_TOUCH_MODAL lets
            // touches outside the window reach the windows behind it.
            smallWindowParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                    | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
            smallWindowParams.gravity = Gravity.LEFT | Gravity.TOP;
            smallWindowParams.width = FloatWindowSmallView.width;
            smallWindowParams.height = FloatWindowSmallView.height;
            smallWindowParams.x = metrics.widthPixels;
            // y is half the screen height, so the window's top edge, not its center, is placed at
            // mid-screen.
            smallWindowParams.y = metrics.heightPixels / 2;
        }
        // 拖动时用这组参数更新位置
        smallWindow.setParams(smallWindowParams);
        wm.addView(smallWindow, smallWindowParams);
    }

    /**
     * 移除小悬浮窗。
     */
    public static void removeSmallWindow(Context context) {
        if (smallWindow != null) {
            // Clearing the field after removal is what lets createSmallWindow add a new window
            // later.
            getWindowManager(context).removeView(smallWindow);
            smallWindow = null;
        }
    }

    /**
     * 创建大悬浮窗，位于屏幕中央。已存在时不重复创建。
     */
    public static void createBigWindow(Context context) {
        WindowManager wm = getWindowManager(context);
        if (bigWindow != null) {
            return;
        }
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        bigWindow = new FloatWindowBigView(context);
        if (bigWindowParams == null) {
            bigWindowParams = new WindowManager.LayoutParams();
            bigWindowParams.type = overlayType();
            bigWindowParams.format = PixelFormat.RGBA_8888;
            bigWindowParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                    | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
            bigWindowParams.gravity = Gravity.LEFT | Gravity.TOP;
            bigWindowParams.width = FloatWindowBigView.width;
            bigWindowParams.height = FloatWindowBigView.height;
            // 宽高为 match_parent/wrap_content（负值）时从左上角放置
            bigWindowParams.x = FloatWindowBigView.width > 0
                    ? (metrics.widthPixels - FloatWindowBigView.width) / 2 : 0;
            bigWindowParams.y = FloatWindowBigView.height > 0
                    ? (metrics.heightPixels - FloatWindowBigView.height) / 2 : 0;
        }
        wm.addView(bigWindow, bigWindowParams);
    }

    /**
     * 移除大悬浮窗。
     */
    public static void removeBigWindow(Context context) {
        if (bigWindow != null) {
            getWindowManager(context).removeView(bigWindow);
            bigWindow = null;
        }
    }

    /**
     * 当前内存占用百分比，例如 "63%"。
     */
    public static CharSequence getPercentText(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(info);
        long total = info.totalMem;
        long available = info.availMem;
        int percent = 0;
        // With a zero total the label is "0%" instead of dividing by zero.
        if (total > 0) {
            long used = total - available;
            // Integer division truncates: 4 GB total with 1.5 GB available gives 2.5 * 100 / 4 =
            // 62.5, shown as 62.
            percent = (int) (used * 100 / total);
            // The clamp keeps the label between 0 and 100 even if availMem exceeds totalMem.
            if (percent < 0) {
                percent = 0;
            } else if (percent > 100) {
                percent = 100;
            }
        }
        return percent + "%";
    }
}
