// Stands in for com.zhy.http.okhttp.OkHttpUtils of okhttputils (hongyangAndroid), which no registry serves:
// a small working replacement on top of okhttp3 with the members the app calls (get(), post()).
package com.zhy.http.okhttp;

import com.zhy.http.okhttp.builder.GetBuilder;
import com.zhy.http.okhttp.builder.PostFormBuilder;

import okhttp3.OkHttpClient;

/**
 * 网络请求入口：OkHttpUtils.get()/post() 得到请求构造器，build() 后 execute(callback) 异步执行，
 * 结果在主线程回调。
 */
public class OkHttpUtils {

    // 所有请求共用一个 OkHttpClient（连接池、线程池共享）
    private static final OkHttpClient okHttpClient = new OkHttpClient();

    public static GetBuilder get() {
        return new GetBuilder();
    }

    public static PostFormBuilder post() {
        return new PostFormBuilder();
    }

    /**
     * This is static here. In okhttputils it is an instance method reached through
     * OkHttpUtils.getInstance().
     */
    public static OkHttpClient getOkHttpClient() {
        return okHttpClient;
    }
}
