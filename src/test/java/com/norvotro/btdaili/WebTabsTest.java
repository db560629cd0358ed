/*
 * Tests the web pages of home's pay and help tabs and of the registration agreement in
 * WebActivity. The system WebView under X5WebView is reached through getView, and its Robolectric
 * shadow records the loaded URLs, the client, the JSHook interface, reloads and destroy. page()
 * drives the client's start and finish callbacks, with 5 s of looper time in between for a slow
 * page, and the tests then call JSHook.showSource with a page source. After each test the looper
 * runs and the StandIns sessions are ended.
 */
package com.norvotro.btdaili;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.common.vpn.common.x5web.JSHook;
import com.common.vpn.common.x5web.X5WebView;
import com.common.vpn.ui.activities.HomeActivity;
import com.common.vpn.ui.activities.UserRegisterActivity;
import com.common.vpn.ui.activities.WebActivity;
import com.common.vpn.ui.config.ServerConfig;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;


/**
 * The pay and help tabs and the agreement page in the X5 web view (the system WebView when there is no X5 core).
 * The tests play the browser: they call the view's client as a page starts and finishes, and the page's JSHook.
 */
@RunWith(RobolectricTestRunner.class)
public class WebTabsTest {

    /**
     * Set by findWeb for the screen under test; all three refer to the same web view.
     */
    private X5WebView x5;
    private android.webkit.WebView sys;
    private ShadowWebView web;

    /** ButterKnife takes clicks again only once the looper has run after the last one (a static flag). */
    @After
    public void idle() {
        Screens.advance(100);
        MeTabTest.endStandInSessions();
    }

    private void findWeb(Activity a, int id) {
        x5 = a.findViewById(id);
        // getView must return the system WebView here; any other view makes this cast throw.
        sys = (android.webkit.WebView) x5.getView();
        web = shadowOf(sys);
    }

    private HomeActivity tab(int tab) {
        HomeActivity home = Screens.home("demo", "demo1234");
        // Tapping a tab's layout id opens it; the tab is ready once its title fr_tv exists, and
        // its web view fr_wv is then found.
        home.findViewById(tab).performClick();
        Screens.waitFor("the tab", () -> home.findViewById(R.id.fr_tv) != null);
        findWeb(home, R.id.fr_wv);
        return home;
    }

    /** The browser: the page starts, then either finishes or, after the app's stopLoading, reports it finished. */
    private void page(boolean finishesInTime) {
        WebViewClient client = web.getWebViewClient();
        // The last loaded URL is used, so page() must follow the app's own load of the page.
        String url = web.getLastLoadedUrl();
        client.onPageStarted(sys, url, null);
        if (!finishesInTime) {
            // 5 s of looper time before onPageFinished makes the page slow, and the app's time
            // limit runs during it.
            Screens.advance(5000);
        }
        client.onPageFinished(sys, url);
        // 600 ms runs what the app posts after the finish, such as its request for the source and
        // its show or hide.
        Screens.advance(600);
    }

    @Test
    public void payTabLoadsItsPageWithTheSessionAndRetriesASlowPage() {
        HomeActivity home = tab(R.id.layoutSetting);
        String pay = ServerConfig.webBase + "/Wap/App/pay.html";
        assertEquals(pay, web.getLastLoadedUrl());
        String cookies = android.webkit.CookieManager.getInstance().getCookie(ServerConfig.webBase);
        // The session cookie for the web base carries the logged-in user's name as userId.
        assertTrue(cookies, cookies.contains("userId=" + home.getApp().userInfo.getUserName()));

        JSHook hook = (JSHook) web.getJavascriptInterface("JSHook");
        page(true);
        // A finished page makes the app ask for its source through JSHook.showSource.
        assertTrue(web.getLastLoadedUrl().startsWith("javascript:window.JSHook.showSource("));
        // A normal source keeps the view shown and the error hidden.
        hook.showSource("<head><title>套餐</title></head><body>按月购买</body>");
        Screens.advance(600);
        assertEquals(View.VISIBLE, x5.getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.web_error).getVisibility());

