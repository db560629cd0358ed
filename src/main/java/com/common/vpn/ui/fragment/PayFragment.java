/*
 * Shows a web page in an X5WebView and hands payment-scheme links to an external app. The base
 * class runs initViews, initData and initListeners, and loadPage sets historyPending so the next
 * history update clears the back history. Each page start hides the view and arms a
 * CountdownTimer, which stops a load still below 100 percent and sets pageFailed. When a page
 * finishes, injected JavaScript passes its HTML to JSHook, and the page is revealed or flagged in
 * reload, the JSHookIf callback. A StatusPoller started in onResume shows web_error whenever
 * errorShown is set.
 */
package com.common.vpn.ui.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.common.vpn.common.util.ToastUtils;
import com.common.vpn.common.util.ViewUtils;
import com.common.vpn.common.x5web.JSHook;
import com.common.vpn.common.x5web.X5WebView;
import com.common.vpn.ui.callbacks.BackHandler;
import com.common.vpn.ui.control.CountdownTimer;
import com.common.vpn.ui.control.StatusPoller;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.umeng.analytics.MobclickAgent;
import com.norvotro.btdaili.R;

public class PayFragment extends ActivityChildBaseFragment implements JSHook.JSHookIf, BackHandler
{
    @Bind(R.id.fr_wv)
    X5WebView pay_wv;
    @Bind(R.id.fr_tv)
    TextView fr_tv;
    @Bind(R.id.web_error)
    TextView web_error;

    private JSHook jsHook;
    private boolean pageLoaded = false;

    @OnClick(R.id.web_error)
    void OnRefresh()
    {
        // Clicks are ignored until initData has started the first load.
        if (pageLoaded)
        {
            if(jsHook != null)
            {
                if (pay_wv != null)
                    pay_wv.removeCookies();
                showLoading("刷新页面中...");
                jsHook.reloadHostPage();
            }
            else
                ToastUtils.show(activity, "刷新失败！请点击顶部重载");
        }
    }

    @OnClick(R.id.fr_tv)
    void OnRefreshClick()
    {
        if (pageLoaded)
            refreshPage();
    }

    private void loadPage()
    {
        // With no web view no page can reach reload, so refreshState is called here in its place.
        if (pay_wv != null)
        {
            pay_wv.goUrl();
            historyPending = true;
        }
        else
            refreshState();
    }

    @Override
    public int getLayoutId()
    {
        return R.layout.fr_web;
    }

    @Override
    protected void initViews()
    {
        showLoading("初始化页面");
        pay_wv.setContext(context);
        pay_wv.setVisibility(View.GONE);
        fr_tv.setText("套餐");
    }

    @Override
    public void lazyLoad()
    {

    }

    @Override
    protected void initListeners()
    {
        pay_wv.setWebViewClient(webClient);
        jsHook = new JSHook(pay_wv, context);
        pay_wv.addJavascriptInterface(jsHook, "JSHook");
        loadingHelper = new CountdownTimer();
        refreshHelper = new StatusPoller();
        refreshHelper.setListener(new ErrorViewCallback());
    }

    @Override
    protected void initData()
    {
        loadPage();
        pageLoaded = true;
    }

    @Override
    protected boolean isLoadOnce()
    {
        return true;
    }

    public void refreshPage()
    {
        loadPage();
    }

