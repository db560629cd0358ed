/*
 * Shows a web page in an X5WebView and keeps the view hidden until the page has loaded. The base
 * class calls initViews, initData and initListeners in that order, and loadPage sets
 * historyPending so the next history update wipes the back history. Each page start hides the view
 * and arms a CountdownTimer: if progress is still below 100 when the timer finishes, the load is
 * stopped and pageFailed is set, and onPageFinished then records errorShown instead of showing the
 * page. A StatusPoller started in onResume shows or hides web_error from errorShown, and a click
 * on web_error reloads through JSHook.
 */
package com.common.vpn.ui.fragment;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.RelativeLayout;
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

public class HelpFragment extends ActivityChildBaseFragment implements BackHandler
{
	@Bind(R.id.fr_wv)
	X5WebView help_wv;
	@Bind(R.id.fr_tv)
	TextView fr_tv;
	@Bind(R.id.web_error)
	TextView web_error;

	@Bind(R.id.fr_rl_top)
	RelativeLayout rl_generic;

	private JSHook jsHook;
	private boolean pageLoaded = false;
	private boolean pageFailed = false;
	private boolean errorShown = false;

	@OnClick(R.id.web_error)
	void OnRefresh()
	{
		// pageLoaded becomes true only after initData has started the first load, so clicks before
		// then are ignored.
		if (pageLoaded)
		{
			// Without a JSHook the page cannot be reloaded from here, so the user is pointed to
			// the title text, which calls loadPage instead.
			if (jsHook != null)
			{
				showLoading("刷新页面中...");
				jsHook.reload();
			}
			else
				ToastUtils.show(activity, "刷新失败！请点击顶部重载");
		}
	}

	@OnClick(R.id.fr_tv)
	void OnRefreshClick()
	{
		if (pageLoaded)
			loadPage();
	}

	private void loadPage()
	{
		if (help_wv != null)
		{
			help_wv.goUrl();
			// This makes the next doUpdateVisitedHistory call clear the history, so Back cannot
			// return to pages from before this load.
			historyPending = true;
		}
	}

	// 设置顶部背景色方法
	protected void setTopBackground(int colorID)
	{
		rl_generic.setBackgroundColor(getResources().getColor(colorID));  // 设置Fragment顶部背景色
	}

	@Override
	public int getLayoutId()
	{
		return R.layout.fr_web;
	}

	@Override
	protected void initViews()
	{
		setTopBackground(R.color.color_pay_top_bg);
		showLoading("初始化页面");
		help_wv.setContext(context);
		help_wv.setVisibility(View.GONE);
		fr_tv.setText("帮助");
	}

	@Override
	public void lazyLoad()
	{

	}

	@Override
	protected void initListeners()
	{
		help_wv.setWebViewClient(webClient);
		jsHook = new JSHook(help_wv, context);
		help_wv.addJavascriptInterface(jsHook, "JSHook");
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

	// 用于onPageFinished/onPageStarted事件处理，定时加载/隐藏页面
	private StatusPoller refreshHelper = null;
	private CountdownTimer loadingHelper = null;

	private WebViewClient webClient = new WebViewClient()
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
			// Non-http schemes are consumed and dropped. http(s) links load here only while the
			// fragment is visible; otherwise returning false lets the WebView load them itself.
			boolean processed = true;
			if (url.startsWith("http:") || url.startsWith("https:"))
			{
				if(getUserVisibleHint())
					view.loadUrl(url);
				else
					processed = false;
			}
			return processed;
		}

		@Override
		public void onPageStarted(com.tencent.smtt.sdk.WebView webView, String s, Bitmap bitmap)
		{
			super.onPageStarted(webView, s, bitmap);
			webView.setVisibility(View.GONE);
			pageFailed = false;
			errorShown = false;
			// Stopping first keeps an older countdown from firing against this page. The flags are
			// reset so a previous failure does not carry over.
			loadingHelper.stop();    //先取消前面的计时
			loadingHelper.setListener(new ProgressCallback(webView));
			loadingHelper.start(5);
		}

		@Override
		public void onPageFinished(com.tencent.smtt.sdk.WebView webView, String s)
		{
			// Only a visible fragment calls refreshState and reveals the page. A failure flagged
			// by ProgressCallback is turned into errorShown for the poller instead.
			if(getUserVisibleHint())
			{
				refreshState();
				if (pageFailed)
				{
					pageFailed = false;
					errorShown = true;
				}
				else
					webView.setVisibility(View.VISIBLE);
			}
			super.onPageFinished(webView, s);
		}

	};

	private class ProgressCallback implements CountdownTimer.CountdownListener
	{
		public WebView webView;

		public ProgressCallback(WebView wv)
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
			// A load still below 100 when the countdown ends, for example one stuck at 80, counts
			// as failed.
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
			// This runs on every poller tick; 0 and 8 are View.VISIBLE and View.GONE.
			if (errorShown)
				ViewUtils.setVisibility(web_error, 0);
			else
				ViewUtils.setVisibility(web_error, 8);
		}
	}

	// 重新加载后清除Web历史记录
	private boolean historyPending = false;

	@Override
	public void onDestroyView()
	{
		if (help_wv != null)
		{
			// The web view is released before super.onDestroyView unbinds the fields. It is set to
			// null so loadPage skips a destroyed view.
			help_wv.clearCache(true);
			help_wv.destroy();
			help_wv = null;
		}
		super.onDestroyView();
	}

	@Override
	public void onPause()
	{
		super.onPause();
		MobclickAgent.onPageEnd("HelpFragment");
		help_wv.pauseTimers();
	}

	@Override
	public void onResume()
	{
		super.onResume();
		MobclickAgent.onPageStart("HelpFragment");
		help_wv.resumeTimers();
		refreshHelper.start(500);
	}

	@Override
	public void onStop()
	{
		super.onStop();
		if (refreshHelper != null)
			refreshHelper.stop();
	}

	@Override
	public void intercept()
	{
		jsHook.back();
	}
}
