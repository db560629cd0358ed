/*
 * Shows the signed-in user's account panel and, on demand, web pages in an X5WebView that call
 * back through a MEJSHook bridge. A pull-to-refresh, a title tap or initData runs UserInfoTask on
 * a worker thread, and InitHandler fills the native panel from the returned Bundle. The web pages
 * instead ask through the hook for the full user record, which UserInfoHandler sends back. They
 * also ask for purchase records, usage records or coupons: WebUrlFetcher fetches a URL, the
 * UrlCallback methods post the session fields from loadSessionInfo to it, and the parsed list goes
 * back to the page as JSON. The swipe layout and the web view are shown one at a time, and jsHook
 * exists only after initListeners has run.
 */
package com.common.vpn.ui.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.common.vpn.VpnImp.request.LogoutTask;
import com.common.vpn.VpnImp.request.UserInfoTask;
import com.common.vpn.VpnImp.vpnms.thriftStruct.UserVerificationDataPacket;
import com.common.vpn.common.util.AppUtils;
import com.common.vpn.common.util.LogUtil;
import com.common.vpn.common.util.Md5Util;
import com.common.vpn.common.util.RandomUtil;
import com.common.vpn.common.util.StringUtils;
import com.common.vpn.common.util.ToastUtils;
import com.common.vpn.common.util.ViewUtils;
import com.common.vpn.common.util.WebUrlFetcher;
import com.common.vpn.account.BtSuffixRemover;
import com.common.vpn.common.utils.json.GsonUtils;
import com.common.vpn.common.x5web.MEJSHook;
import com.common.vpn.common.x5web.X5WebView;
import com.common.vpn.ui.config.ServerConfig;
import com.common.vpn.ui.callbacks.BackHandler;
import com.common.vpn.ui.callbacks.ExitCallback;
import com.common.vpn.ui.activities.HomeActivity;
import com.common.vpn.ui.activities.ResetPhoneActivity;
import com.common.vpn.ui.activities.SetingActivity;
import com.common.vpn.ui.bean.Coupon;
import com.common.vpn.ui.bean.CouponParInto;
import com.common.vpn.ui.bean.Coupons;
import com.common.vpn.ui.bean.PayLog;
import com.common.vpn.ui.bean.PayLogs;
import com.common.vpn.ui.bean.UseLog;
import com.common.vpn.ui.bean.UseLogs;
import com.common.vpn.ui.enumeration.UserLoginLinkModeEnum;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.umeng.analytics.MobclickAgent;
import com.norvotro.btdaili.BTApplication;
import com.norvotro.btdaili.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import okhttp3.Call;

public class MeFragment extends ActivityChildBaseFragment implements SwipeRefreshLayout.OnRefreshListener, WebUrlFetcher.UrlCallback, MEJSHook.MeJsHook, BackHandler {
    @Bind({R.id.fr_wv})
    X5WebView person_wv;
    @Bind({R.id.fr_rl_top})
    RelativeLayout fr_rl_top;
    @Bind({R.id.fr_rl_set})
    RelativeLayout fr_rl_set;
    @Bind({R.id.me_tv_title})
    TextView me_tv_title;

    @Bind({R.id.layout_me_tv_isbind})
    TextView tv_isbind;
    @Bind({R.id.web_error})
    TextView fr_tv;

    @Bind({R.id.layout_me_swipe_refresh_layout})
    SwipeRefreshLayout mSwipeRefreshLayout;
    @Bind({R.id.layout_me_rl_tv_user})
    TextView tv_user;
    @Bind({R.id.layout_me_rl_tv_time})
    TextView tv_time;
    @Bind({R.id.layout_me_rl_tv_level})
    TextView tv_level;
    @Bind({R.id.layout_me_rl_img_user})
    ImageView img_user;
    /**
     * Created in initListeners and registered on the web view under the name MEJSHook; every call
     * through it needs initListeners to have run first.
     */
    private MEJSHook jsHook;
    /**
     * The one client for person_wv: besides routing links, it hides the view before each load,
     * shows it again after, and can clear the history once.
     */
    private WebViewClient webViewClient = new WebViewClient() {

        @Override
        public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
            super.onReceivedError(webView, errorCode, description, failingUrl);
        }

