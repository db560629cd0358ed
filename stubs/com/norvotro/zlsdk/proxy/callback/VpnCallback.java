// 代替物：VPN SDK com.norvotro.zlsdk（无仓库提供）的启动结果回调。真正的 VPN 引擎是设备级的宿主，不在此重建。
package com.norvotro.zlsdk.proxy.callback;

public interface VpnCallback<T> {
    /** 隧道已连上（在主线程回调） */
    void onSuccess(int code, T data);

    /** 隧道没能建立（在主线程回调） */
    void onFailure(int code, String msg);
}