    private final WebViewClient webClient = new WebViewClient()
    {

        @Override
        public void doUpdateVisitedHistory(com.tencent.smtt.sdk.WebView webView, String s, boolean b)
        {
            super.doUpdateVisitedHistory(webView, s, b);
            if (historyPending)
            {
                historyPending = false;
                webView.clearHistory();
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(com.tencent.smtt.sdk.WebView view, String url)
        {
            view.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
            boolean overrideUrl = true;
            // showLoading runs for every link while the fragment is visible, including payment
            // links that leave the page.
            if (getUserVisibleHint())
                showLoading("跳转链接中...");
            // Any URL starting with alipay, which includes alipays:, is sent to the system as an
            // ACTION_VIEW intent. The method still returns true, so the WebView does not try to
            // load it.
            if (getUserVisibleHint() && (url.startsWith("alipays:") || url.startsWith("alipay")))
            {
                try
                {
                    getContext().startActivity(new Intent("android.intent.action.VIEW", Uri.parse(url)));
                }
                catch (Exception e)
                {
                    // Starting the intent throws when no installed app handles the scheme. The
                    // dialog then offers to open the download page.
                    new AlertDialog.Builder(activity)
                            .setMessage("未检测到支付宝客户端，请安装后重试。")
                            .setPositiveButton("立即安装", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    Uri alipayUrl = Uri.parse("https://d.alipay.com");
                                    startActivity(new Intent("android.intent.action.VIEW", alipayUrl));
                                }
                            })
                            .setNegativeButton("取消", null)
                            .show();
                }
            }
            else if (url.startsWith("http:") || url.startsWith("https:"))
            {
                // http(s) links load in this view only while the fragment is visible; otherwise
                // returning false lets the WebView load them itself. Hidden payment links and
                // other schemes match neither branch and are consumed.
                if(getUserVisibleHint())
                    view.loadUrl(url);
                else
                    overrideUrl = false;
            }
            return overrideUrl;
        }

        @Override
        public void onPageStarted(com.tencent.smtt.sdk.WebView webView, String s, Bitmap bitmap)
        {
            super.onPageStarted(webView, s, bitmap);
            webView.setVisibility(View.GONE);
            pageFailed = false;
            errorShown = false;
            // The old countdown is stopped so it cannot mark this page as failed. The flags are
            // cleared so a past failure does not carry over.
            loadingHelper.stop();    //先取消前面的计时
            loadingHelper.setListener(new PayProgressCallback(webView));
            loadingHelper.start(5);
        }

        @Override
        public void onPageFinished(com.tencent.smtt.sdk.WebView webView, String s)
        {
            super.onPageFinished(webView, s);
            // Visibility is not decided here. The page HTML is passed to JSHook.showSource, and
            // the page is revealed or flagged in reload.
            webView.loadUrl("javascript:window.JSHook.showSource('<head>'+document.getElementsByTagName('html')[0].innerHTML+'</head>');");
        }

        @Override
        public void onReceivedError(WebView webView, int i, String s, String s1)
        {
            super.onReceivedError(webView, i, s, s1);
        }
    };

    private class PayProgressCallback implements CountdownTimer.CountdownListener
    {
        public WebView webView;

        public PayProgressCallback(WebView wv)
        {
            webView = wv;
        }

        @Override
        public void onTick()
        {
        }

        @Override
        public void onFinish()
        {
            // A page still below 100 percent when the countdown ends, for example stuck at 60,
            // counts as failed, and reload then sets errorShown instead of showing the page.
            if (webView.getProgress() < 100)
            {
                pageFailed = true;
                webView.stopLoading();
            }
            loadingHelper.stop();
        }
    }

    private class ErrorViewCallback implements StatusPoller.StatusListener
    {
        @Override
        public void onTick()
        {
            // This is polled by refreshHelper; 0 and 8 are View.VISIBLE and View.GONE.
            if (errorShown)
                ViewUtils.setVisibility(web_error, 0);
            else
                ViewUtils.setVisibility(web_error, 8);
        }
    }

    // 重新加载后清除Web历史记录
    private boolean historyPending = false;
    // 用于onPageFinished/onPageStarted事件处理，定时加载/隐藏页面
    private StatusPoller refreshHelper = null;
    private CountdownTimer loadingHelper = null;
    private boolean pageFailed = false;
    private boolean errorShown = false;

    @Override
    public void reload(final boolean fail)
    {
        refreshState();
        if (getUserVisibleHint() && pay_wv != null)
        {
            pay_wv.post(new Runnable() {
                @Override
                public void run() {
                    if (fail)
                        pay_wv.setVisibility(View.GONE);
                    else
                    {
                        // Visibility is checked again because it can change before the queued
                        // runnable runs.
                        if(getUserVisibleHint())
                        {
                            if (pageFailed)
                            {
                                pageFailed = false;
                                errorShown = true;
                            }
                            else
                                pay_wv.setVisibility(View.VISIBLE);
                        }
                    }
                }
            });
        }
        // The failure toast appears even when the fragment is hidden or the web view is gone.
        if (fail)
            ToastUtils.show(activity, "加载失败！请点击顶部重试");
    }

    @Override
    public void onDestroyView()
    {
        if (pay_wv != null)
        {
            // The web view is released before super.onDestroyView unbinds the fields. It is set to
            // null so loadPage and reload skip a destroyed view.
            pay_wv.clearCache(true);
            pay_wv.destroy();
            pay_wv = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onPause()
    {
        super.onPause();
        MobclickAgent.onPageEnd("PayFragment");
        pay_wv.pauseTimers();
    }

    @Override
    public void onResume()
    {
        super.onResume();
        MobclickAgent.onPageStart("PayFragment");
        pay_wv.resumeTimers();
        refreshHelper.start(500);
    }

    @Override
    public void onStop()
    {
        super.onStop();
        // The poller starts in onResume and stops here, so it only runs between those two
        // callbacks.
        if (refreshHelper != null)
            refreshHelper.stop();
    }

    @Override
    public void intercept()
    {
        jsHook.back();
    }
}