        @Override
        public void doUpdateVisitedHistory(WebView webView, String s, boolean b) {
            super.doUpdateVisitedHistory(webView, s, b);
            // One-shot flag: the first history update after it is set clears the back stack and
            // resets the flag, so later pages keep their history.
            if (clearHistoryPending) {
                clearHistoryPending = false;
                webView.clearHistory();
            }
        }

        @Override
        public void onPageFinished(WebView webView, String s) {
            super.onPageFinished(webView, s);
            // Only a visible fragment reacts; refreshState is called after each finished page,
            // just as it is after each network reply below.
            if (getUserVisibleHint()) {
                refreshState();
                // canGoBack is false for the first page in the history, so that page stays hidden,
                // while any later page is revealed once it finishes.
                if (webView.canGoBack()) {
                    webView.setVisibility(View.VISIBLE);
                }
            }
        }

        /**
         * Alipay links are handed to the Alipay app, links to the provider's own pages are loaded in
         * place, and no other site's page is loaded where MEJSHook answers.
         *
         * @param view WebView
         * @param url  url
         * @return whether the url was handled here
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // The method always returns true, so the WebView never follows a link on its own: only
            // the provider-page branch loads anything into it.
            boolean isIntercepted = true;
            // Changes the view's settings, so this load and every later one prefer a cached copy
            // over the network.
            view.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
            // Hidden before any branch runs; onPageFinished shows it again after a new page loads,
            // and the plain http(s) branch shows it right away because nothing new loads there.
            view.setVisibility(View.GONE);
            // 当前URl为支付宝的链接
            if (url.startsWith("alipays:") || url.startsWith("alipay")) {
                // If no app handles the link, startActivity throws and the dialog offers to
                // install the payment app or to stay on the web page.
                try {

                    getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));

                } catch (Exception e) {
                    // 弹窗提示用户需要安装支付宝支付
                    new AlertDialog.Builder(context)
                            .setMessage("未检测到支付宝客户端，是否下载安装。")
                            .setPositiveButton("立即安装",
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // The install button hands the download page to any
                                            // app that opens it; the other button only closes the
                                            // dialog.
                                            Uri alipayUrl = Uri.parse("https://d.alipay.com");
                                            context.startActivity(new Intent(Intent.ACTION_VIEW, alipayUrl));
                                        }
                                    })
                            .setNegativeButton("网页支付", null).show();
                }

            } else if (url.startsWith(ServerConfig.webBase + "/")) {
                view.loadUrl(url); // 在此加载一次，返回 true，浏览器不再加载
            } else if (url.startsWith("http:") || url.startsWith("https:")) {
                view.setVisibility(View.VISIBLE); // 其他网站的页面不在挂着 MEJSHook 的页面里打开
            }

            return isIntercepted;
        }

        @Override
        public void onPageStarted(WebView webView, String s, Bitmap bitmap){
            super.onPageStarted(webView,s,bitmap);
        }
    };
    private boolean clearHistoryPending = false;
    /**
     * Session fields that loadSessionInfo rewrites before each record query; only those requests
     * read them.
     */
    private String userId;
    private String sessionId;
    private String userName;
    private String encryptedPassword;
    /**
     * Created with the fragment, so their messages run on the thread that built it. Both hold the
     * fragment only weakly, so a reply that arrives after the fragment is gone is dropped and does
     * not keep it alive.
     */
    private InitHandler initHandler = new InitHandler(this);
    private UserInfoHandler userInfoHandler = new UserInfoHandler(this);

