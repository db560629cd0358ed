/*
 * Shows a page in an X5WebView chosen by the "action" extra of the launching intent, with a load
 * timeout and an error message. initData checks the extra, stores it in page, calls goUrl on the
 * web view and sets ready. pageClient hides the content when a load starts, shows a loading dialog
 * and arms progressController with a PageLoadListener. If the timer fires before progress reaches
 * 100, the listener sets timedOut and stops the load. onPageFinished then shows either the error
 * text or the page. progressController must exist before any page starts, because onPageStarted
 * calls stop on it without a null check.
 */
package com.common.vpn.ui.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.common.vpn.common.util.ToastUtils;
import com.common.vpn.common.x5web.X5WebView;
import com.common.vpn.ui.base.BaseGenericActivity;
import com.common.vpn.ui.control.CountdownTimer;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.norvotro.btdaili.BTApplication;
import com.norvotro.btdaili.R;

public class WebActivity extends BaseGenericActivity implements X5WebView.X5interface {

    @Bind(R.id.tbsContent)
    X5WebView x5WebView;

    @Bind(R.id.web_error)
    TextView web_error;


    /**
     * ready is set only after initData accepts a non-negative page, so the click handlers do
     * nothing useful before setup or after a failed start.
     */
    private boolean ready = false;
    /**
     * page keeps the "action" extra, and getPage reports it; it stays -1 until initData reads a
     * valid value.
     */
    private int page = -1;
    /**
     * timedOut is set by PageLoadListener, cleared at each onPageStarted and read in
     * onPageFinished to choose between the error text and the page.
     */
    private boolean timedOut = false;
    private CountdownTimer progressController = null;

    @OnClick(R.id.web_error)
    void OnRefresh() {
        if (ready && x5WebView != null) {
            x5WebView.reload();
        } else {
            ToastUtils.show(this, "刷新失败！");
        }
    }

    @OnClick(R.id.tv_generic_title)
    void OnRefreshClick() {
        // disconnectVpn only calls goUrl on the web view, so this tap reloads the starting page
        // rather than the current one.
        if(ready) {
            disconnectVpn();
        }
    }

    private void showErrorAndExit() {
        ToastUtils.show(this, "操作异常！请重试");
        finish();
    }

    @Override
    protected void intercept() {
        finish();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_web;
    }


    @Override
    protected void initReceivers() {

        // Registering pageClient here sends every page event through the timeout logic;
        // progressController is created in the same step because onPageStarted uses it.
        x5WebView.setWebViewClient(pageClient);
        progressController = new CountdownTimer();
    }

    private WebViewClient pageClient = new WebViewClient() {
        @Override
        public boolean shouldOverrideUrlLoading(WebView wv, String s) {
            // The cache mode is changed on every navigation that this client takes over, before
            // the URL is loaded.
            wv.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
            // Only http and https URLs go to loadUrl, which loads them once. All schemes return
            // true, so the WebView does not load them itself.
            if (s.startsWith("http:") || s.startsWith("https:")) {
                wv.loadUrl(s);
            }
            return true;
        }

        @Override
        public void onPageStarted(WebView webView, String s, Bitmap bitmap) {
            super.onPageStarted(webView, s, bitmap);
            // The flag is cleared so that a timeout from an earlier load does not mark this one as
            // failed.
            timedOut = false;
            // Both the page and the error text stay hidden until onPageFinished decides which one
            // to show.
            webView.setVisibility(View.GONE);
            web_error.setVisibility(View.GONE);
            showLogoutDialog("加载页面中...");
            // Restart the load timeout for the new page
            progressController.stop();
            // Each load gets a new listener bound to its own WebView, and start rearms the timer
            // with the value 5.
            progressController.setListener(new PageLoadListener(webView));
            progressController.start(5);
        }

        @Override
        public void onReceivedError(WebView webView, int i, String s, String s1) {
            super.onReceivedError(webView, i, s, s1);
        }

        @Override
        public void onPageFinished(WebView webView, String s) {
            super.onPageFinished(webView, s);
            // A true flag means the timer stopped this load before progress reached 100.
            if (timedOut) {
                web_error.setText("加载超时！请点击屏幕刷新");
                web_error.setVisibility(View.VISIBLE);
                if (x5WebView != null) {
                    x5WebView.setVisibility(View.GONE);
                }
            } else {
                if (x5WebView != null) {
                    // Cookies are synced only for loads that did not time out, just before the
                    // page is shown.
                    x5WebView.synCookies();
                    x5WebView.setVisibility(View.VISIBLE);
                }
            }
            dismissLoadingDialog();
        }
    };

    // Stops a page load that has not completed when the timer fires
    private class PageLoadListener implements CountdownTimer.CountdownListener {

        public WebView webView;

        public PageLoadListener(WebView webView) {
            this.webView = webView;
        }

        @Override
        public void onFinish() {
            // For example, progress of 80 when the timer fires sets timedOut and stops loading,
            // while progress of 100 leaves the load alone.
            if (webView.getProgress() < 100) {
                timedOut = true;
                webView.stopLoading();
            }
            progressController.stop();
        }

        @Override
        public void onTick() {
        }
    }

    @Override
    public int getPage() {
        return page;
    }

    @Override
    public BTApplication getMyapp() {
        return getApp();
    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            setGenericTitle(intent.getStringExtra("title"));
            // If the extra is missing, the default -1 fails the check below, so the activity shows
            // a toast and finishes.
            page = intent.getIntExtra("action", -1);
            if (page >= 0) {
                // setContext runs before goUrl, so the view has this activity as its context when
                // the first load starts.
                x5WebView.setContext(this);
                disconnectVpn();
                ready = true;
            } else {
                showErrorAndExit();
            }
        } else {
            showErrorAndExit();
        }
    }

    private void disconnectVpn() {
        if (x5WebView != null) {
            x5WebView.goUrl();
        }
    }

    @Override
    protected void onDestroy() {
        // The web view is destroyed before the base class tears down the activity.
        if (x5WebView != null) {
            x5WebView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = true;
        // Back first walks the web history and closes the activity only when there is no history
        // left; other keys return false.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (x5WebView != null && x5WebView.canGoBack()) {
                x5WebView.goBack();
            } else {
                finish();
            }
        } else {
            handled = false;
        }
        return handled;
    }

    @Override
    public void LoadPage() {

    }
}
