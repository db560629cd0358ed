// 代替物：ics-openvpn（de.blinkt.openvpn.core）的 PRNGFixes。真正的 VPN 引擎是设备级的宿主，不在此重建。
// 原类为 Android 4.1-4.3 (API 16-18) 修补 SecureRandom 的种子问题，其他系统上什么也不做；
// 替身不重建那段修补，只在这些旧系统上留一条警告日志。
package de.blinkt.openvpn.core;

import android.os.Build;
import android.util.Log;

public final class PRNGFixes {
    private static final String TAG = "PRNGFixes";
    private static final int VERSION_CODE_JELLY_BEAN = 16;
    private static final int VERSION_CODE_JELLY_BEAN_MR2 = 18;

    private PRNGFixes() {
    }

    /** 只有 API 16-18 需要修补；其余系统直接返回 */
    public static void apply() {
        if (Build.VERSION.SDK_INT < VERSION_CODE_JELLY_BEAN || Build.VERSION.SDK_INT > VERSION_CODE_JELLY_BEAN_MR2) {
            return;
        }
        Log.w(TAG, "SecureRandom 的 API 16-18 修补未包含在此替身中");
    }
}