    /**
     * Fills the native panel from the values InitHandler passes; which time line appears depends
     * on the account's link mode, not on which values were sent.
     */
    private void updateUserView(byte Gender, String type, String UserName,
                                double RemainTraffic, long LeftTime, byte mark) {
        UserLoginLinkModeEnum linkMode =
                getApp().userInfo.getLoginLinkMode();
        // InitHandler sets mark to 1 when the phone number is non-empty, so any non-zero value
        // shows the bound text.
        if (mark == 0) {
            tv_isbind.setText("未绑定");
        } else {
            tv_isbind.setText("已绑定");
        }
        tv_user.setText(UserName);
        tv_level.setText(type);
        // Type strings ending in the ordinary-user label get the img_vip0 badge and every other
        // type gets img_vip; the callers already turn all other types into "VIP会员".
        if (type.endsWith("普通用户")) {
            ViewUtils.setDrawable(context, tv_level, R.drawable.img_vip0);
        } else {
            ViewUtils.setDrawable(context, tv_level, R.drawable.img_vip);
        }
        // Only the two modes listed write tv_time; any other mode leaves its earlier text.
        switch (linkMode) {
            case ConsumeMonthlyTime:
                tv_time.setText("剩余时长:" + RandomUtil.formatDuration(LeftTime));
                break;
            case ConsumeTraffic:
                // RemainTraffic is divided by 1024 and shown with two decimals, so 1536 becomes
                // "1.50M".
                tv_time.setText("剩余流量:" + String.format("%.2fM", RemainTraffic / 1024));
                break;
        }
    }

    /**
     * Forwards every value unchanged, together with the application, to the web page through
     * jsHook; UserInfoHandler does the Bundle reading and the clamping.
     */
    private void showUserInfo(byte gender, String type, String username, double remainTrafic, String tranficExpireTime,
                              long leftTime,
                              long endTime, String trafficLinkQty, String trafficCanLinkMaxQty, String linkQty, String canLinkMaxQty,
                              String email, String refererUserId, String retailerUserId,
                              double rechargeTrafficSum, long referCouponAmount, String phone, String qq,
                              long lastLoginTime, long registerTime, String loginIP) {
        jsHook.showUserInfo(getApp(), gender, type, username, remainTrafic, tranficExpireTime,
                leftTime,
                endTime, trafficLinkQty, trafficCanLinkMaxQty, linkQty, canLinkMaxQty,
                email, refererUserId, retailerUserId, rechargeTrafficSum,
                referCouponAmount, phone, qq, lastLoginTime, registerTime, loginIP);
    }

    /**
     * type is 0 from getUserPayLog and 1 from getUserPayLog2; showRechargeList maps the same
     * values to this month and last month.
     */
    private void queryPayLogs(int type) {
        WebUrlFetcher fetcher = new WebUrlFetcher(activity);
        fetcher.fetchRechargeList(type);
    }

