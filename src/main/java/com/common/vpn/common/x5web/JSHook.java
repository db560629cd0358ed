/*
 * Reloads and navigates an X5WebView on behalf of its host, and lets page script report whether a
 * page opened properly. The page hands over its source through showSource, which runs on the
 * browser's thread. The check happens there, and the verdict is posted to the host on the main
 * thread. When reload is chosen, a blank view goes through goUrl, so cookies are written again; a
 * view with a page keeps its current cookies.
 */
package com.common.vpn.common.x5web;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;

/**
 * 套餐页、帮助页的脚本接口（脚本中名为 "JSHook"）。
 * 页面加载完后把页面源码交给 showSource，由它判断是否加载失败并通知宿主的 JSHookIf.reload。
 */
public class JSHook {

    /**
     * 宿主实现：页面加载结束，isSessionTimeout 为 true 表示页面没有正常打开（会话过期或出错）。
     */
    public interface JSHookIf {
        void reload(boolean isSessionTimeout);
    }

    /**
     * 页面源码中含有此标记表示会话已过期。
     */
    private static final String SESSION_TIMEOUT_MARK = "session-timeout";
    /**
     * 浏览器内核的网络错误页含有此文字。
     */
    private static final String NET_ERROR_MARK = "net::ERR_";

    private final X5WebView webView;
    private final Context context;
    /**
     * Bound to the main looper, so posted callbacks always run on the UI thread whichever thread
     * calls showSource.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public JSHook(X5WebView webView, Context context) {
        this.webView = webView;
        this.context = context;
    }

    /**
     * 重新加载当前网页；还没有加载过网页时加载宿主的页面。
     */
    public void reload() {
        String url = webView.getUrl();
        // A view that has never loaded anything reports a null, empty or about:blank URL, and a
        // plain reload would only redisplay the blank page, so goUrl opens the host's page
        // instead.
        if (url == null || url.length() == 0 || "about:blank".equals(url)) {
            webView.goUrl();
        } else {
            webView.reload();
        }
    }

    /**
     * 重新打开宿主的页面（重新写入会话 Cookie）。
     */
    public void reloadHostPage() {
        webView.goUrl();
    }

    /**
     * 网页后退一步；没有可后退的历史时不动。
     */
    public void back() {
        if (webView.canGoBack()) {
            webView.goBack();
        }
    }

    /**
     * 页面脚本调用：传入页面源码。在主线程上通知宿主页面是否加载失败。
     */
    @JavascriptInterface
    public void showSource(final String html) {
        // Any one condition marks a failure: for example, source containing
        // "net::ERR_NAME_NOT_RESOLVED" gives true, and so does a string of only spaces.
        final boolean failed = html == null || html.trim().length() == 0
                || html.contains(SESSION_TIMEOUT_MARK) || html.contains(NET_ERROR_MARK);
        // Always posts, even when already on the main thread, so the host's reload runs after
        // showSource has returned.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // A context that does not implement JSHookIf gets no notice, and the result is
                // dropped.
                if (context instanceof JSHookIf) {
                    ((JSHookIf) context).reload(failed);
                }
            }
        });
    }
}
