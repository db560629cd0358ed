/*
 * Static helpers around the app's own package and system intents. Version reads go through
 * getPackageInfo and fall back to 0 or an empty string. isActivityRunning scans the running task
 * list for a class name. installApk and callPhone build and start ACTION_VIEW and ACTION_DIAL
 * intents.
 */
package com.common.vpn.common.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import java.io.File;
import java.util.List;

/**
 * 应用信息工具类：版本信息、运行状态、安装包、拨号
 */
public class AppInfoUtil {

    /**
     * Reads this app's own package by name with no flags, so NameNotFoundException serves only as
     * a fallback path.
     */
    private static PackageInfo getPackageInfo(Context context) throws PackageManager.NameNotFoundException {
        return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
    }

    /**
     * 获取当前应用的版本号，读取失败时返回0
     */
    public static int getVersionCode(Context context) {
        try {
            return getPackageInfo(context).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * 获取当前应用的版本名称，读取失败时返回空字符串
     */
    public static String getVersionName(Context context) {
        try {
            String versionName = getPackageInfo(context).versionName;
            // versionName can be null when the manifest omits it, so null maps to an empty string,
            // as in the exception case.
            return versionName == null ? "" : versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * 判断指定的Activity是否在本应用的任务栈中（栈底或栈顶）
     */
    @SuppressWarnings("deprecation")
    public static boolean isActivityRunning(Context context, Class<?> activityClass) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return false;
        }
        // getRunningTasks is deprecated; on newer platform versions it lists only the caller's own
        // tasks, which matches this method's scope.
        List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(Integer.MAX_VALUE);
        if (tasks == null) {
            return false;
        }
        String className = activityClass.getName();
        for (ActivityManager.RunningTaskInfo task : tasks) {
            // Only the bottom and top Activity of each task are compared, so an Activity in the
            // middle of a stack is not found.
            if (isSameClass(task.baseActivity, className) || isSameClass(task.topActivity, className)) {
                return true;
            }
        }
        return false;
    }

    private static boolean isSameClass(ComponentName component, String className) {
        // Compares against the fully qualified name from getName, so classes with the same simple
        // name in other packages do not match.
        return component != null && className.equals(component.getClassName());
    }

    /**
     * 安装指定目录下的apk文件
     *
     * @param dir  apk所在目录
     * @param file apk文件名
     */
    public static void installApk(Context context, String dir, String file) {
        File apkFile = new File(dir, file);
        // If the file is missing, a toast is shown and nothing is started.
        if (!apkFile.exists()) {
            ToastUtils.show(context, "安装文件不存在！");
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
        // NEW_TASK lets a non-Activity context start the installer.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * 打开拨号界面并填入号码（由用户确认拨出，不需要拨号权限）
     */
    public static void callPhone(Context context, String phoneNumber) {
        // The number is passed through StringUtils.trim and then prefixed with the tel: scheme.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + StringUtils.trim(phoneNumber)));
        // An Activity can start the dialer in its own task, but other contexts need NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