    /**
     * Shows a loading message, then runs LogoutTask on a new thread. The reply comes back through
     * a Handler created here, so handleMessage runs on the looper of the thread that called
     * logout.
     */
    private void logout() {
        UserVerificationDataPacket info = getApp().userInfo.buildVerificationPacket();
        showLoading("正在登出...");
        LogoutTask info_task = new LogoutTask(new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                byte ErrorNum = msg.getData().getByte("ErrorNum");

                refreshState();
                // refreshState runs for every code. Codes 0, 1 and 111 all count as logged out:
                // the host activity, which must implement ExitCallback or the cast throws,
                // disconnects the VPN and the loading message is hidden. Any other code shows a
                // retry toast.
                switch (ErrorNum) {
                    case 111:
                    case 1:
                    case 0:
                        ((ExitCallback) getActivity()).disconnectVpn();
                        hideLoading();
                        break;
                    default:
                        ToastUtils.show(getActivity(), "退出登录失败！请重试");
                        break;
                }
                return false;
            }
        }), info);

        new Thread(info_task).start();
    }

    /**
     * Reads the session credentials sent with the record queries.
     */
    private void loadSessionInfo() {
        // The values come from: userId from getUserName, sessionId from getPassword and userName
        // from getToken, and encryptedPassword is Md5Util.md5Salted of that sessionId. They are
        // re-read before every query, so a changed login is picked up.
        BTApplication application = getApp();
        userId = application.userInfo.getUserName();
        sessionId = application.userInfo.getPassword();
        userName = application.getToken();
        encryptedPassword = Md5Util.md5Salted(sessionId);
    }

    /**
     * Page numbers sent with the queries: payLogPage serves both the purchase query and the usage
     * query, and couponPage serves the coupon query.
     */
    private int payLogPage = 1;
    private int couponPage = 1;

    private void queryUseServerLogs() {
        WebUrlFetcher fetcher = new WebUrlFetcher(activity);
        fetcher.fetchUsageLog();
    }

    private void queryUserCoupons() {
        WebUrlFetcher fetcher = new WebUrlFetcher(activity);
        fetcher.fetchCoupon();
    }

    private boolean canRefresh = false;

    @OnClick(R.id.me_tv_title)
    void OnRefreshPageClick() {
        if (canRefresh) {
            onRefresh();
        }
    }

    /**
     * Back-key interception is passed to the web page through jsHook.back().
     */
    @Override
    public void intercept() {
        jsHook.back();
    }

    /**
     * Shows msg as a toast, then steps the web page back; UserInfoHandler also sends its failures
     * here.
     */
    @Override
    public void showError(String msg) {
        ToastUtils.show(activity, msg);
        jsHook.back();
    }

    private String timeType;

    @Override
    public void showRechargeList(final String dataToken, final int type) {
        // type 0 asks for this month's records and any other value for last month's.
        timeType = type == 0 ? "month_this" : "month_last";
        loadSessionInfo();
        // Posts a form to the URL received as dataToken with the page index, page size 20, the
        // month and the session fields; of the three queries, only this one strips the suffix from
        // userName with BtSuffixRemover.
        com.zhy.http.okhttp.OkHttpUtils
                .post()
                .addParams("page", String.valueOf(payLogPage))
                .addParams("size", String.valueOf(20))
                .addParams("time_type", timeType)
                .addParams("userId", userId)
                .addParams("sessionId", sessionId)
                .addParams("userName", BtSuffixRemover.stripBtSuffix(userName))
                .addParams("appPassword", encryptedPassword)
                .url(dataToken)
                .build()
                .execute(new com.zhy.http.okhttp.callback.StringCallback() {

                    @Override
                    public void onResponse(String response, int id) {
                        // refreshState runs before any parsing, so it happens for every reply; an
                        // empty body ends there with no toast.
                        refreshState();
                        if (!StringUtils.isEmpty(response)) {
                            try {

                                PayLogs payLogs = GsonUtils.fromJson(response, PayLogs.class);
                                // Code 0 means success; any other code shows the server's msg
                                // after the completion text.
                                switch (payLogs.getCode()) {
                                    case 0:
                                        if (payLogs.getList().size() > 0) {
                                            ArrayList<PayLog> payLogList = new ArrayList<>();
                                            for (int i = 0; i < payLogs.getList().size(); i++) {
                                                // Each list element is written back to JSON with
                                                // Gson and parsed as a PayLog, which turns the
                                                // generic element into the typed bean before the
                                                // whole list is serialised for the page.
                                                PayLog paylog = GsonUtils.fromJson(new Gson().toJson(payLogs.getList().get(i)), PayLog.class);
                                                payLogList.add(paylog);
                                            }
                                            // The page receives the JSON array with the original
                                            // type, 0 or 1; an empty list skips the page call, and
                                            // only the toast reports it.
                                            jsHook.showUsePayLogInfoList(new Gson().toJson(payLogList), type);
                                        }
                                        ToastUtils.show(activity, "查询购买记录完毕！" + (payLogs.getList().size() > 0 ? "" : "无可用记录"));
                                        break;
                                    default:
                                        ToastUtils.show(activity, "查询购买记录完毕！" + payLogs.getMsg());
                                        break;
                                }
                            } catch (JsonSyntaxException je) {
                                // A JsonSyntaxException means the body wasn't the expected JSON;
                                // any other failure is logged and reported as a read error.
                                ToastUtils.show(activity, "查询购买记录失败！返回数据类型异常");
                            } catch (Exception e) {
                                LogUtil.log(e.getMessage());
                                ToastUtils.show(activity, "查询购买记录失败！读取数据异常");
                            }
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        refreshState();
                        ToastUtils.show(activity, "查询购买记录失败！请重新尝试");
                    }

                });
    }

    @Override
    public void showUsageLog(final String dataToken) {
        loadSessionInfo();
        com.zhy.http.okhttp.OkHttpUtils.post()
                .addParams("page", String.valueOf(payLogPage))
                .addParams("size", String.valueOf(20))
                .addParams("userId", userId)
                .addParams("sessionId", sessionId)
                .addParams("userName", userName)
                .addParams("appPassword", encryptedPassword)
                .url(dataToken)
                .build()
                .execute(new com.zhy.http.okhttp.callback.StringCallback() {

                    @Override
                    public void onResponse(String res, int i) {
                        refreshState();
                        if (!StringUtils.isEmpty(res)) {
                            try {
                                UseLogs useLogs = GsonUtils.fromJson(res, UseLogs.class);
                                switch (useLogs.getCode()) {
                                    case 0:
                                        if (useLogs.getList().size() > 0) {
                                            ArrayList<UseLog> logList = new ArrayList<>();
                                            for (int i1 = 0; i1 < useLogs.getList().size(); i1++) {
                                                UseLog useLog = GsonUtils.fromJson(new Gson().toJson(useLogs.getList().get(i1)), UseLog.class);
                                                logList.add(useLog);
                                            }
                                            // Called only for a non-empty list; an empty one gets
                                            // only the no-records toast.
                                            jsHook.showUseServerLogInfoList(new Gson().toJson(logList));
                                        }
                                        ToastUtils.show(activity, "查询使用记录完毕！" + (useLogs.getList().size() > 0 ? "" : "无可用记录"));
                                        break;
                                    default:
                                        ToastUtils.show(activity, "查询使用记录完毕！" + useLogs.getMsg());
                                        break;
                                }
                            } catch (JsonSyntaxException je) {
                                ToastUtils.show(activity, "查询使用记录完毕！返回数据类型异常");
                            } catch (Exception e) {
                                ToastUtils.show(activity, "查询使用记录完毕！读取数据异常");
                            }
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e, int i) {
                        refreshState();
                        ToastUtils.show(activity, "查询使用记录失败！请重新尝试");
                    }

                });
    }

    @Override
    public void showCoupon(final String dataToken) {
        loadSessionInfo();
        com.zhy.http.okhttp.OkHttpUtils.post()
                .addParams("page", String.valueOf(couponPage))
                .addParams("size", String.valueOf(10))
                .addParams("userId", userId)
                .addParams("sessionId", sessionId)
                .addParams("userName", userName)
                .addParams("appPassword", encryptedPassword)
                .url(dataToken)
                .build()
                .execute(new com.zhy.http.okhttp.callback.StringCallback() {

                    @Override
                    public void onResponse(String res, int i) {
                        refreshState();
                        if (!StringUtils.isEmpty(res)) {
                            try {
                                Coupons coupons = GsonUtils.fromJson(res, Coupons.class);
                                switch (coupons.getCode()) {
                                    case 0:
                                        ArrayList<Coupon> couponList = coupons.getData();
                                        ArrayList<CouponParInto> usercouponList = new ArrayList<>();
                                        for (int i1 = 0; i1 < couponList.size(); i1++) {
                                            Coupon coupon = GsonUtils.fromJson(new Gson().toJson(couponList.get(i1)), Coupon.class);
                                            usercouponList.add(new CouponParInto(coupon.getUserName(),
                                                    coupon.getCouponID(), coupon.getAmount(),
                                                    RandomUtil.formatDate(coupon.getExpireTime()),
                                                    RandomUtil.formatDate(coupon.getCreateTime())));
                                        }
                                        jsHook.showUserCouponsInfoList(new Gson().toJson(usercouponList));
                                        ToastUtils.show(activity, "查询优惠劵完毕！" + (usercouponList.size() > 0 ? "" : "无可用优惠劵"));
                                        break;
                                    default:
                                        ToastUtils.show(activity, "查询优惠劵完毕！" + coupons.getMsg());
                                        break;
                                }
                            } catch (JsonSyntaxException je) {
                                ToastUtils.show(activity, "查询优惠劵失败！返回数据类型异常");
                            } catch (Exception e) {
                                ToastUtils.show(activity, "查询优惠劵失败！读取数据异常");
                            }
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e, int i) {
                        refreshState();
                        ToastUtils.show(activity, "查询优惠劵失败！请重新尝试");
                    }
                });

    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_main_info;
    }

    @Override
    public void lazyLoad() {
    }

    /**
     * Turns the swipe spinner on and fetches user info on a worker thread; InitHandler turns the
     * spinner off for every reply and fills the native panel.
     */
    @Override
    public void getMeInfo() {
        mSwipeRefreshLayout.setRefreshing(true);
        UserVerificationDataPacket info = getApp().userInfo.buildVerificationPacket();

        UserInfoTask task = new UserInfoTask(initHandler, info);

        new Thread(task).start();
    }

    @Override
    public void getUseServerLog() {
        queryUseServerLogs();
    }

    @Override
    public void getUserCoupons() {
        queryUserCoupons();
    }

    /**
     * Same request as getMeInfo, but the reply goes to UserInfoHandler, which sends the full
     * record to the web page and doesn't touch the spinner.
     */
    @Override
    public void getUserInfo() {
        UserVerificationDataPacket info = getApp().userInfo.buildVerificationPacket();
        UserInfoTask task = new UserInfoTask(userInfoHandler, info);

        new Thread(task).start();
    }

    @Override
    public void getUserPayLog() {
        queryPayLogs(0);
    }

    @Override
    public void getUserPayLog2() {
        queryPayLogs(1);
    }

    /**
     * The three record buttons share one pattern: hide the native panel, show the web view, show a
     * loading message and open the named page through jsHook. onBackClick undoes the switch.
     */
    @OnClick(R.id.layout_me_rl_info)
    void goInfoWeb() {
        ViewUtils.setVisibility(mSwipeRefreshLayout, View.GONE);
        ViewUtils.setVisibility(person_wv, View.VISIBLE);
        showLoading("查询用户信息中...");
        jsHook.goUrlPage("info_app.html");
    }

    @OnClick(R.id.layout_me_rl_paylog)
    void goPaylog() {
        ViewUtils.setVisibility(mSwipeRefreshLayout, View.GONE);
        ViewUtils.setVisibility(person_wv, View.VISIBLE);
        showLoading("查询购买记录中...");
        jsHook.goUrlPage("buyrecords_app.html");
    }

    @OnClick(R.id.layout_me_rl_uselog)
    void goUselog() {
        ViewUtils.setVisibility(mSwipeRefreshLayout, View.GONE);
        ViewUtils.setVisibility(person_wv, View.VISIBLE);
        showLoading("查询使用记录中...");
        jsHook.goUrlPage("userecords_app.html");
    }


    @Override
    protected void initViews() {
        person_wv.setContext(context);
        fr_rl_top.setVisibility(View.GONE);
        fr_rl_set.setVisibility(View.VISIBLE);
        me_tv_title.setText("个人中心");
        if (mSwipeRefreshLayout != null) {
            // AppUtils.dip2px converts 48dp into pixels for this screen, and the spinner's resting
            // position moves down by that much.
            mSwipeRefreshLayout.setProgressViewOffset(false, 0, AppUtils.dip2px(context, 48.0F));
            mSwipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_light, android.R.color.holo_red_light, android.R.color.holo_orange_light, android.R.color.holo_green_light);
            //设置手动刷新的监听
            mSwipeRefreshLayout.setOnRefreshListener(this);
        }
        // The spinner is off after setup whatever state the layout starts in; getMeInfo turns it
        // on again.
        mSwipeRefreshLayout.setRefreshing(false);
    }

    @Override
    protected void initListeners() {
        person_wv.setWebViewClient(webViewClient);
        jsHook = new MEJSHook(person_wv, context);
        person_wv.addJavascriptInterface(jsHook, "MEJSHook");
    }

    @Override
    protected void initData() {
        onRefresh();
    }

    public void onDataReset() {

    }

    /**
     * When the web view is already hidden, back asks the activity to confirm the exit. Both views
     * are then reset in every case, so a back press on a record page just shows the panel again,
     * with no exit prompt.
     */
    @Override
    public void onBackClick() {
        if (ViewUtils.getVisibility(person_wv) == View.GONE) {
            activity.confirmExit();
        }
        ViewUtils.setVisibility(person_wv, View.GONE);
        ViewUtils.setVisibility(mSwipeRefreshLayout, View.VISIBLE);
    }

    /**
     * Receives UserInfoTask's Bundle for getMeInfo and stops the spinner before checking the
     * result.
     */
    static class InitHandler extends Handler {
        WeakReference<MeFragment> fragmentRef;

        InitHandler(MeFragment f) {
            fragmentRef = new WeakReference<>(f);
        }

        @Override
        public void handleMessage(Message msg) {
            MeFragment f = fragmentRef.get();
            if (f == null) {
                return;
            }
            f.mSwipeRefreshLayout.setRefreshing(false);
            Bundle b = msg.getData();
            byte ErrorNum = b.getByte("ErrorNum");
            // ErrorNum 0 means success. -1 shows the network message, 1, 2 and 111 call resetState
            // with no toast, and any other value shows the unknown-error text, so 5 gives
            // "初始化失败!未知错误".
            if (ErrorNum != 0) {
                String info;
                switch (ErrorNum) {
                    case -1:
                        info = "请检查设备网络设置！";
                        break;
                    case 1:
                    case 2:
                    case 111:
                        f.resetState();
                        return;
                    default:
                        info = "未知错误";
                        break;
                }
                ToastUtils.show(f.context, "初始化失败!" + info);
                return;
            }

            byte Gender = b.getByte("Gender");
            String type = b.getString("Type");
            // UserName loses its suffix before display, as it does in UserInfoHandler.
            String UserName = BtSuffixRemover.stripBtSuffix(b.getString("UserName"));
            double RemainTraffic = b.getDouble("RemainTraffic");
            long LeftTime = b.getLong("LeftTime");
            String userphone = b.getString("PhoneNumber");

            byte mark = 0;
            // Any type not ending with the ordinary-user label becomes "VIP会员", and an empty phone
            // number keeps mark at 0, which updateUserView shows as unbound.
            type = type.endsWith("普通用户") ? type : "VIP会员";
            if (userphone.length() != 0) {
                mark = 1;
            }
            f.updateUserView(Gender, type, UserName, RemainTraffic, LeftTime, mark);
        }

    }

    @Override
    public void onRefresh() {
        getMeInfo();
    }


    /**
     * Receives the Bundle requested by getUserInfo and passes the full record to the page;
     * refreshState runs for every reply.
     */
    static class UserInfoHandler extends Handler {
        WeakReference<MeFragment> fragmentRef;

        UserInfoHandler(MeFragment f) {
            fragmentRef = new WeakReference<>(f);
        }

        @Override
        public void handleMessage(Message msg) {
            MeFragment f = fragmentRef.get();
            if (f == null) {
                return;
            }
            f.refreshState();
            Bundle b = msg.getData();
            byte ErrorNum = b.getByte("ErrorNum");
            String info;
            // The switch runs before the success check: 1, 2 and 111 call resetState and stop. For
            // 0 the default text is set, but the check below lets success through. -1 and every
            // other code go to showError, which also steps the page back.
            switch (ErrorNum) {
                case 1:
                case 2:
                case 111:
                    f.resetState();
                    return;
                case -1:
                    info = "请检查设备网络设置！";
                    break;
                default:
                    info = "未知错误";
                    break;
            }
            if (ErrorNum != 0) {
                f.showError("获取信息失败！" + info);
                return;
            }


            byte Gender = b.getByte("Gender");
            String type = b.getString("Type");
            String UserName = BtSuffixRemover.stripBtSuffix(b.getString("UserName"));
            double RemainTraffic = b.getDouble("RemainTraffic");
            String TransactionTime = b.getString("TrafficExpireTime");
            long LeftTime = b.getLong("LeftTime");
            long EndTime = b.getLong("EndTime");
            String TrafficLinkQty = b.getString("TrafficLinkQty");
            String TrafficCanLinkMaxQty = b.getString("TrafficCanLinkMaxQty");
            String LinkQty = b.getString("LinkQty");
            String CanLinkMaxQty = b.getString("CanLinkMaxQty");
            String Email = b.getString("Email");
            // Several values come from keys with other names: TrafficExpireTime, Referrer,
            // AgencyName and ServiceTime feed TransactionTime, RefererUserId, RetailerUserId and
            // ReferCouponAmount.
            String RefererUserId = b.getString("Referrer");
            String RetailerUserId = b.getString("AgencyName");
            // RechargeTrafficSum is reported net of what remains and never goes below zero: 500
            // recharged with 120 left gives 380, and 100 with 120 left gives 0.
            double RechargeTrafficSum = b.getDouble("RechargeTrafficSum") - RemainTraffic;
            RechargeTrafficSum = RechargeTrafficSum < 0 ? 0 : RechargeTrafficSum;
            long ReferCouponAmount = b.getLong("ServiceTime");
            String Phone = b.getString("PhoneNumber");
            String QQ = b.getString("QQ");
            String LoginIP = b.getString("LastLoginIP");
            long LastLoginTime = b.getLong("LastLoginTime");
            long RegisterTime = b.getLong("RegisterTime");
            type = type.endsWith("普通用户") ? type : "VIP会员";
            f.showUserInfo(Gender, type, UserName, RemainTraffic, TransactionTime, LeftTime,
                    EndTime, TrafficLinkQty, TrafficCanLinkMaxQty, LinkQty, CanLinkMaxQty,
                    Email, RefererUserId, RetailerUserId, RechargeTrafficSum,
                    ReferCouponAmount, Phone, QQ, LastLoginTime, RegisterTime, LoginIP);

        }
    }

    /**
     * Buying goes through HomeActivity rather than a page in this fragment; the goHomeDoAction
     * extra of 2 is what that activity receives.
     */
    @OnClick(R.id.layout_me_rl_buy)
    void onBuyClicked() {
        Intent intent = new Intent(activity, HomeActivity.class);
        intent.putExtra("goHomeDoAction", 2);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    @OnClick(R.id.layout_me_rl_set)
    void onSetingClicked() {
        startActivity(new Intent(getActivity(), SetingActivity.class));
    }


    @OnClick(R.id.layout_me_rl_phone)
    void onPhoneClicked() {
        Intent intent = new Intent(getActivity(), ResetPhoneActivity.class);
        startActivity(intent);
    }

    /**
     * MobclickAgent page timing starts here and ends in onPause, and the web view's timers are
     * resumed to match the pauseTimers call there.
     */
    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("MeFragment");
        person_wv.resumeTimers();
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("MeFragment");

        person_wv.pauseTimers();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @OnClick(R.id.me_img_loginout)
    void onLogoutClicked() {
        logout();
    }
}