        x5.goUrl();   // the page again, now slow
        page(false);
        // Even a normal source after the slow load leaves the error shown.
        hook.showSource("<head><title>套餐</title></head>");
        Screens.advance(600);
        TextView error = home.findViewById(R.id.web_error);
        assertEquals(View.VISIBLE, error.getVisibility());
        assertEquals("页面加载失败，点击刷新", error.getText().toString());
        error.performClick();
        // In the pay tab, tapping the error loads the pay URL again.
        assertEquals(pay, web.getLastLoadedUrl());
    }

    @Test
    public void payPageWithAnExpiredSessionIsHiddenAndTheTitleReloads() {
        HomeActivity home = tab(R.id.layoutSetting);
        page(true);
        ((JSHook) web.getJavascriptInterface("JSHook")).showSource("<head></head><body>" + "session-timeout" + "</body>");
        // A source containing session-timeout hides the view and shows a toast; a tap on the title
        // then loads the pay URL again.
        Screens.advance(600);
        assertEquals("加载失败！请点击顶部重试", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, x5.getVisibility());
        home.findViewById(R.id.fr_tv).performClick();
        assertEquals(ServerConfig.webBase + "/Wap/App/pay.html", web.getLastLoadedUrl());
    }

    @Test
    public void helpTabShowsItsPageAndRetriesASlowOne() {
        HomeActivity home = tab(R.id.layoutLog);
        String help = ServerConfig.webBase + "/Wap/App/help.html";
        assertEquals(help, web.getLastLoadedUrl());
        assertEquals("帮助", Ui.text(home, R.id.fr_tv));
        page(true);
        assertEquals(View.VISIBLE, x5.getVisibility());

        page(false);
        TextView error = home.findViewById(R.id.web_error);
        assertEquals(View.VISIBLE, error.getVisibility());
        assertEquals(View.GONE, x5.getVisibility());
        error.performClick();
        // In the help tab, the error's tap reloads the page instead of loading its URL again.
        assertEquals(1, web.getReloadInvocations());

        Screens.advance(100); // the error's click takes other clicks again once the looper has run
        Ui.click(home, R.id.layoutHome); // leaving the tab releases its web view
        assertTrue(web.wasDestroyCalled());
    }

    @Test
    public void registerAgreementOpensWebActivityWithItsPage() {
        Screens.startServers();
        UserRegisterActivity register = Robolectric.buildActivity(UserRegisterActivity.class).setup().get();
        register.findViewById(R.id.tv_agreement).performClick();
        WebActivity agreement = Screens.follow(WebActivity.class);
        assertEquals("示例服务用户注册协议", Ui.text(agreement, R.id.tv_generic_title));
        // The agreement's web view is tbsContent, not fr_wv as in the tabs.
        findWeb(agreement, R.id.tbsContent);
        String url = ServerConfig.webBase + "/Wap/App/agreement.html";
        assertEquals(url, web.getLastLoadedUrl());
        page(true);
        assertEquals(View.VISIBLE, x5.getVisibility());

        page(false);
        TextView error = agreement.findViewById(R.id.web_error);
        assertEquals(View.VISIBLE, error.getVisibility());
        assertEquals("加载超时！请点击屏幕刷新", error.getText().toString());
        error.performClick();
        assertEquals(1, web.getReloadInvocations());
    }

    /** After a recreation (rotation, process restore) home keeps its tab, and the page's calls reach it. */
    @Test
    public void aRecreatedHomeKeepsItsTab() {
        ActivityController<HomeActivity> controller = Screens.homeController("demo", "demo1234", false);
        Ui.click(controller.get(), R.id.layoutSetting);
        controller.recreate();
        HomeActivity home = controller.get();
        // The recreated home shows its setting tab's label in the checked colour, so the pay tab
        // was kept.
        assertEquals(home.getResources().getColor(R.color.main_text_check_color),
                ((TextView) home.findViewById(R.id.txtSetting)).getCurrentTextColor());
        home.reload(false); // the pay page's script asks for the page again
        // The test passes if reload's posted work runs on the recreated home without throwing.
        Screens.advance(100);
    }
}
