/*
 * Bridges the record pages and the host activity in both directions. Requests from page script
 * arrive on the browser's thread, and each getXxx passes the matching host call to runOnMain.
 * Replies are built into a script string and loaded through callScript, which also moves to the
 * main thread. The host is found by testing the context given to the constructor, so if that
 * context does not implement MeJsHook every request is dropped quietly. showUserInfo is the only
 * reply that shapes its data here: it converts units and picks the remaining-quota text from the
 * login link mode.
 */
package com.common.vpn.common.x5web;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;

import com.common.vpn.common.util.RandomUtil;
import com.common.vpn.ui.config.ServerConfig;
import com.common.vpn.ui.enumeration.UserLoginLinkModeEnum;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.norvotro.btdaili.BTApplication;

import java.util.Locale;

/**
 * 个人中心记录页（info_app.html、buyrecords_app.html、userecords_app.html）的脚本接口，
 * 脚本中名为 "MEJSHook"。页面脚本调用 getXxx 请求数据，宿主查到后经 showXxx 以
 * loadUrl("javascript:函数名(数据)") 推回页面，函数名与 showXxx 方法同名。
 */
public class MEJSHook {

    /**
     * 宿主实现，页面脚本的请求在主线程上转给它。
     */
    public interface MeJsHook {
        // 刷新个人中心概要
        void getMeInfo();

        // 使用记录
        void getUseServerLog();

        // 优惠劵
        void getUserCoupons();

        // 用户详细信息
        void getUserInfo();

        // 本月购买记录
        void getUserPayLog();

        // 上月购买记录
        void getUserPayLog2();

        // 页面的返回
        void onBackClick();
    }

    /**
     * The view that receives the javascript: calls, and the context that is checked for MeJsHook
     * on every request.
     */
    private final X5WebView webView;
    private final Context context;
    /**
     * Posts to the main looper so host callbacks and loadUrl calls never run on the browser's
     * script thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public MEJSHook(X5WebView webView, Context context) {
        this.webView = webView;
        this.context = context;
    }

    /**
     * Checked on each call rather than cached, and null whenever the context is not a MeJsHook,
     * which turns every request into a no-op.
     */
    private MeJsHook getHost() {
        return context instanceof MeJsHook ? (MeJsHook) context : null;
    }

