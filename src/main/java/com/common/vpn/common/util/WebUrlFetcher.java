/*
 * Fetches the same init endpoint for each request, parses the JSON into WebUrls with Gson, and
 * hands one chosen address from its url_list to the owning Context through UrlCallback. Each fetch
 * is asynchronous. It ends in the matching show method on success, or in showError with a fixed
 * message when the request fails or the reply does not parse into an address list.
 */
package com.common.vpn.common.util;

import android.content.Context;

import com.common.vpn.ui.bean.WebUrls;
import com.common.vpn.ui.config.ServerConfig;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import okhttp3.Call;

/**
 * 查询应用内各种web地址
 */
public class WebUrlFetcher {

    /**
     * The Context passed to the constructor implements this. Each fetch reports only to the method
     * named for it or to showError.
     */
    public interface UrlCallback {

        void showUsageLog(String url);

        void showRechargeList(String url, int rechargeWays);

        void showCoupon(String url);

        void showError(String error);
    }

    private UrlCallback callback;

    /**
     * The Context must implement UrlCallback, or the cast throws ClassCastException here instead
     * of when a reply arrives. The field keeps the reference for as long as requests are pending.
     */
    public WebUrlFetcher(Context context) {
        callback = (UrlCallback) context;
    }

    public void fetchUsageLog() {
        com.zhy.http.okhttp.OkHttpUtils
                .get()
                .url(ServerConfig.webBase + "//Wap/App/init")
                .build()
                .execute(new com.zhy.http.okhttp.callback.StringCallback() {

                    public void handleResponse(String response, int id) {
                        Gson gson = new Gson();
                        WebUrls urls = gson.fromJson(response, WebUrls.class);
                        // A null parse result or a null url_list ends as a NullPointerException,
                        // which onResponse turns into the error path.
                        callback.showUsageLog(urls.getUrl_list().getUsagelog());
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        callback.showError("查询使用记录失败！请重试");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        // Parse failures reach onError with a null Call, so any change to onError
                        // must not rely on that argument. A NullPointerException thrown inside the
                        // caller's own show method is also caught and reported as a failed query.
                        try {
                            handleResponse(response, id);
                        } catch (JsonParseException | NullPointerException e) {
                            onError(null, e, id); // 返回内容不是地址列表
                        }
                    }

                });
    }

    public void fetchRechargeList(final int rechargeWays) {
        com.zhy.http.okhttp.OkHttpUtils
                .get()
                .url(ServerConfig.webBase + "//Wap/App/init")
                .build()
                .execute(new com.zhy.http.okhttp.callback.StringCallback() {

                    public void handleResponse(String response, int id) {
                        Gson gson = new Gson();
                        WebUrls urls = gson.fromJson(response, WebUrls.class);
                        // rechargeWays is captured from the fetch call and passed back unchanged
                        // with the address.
                        callback.showRechargeList(urls.getUrl_list().getRechargeList(), rechargeWays);
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        callback.showError("查询购买记录失败！请重试");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            handleResponse(response, id);
                        } catch (JsonParseException | NullPointerException e) {
                            onError(null, e, id); // 返回内容不是地址列表
                        }
                    }

                });
    }

    public void fetchCoupon() {
        com.zhy.http.okhttp.OkHttpUtils
                .get()
                .url(ServerConfig.webBase + "//Wap/App/init")
                .build()
                .execute(new com.zhy.http.okhttp.callback.StringCallback() {

                    public void handleResponse(String response, int id) {
                        Gson gson = new Gson();
                        WebUrls urls = gson.fromJson(response, WebUrls.class);
                        callback.showCoupon(urls.getUrl_list().getCoupon());
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        callback.showError("查询优惠劵失败！请重试");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            handleResponse(response, id);
                        } catch (JsonParseException | NullPointerException e) {
                            onError(null, e, id); // 返回内容不是地址列表
                        }
                    }

                });
    }

}
