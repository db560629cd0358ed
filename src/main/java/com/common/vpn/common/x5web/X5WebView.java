/*
 * Shows the app's web pages and writes the logged-in session into cookies before loading them. The
 * host sets itself through setContext and, through X5interface, supplies the page number and the
 * application object. goUrl maps the page number to a site path and calls synCookies before
 * loadUrl, so the request carries the current session; page 3 has no path and is handed back to
 * the host. removeCookies clears everything, and the next goUrl writes the session again.
 */
package com.common.vpn.common.x5web;

import android.content.Context;
import android.util.AttributeSet;

import com.common.vpn.common.util.Md5Util;
import com.common.vpn.ui.config.ServerConfig;
import com.norvotro.btdaili.BTApplication;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 应用内的 X5 网页视图。宿主（Activity）实现 X5interface，通过 getPage() 告诉它要显示哪个页面：
 * 1 套餐（购买）页，2 帮助页，3 个人中心（由宿主自己加载），8 用户注册协议页。
 */
public class X5WebView extends WebView {

    /**
     * 宿主需实现的接口。
     */
    public interface X5interface {
        /**
         * 当前要显示的页面编号。
         */
        int getPage();

        BTApplication getMyapp();

        /**
         * 由宿主自己加载页面内容。
         */
        void LoadPage();
    }

    /**
     * Page numbers returned by the host's getPage; only these four are recognized, and any other
     * value makes goUrl do nothing.
     */
    private static final int PAGE_PAY = 1;
    private static final int PAGE_HELP = 2;
    private static final int PAGE_ME = 3;
    private static final int PAGE_AGREEMENT = 8;

    /**
     * Null until setContext is called; until then goUrl and synCookies return without doing
     * anything.
     */
    private Context hostContext;

    public X5WebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        WebSettings settings = getSettings();
        // Guarded because getSettings may return null, in which case script stays off and the
        // JSHook interfaces cannot be called.
        if (settings != null) {
            // 页面脚本要调用 JSHook / MEJSHook
            settings.setJavaScriptEnabled(true);
            settings.setDomStorageEnabled(true);
            settings.setDefaultTextEncodingName("utf-8");
        }
    }

    /**
     * 设置宿主，宿主应实现 X5interface。
     */
    public void setContext(Context context) {
        this.hostContext = context;
    }

    /**
     * A host that does not implement X5interface is treated the same as no host.
     */
    private X5interface getHost() {
        return hostContext instanceof X5interface ? (X5interface) hostContext : null;
    }

    /**
     * 页面编号对应的网站路径，没有对应网页时为 null。
     */
    private static String pagePath(int page) {
        // For example page 2 gives "/Wap/App/help.html", while page 3 (the personal center) and
        // unknown numbers give null.
        switch (page) {
            case PAGE_PAY:
                return "/Wap/App/pay.html";
            case PAGE_HELP:
                return "/Wap/App/help.html";
            case PAGE_AGREEMENT:
                return "/Wap/App/agreement.html";
            default:
                return null;
        }
    }

    /**
     * 加载宿主当前页面：有网页的先同步登录 Cookie 再加载；个人中心交给宿主的 LoadPage()。
     */
    public void goUrl() {
        X5interface host = getHost();
        if (host == null) {
            return;
        }
        int page = host.getPage();
        String path = pagePath(page);
        // Cookies are written before loadUrl so the first request for the page already carries the
        // session.
        if (path != null) {
            synCookies();
            loadUrl(ServerConfig.webBase + path);
        } else if (page == PAGE_ME) {
            host.LoadPage();
        }
    }

    /**
     * 把当前登录用户的会话信息写入网站的 Cookie（userId、sessionId、userName、appPassword）。
     * 没有登录信息时不写。
     */
    public void synCookies() {
        X5interface host = getHost();
        BTApplication app = host == null ? null : host.getMyapp();
        // Without a logged-in user nothing is written, and cookies from earlier calls stay as they
        // were.
        if (app == null || app.userInfo == null) {
            return;
        }
        // 登录后 UserLoginInfo 的 userName 存 UserID，password 存 SessionID
        String userId = app.userInfo.getUserName();
        String sessionId = app.userInfo.getPassword();
        // Both values are needed; with either one missing no cookie is written, so the site never
        // gets half a session.
        if (userId == null || sessionId == null) {
            return;
        }
        CookieManager cookieManager = CookieManager.getInstance();
        // Cookies must be accepted or the setCookie calls below would have no effect.
        cookieManager.setAcceptCookie(true);
        String url = ServerConfig.webBase;
        cookieManager.setCookie(url, cookie("userId", userId));
        cookieManager.setCookie(url, cookie("sessionId", sessionId));
        cookieManager.setCookie(url, cookie("appPassword", Md5Util.md5Salted(sessionId)));
        // userName is optional and is only set when the application has a token.
        if (app.getToken() != null) {
            cookieManager.setCookie(url, cookie("userName", app.getToken()));
        }
        // Flushes so the cookies are saved before the page request reads them.
        cookieManager.flush();
    }

    /**
     * URL-encodes the value so characters such as spaces, ';' or '=' cannot break the cookie. For
     * example "a b" becomes "userId=a+b; path=/", and the path makes it apply to every path on the
     * site.
     */
    private static String cookie(String name, String value) {
        String encoded;
        try {
            encoded = URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is always supported, so this fallback to the raw value is not expected to run.
            encoded = value;
        }
        return name + "=" + encoded + "; path=/";
    }

    /**
     * 清除所有 Cookie（下次 goUrl 会重新写入当前会话）。
     */
    public void removeCookies() {
        CookieManager cookieManager = CookieManager.getInstance();
        // Removes all cookies the manager holds, not only this site's, and flushes so the removal
        // is saved.
        cookieManager.removeAllCookie();
        cookieManager.flush();
    }
}