    /**
     * 在主线程上运行（脚本接口的方法在浏览器的线程上被调用）。
     */
    private void runOnMain(Runnable r) {
        // On the main thread the work runs at once, inside the caller's call; from any other
        // thread it is queued and runs later.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            mainHandler.post(r);
        }
    }

    /**
     * The script text goes to the page without escaping, so each caller must pass text that is
     * already valid JavaScript, such as a JSON array or object.
     */
    private void callScript(final String script) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                webView.loadUrl("javascript:" + script);
            }
        });
    }

    /**
     * 打开记录页，page 为 /Wap/App/ 下的文件名，例如 "info_app.html"。
     */
    public void goUrlPage(String page) {
        // Does not go through runOnMain, so loadUrl runs on whatever thread calls this method.
        webView.loadUrl(ServerConfig.webBase + "/Wap/App/" + page);
    }

    /**
     * 与页面上的返回相同：交给宿主的 onBackClick()。
     */
    public void back() {
        // Uses the same main-thread and host checks as the page-script requests, so the page's
        // back action and this method behave the same.
        runOnMain(new Runnable() {
            @Override
            public void run() {
                MeJsHook host = getHost();
                if (host != null) {
                    host.onBackClick();
                }
            }
        });
    }

    // ---------- 推回页面 ----------

    /**
     * 购买记录，json 为记录数组，type 0 本月、1 上月。
     */
    public void showUsePayLogInfoList(String json, int type) {
        // The JSON is passed as a literal argument: for example json "[]" and type 1 run
        // showUsePayLogInfoList([],1) in the page.
        callScript("showUsePayLogInfoList(" + json + "," + type + ")");
    }

    /**
     * 使用记录，json 为记录数组。
     */
    public void showUseServerLogInfoList(String json) {
        callScript("showUseServerLogInfoList(" + json + ")");
    }

    /**
     * 优惠劵，json 为优惠劵数组。
     */
    public void showUserCouponsInfoList(String json) {
        callScript("showUserCouponsInfoList(" + json + ")");
    }

    /**
     * 用户详细信息，以一个 JSON 对象推给页面的 showUserInfo。流量以 KB 计，显示为 M；
     * 时间为毫秒时间戳，显示为日期；linkMode 为 "traffic"（按流量）或 "time"（包月），
     * remain 为按消耗模式给出的剩余流量或剩余时长。
     */
    public void showUserInfo(BTApplication app, byte gender, String type, String username,
                             double remainTraffic, String trafficExpireTime, long leftTime,
                             long endTime, String trafficLinkQty, String trafficCanLinkMaxQty,
                             String linkQty, String canLinkMaxQty, String email,
                             String refererUserId, String retailerUserId, double rechargeTrafficSum,
                             long referCouponAmount, String phone, String qq,
                             long lastLoginTime, long registerTime, String loginIP) {
        // Gathers every field into one object so the page gets a single argument; Gson writes
        // string properties with quotes escaped.
        JsonObject info = new JsonObject();
        info.addProperty("gender", gender);
        info.addProperty("type", type);
        info.addProperty("username", username);

        String remainTrafficText = formatTraffic(remainTraffic);
        String leftTimeText = RandomUtil.formatDuration(leftTime);
        // Without an application or user info the mode is null, and the final branch below sends
        // empty linkMode and remain.
        UserLoginLinkModeEnum mode = app == null || app.userInfo == null
                ? null : app.userInfo.getLoginLinkMode();
        // Only the text for the active billing mode goes into remain; for example, 5120 KB left
        // under ConsumeTraffic gives "剩余流量:5.00M".
        if (mode == UserLoginLinkModeEnum.ConsumeTraffic) {
            info.addProperty("linkMode", "traffic");
            info.addProperty("remain", "剩余流量:" + remainTrafficText);
        } else if (mode == UserLoginLinkModeEnum.ConsumeMonthlyTime) {
            info.addProperty("linkMode", "time");
            info.addProperty("remain", "剩余时长:" + leftTimeText);
        } else {
            info.addProperty("linkMode", "");
            info.addProperty("remain", "");
        }

        // remainTraffic and leftTime are sent as well, whatever the mode, so the page can show
        // both.
        info.addProperty("remainTraffic", remainTrafficText);
        info.addProperty("trafficExpireTime", trafficExpireTime);
        info.addProperty("leftTime", leftTimeText);
        info.addProperty("endTime", formatTime(endTime));
        info.addProperty("trafficLinkQty", trafficLinkQty);
        info.addProperty("trafficCanLinkMaxQty", trafficCanLinkMaxQty);
        info.addProperty("linkQty", linkQty);
        info.addProperty("canLinkMaxQty", canLinkMaxQty);
        info.addProperty("email", email);
        info.addProperty("refererUserId", refererUserId);
        info.addProperty("retailerUserId", retailerUserId);
        info.addProperty("rechargeTrafficSum", formatTraffic(rechargeTrafficSum));
        info.addProperty("referCouponAmount", referCouponAmount);
        info.addProperty("phone", phone);
        info.addProperty("qq", qq);
        info.addProperty("lastLoginTime", formatTime(lastLoginTime));
        info.addProperty("registerTime", formatTime(registerTime));
        info.addProperty("loginIP", loginIP);
        // Gson serialization produces a JSON object literal, which is valid JavaScript as the
        // call's argument.
        callScript("showUserInfo(" + new Gson().toJson(info) + ")");
    }

    /**
     * Divides kilobytes by 1024 and keeps two decimals, for example 1536 KB gives "1.50M".
     * Locale.US keeps the decimal point a dot whatever the device locale.
     */
    private static String formatTraffic(double kb) {
        return String.format(Locale.US, "%.2fM", kb / 1024);
    }

    /**
     * 毫秒时间戳显示为日期，0 或负数（没有记录）显示为空。
     */
    private static String formatTime(long millis) {
        // Registration and login times that are missing show as blank rather than as a date at the
        // epoch.
        return millis <= 0 ? "" : RandomUtil.formatDate(millis);
    }

    // ---------- 页面脚本调用 ----------

    @JavascriptInterface
    public void getMeInfo() {
        // Each of these script entry points only forwards to the host method of the same name on
        // the main thread; the host's answer comes back later through a showXxx method.
        runOnMain(new Runnable() {
            @Override
            public void run() {
                MeJsHook host = getHost();
                if (host != null) {
                    host.getMeInfo();
                }
            }
        });
    }

    @JavascriptInterface
    public void getUseServerLog() {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                MeJsHook host = getHost();
                if (host != null) {
                    host.getUseServerLog();
                }
            }
        });
    }

    @JavascriptInterface
    public void getUserCoupons() {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                MeJsHook host = getHost();
                if (host != null) {
                    host.getUserCoupons();
                }
            }
        });
    }

    @JavascriptInterface
    public void getUserInfo() {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                MeJsHook host = getHost();
                if (host != null) {
                    host.getUserInfo();
                }
            }
        });
    }

    @JavascriptInterface
    public void getUserPayLog() {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                MeJsHook host = getHost();
                if (host != null) {
                    host.getUserPayLog();
                }
            }
        });
    }

    @JavascriptInterface
    public void getUserPayLog2() {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                MeJsHook host = getHost();
                if (host != null) {
                    host.getUserPayLog2();
                }
            }
        });
    }

    @JavascriptInterface
    public void onBackClick() {
        // Lets script trigger the same back handling as the Java-side back(), including the move
        // to the main thread.
        back();
    }
}
