// Stands in for com.zhy.http.okhttp.request.RequestCall of okhttputils (not served by any registry):
// runs the built request on okhttp's dispatcher and delivers the result on the main thread.
package com.zhy.http.okhttp.request;

import android.os.Handler;
import android.os.Looper;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.OkHttpRequestBuilder;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class RequestCall {

    // 调用方没有给请求设置 id（okhttputils 的 id(int)），回调时按库的默认值传 0
    private static final int DEFAULT_ID = 0;

    private final OkHttpRequestBuilder<?> builder;

    public RequestCall(OkHttpRequestBuilder<?> builder) {
        this.builder = builder;
    }

    /**
     * 异步执行请求，callback 的方法在主线程调用。
     */
    public void execute(final StringCallback callback) {
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        Request request;
        // Here a null url reaches onError with a null Call. In okhttputils, a null url already
        // makes build() throw IllegalArgumentException.
        try {
            request = builder.generateRequest();
        } catch (RuntimeException e) {
            sendFail(mainHandler, callback, null, e);
            return;
        }
        OkHttpUtils.getOkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                sendFail(mainHandler, callback, call, e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                ResponseBody body = response.body();
                try {
                    if (call.isCanceled()) {
                        sendFail(mainHandler, callback, call, new IOException("Canceled!"));
                        return;
                    }
                    if (!response.isSuccessful()) {
                        sendFail(mainHandler, callback, call,
                                new IOException("request failed , reponse's code is : " + response.code()));
                        return;
                    }
                    final String text = body == null ? "" : body.string();
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResponse(text, DEFAULT_ID);
                        }
                    });
                } catch (Exception e) {
                    sendFail(mainHandler, callback, call, e);
                } finally {
                    if (body != null) {
                        body.close();
                    }
                }
            }
        });
    }

    private static void sendFail(Handler mainHandler, final StringCallback callback, final Call call, final Exception e) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onError(call, e, DEFAULT_ID);
            }
        });
    }
}
