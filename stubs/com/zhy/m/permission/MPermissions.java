// 代替物：MPermissions 库（com.zhy.m.permission，无仓库提供）的运行时部分。
// 检查、申请运行时权限，并把结果经 <Activity类名>$$PermissionProxy 分派到带
// @PermissionGrant / @PermissionDenied / @ShowRequestPermissionRationale 的方法。
package com.zhy.m.permission;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

public class MPermissions {
    private static final String SUFFIX = "$$PermissionProxy";

    private MPermissions() {
    }

    /**
     * 申请权限：都已授予时直接回调 grant；否则向系统申请尚未授予的那些，
     * 结果由 Activity.onRequestPermissionsResult 转给 {@link #onRequestPermissionsResult}。
     */
    public static void requestPermissions(Activity activity, int requestCode, String... permissions) {
        List<String> denied = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                denied.add(permission);
            }
        }
        if (denied.isEmpty()) {
            findProxy(activity).grant(activity, requestCode);
        } else {
            ActivityCompat.requestPermissions(activity, denied.toArray(new String[denied.size()]), requestCode);
        }
    }

    /**
     * 该请求码标了 @ShowRequestPermissionRationale，且系统认为应先向用户说明理由时，
     * 回调 rationale 并返回 true；否则返回 false。
     */
    public static boolean shouldShowRequestPermissionRationale(Activity activity, String permission, int requestCode) {
        PermissionProxy<Activity> proxy = findProxy(activity);
        if (!proxy.needShowRationale(requestCode)) {
            return false;
        }
        if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
            proxy.rationale(activity, requestCode);
            return true;
        }
        return false;
    }

    /** 系统返回的申请结果：全部授予回调 grant，有任何一项未授予回调 denied。 */
    public static void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        PermissionProxy<Activity> proxy = findProxy(activity);
        boolean allGranted = grantResults.length > 0;
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                allGranted = false;
            }
        }
        if (allGranted) {
            proxy.grant(activity, requestCode);
        } else {
            proxy.denied(activity, requestCode);
        }
    }

    @SuppressWarnings("unchecked")
    private static PermissionProxy<Activity> findProxy(Activity activity) {
        String name = activity.getClass().getName() + SUFFIX;
        try {
            Class<?> clazz = Class.forName(name, true, activity.getClass().getClassLoader());
            return (PermissionProxy<Activity>) clazz.newInstance();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException("找不到 " + name + "，无法分派权限结果", e);
        } catch (InstantiationException | IllegalAccessException e) {
            throw new IllegalStateException("无法创建 " + name, e);
        }
    }
}
