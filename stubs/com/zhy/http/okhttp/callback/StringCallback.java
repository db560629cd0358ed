// Stands in for com.zhy.http.okhttp.callback.StringCallback of okhttputils (not served by any registry):
// the callback of a request whose reply body is read as a String; both methods run on the main thread.
package com.zhy.http.okhttp.callback;

import okhttp3.Call;

public abstract class StringCallback {

    /**
     * 请求失败：网络错误、非 2xx 应答、读取应答出错，或请求无法生成（call 此时为 null）。
     */
    public abstract void onError(Call call, Exception e, int id);

    /**
     * 请求成功，response 为应答正文。
     */
    public abstract void onResponse(String response, int id);
}
