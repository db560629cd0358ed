/*
 * Opens the record pages that the me tab shows in its X5WebView and checks what the app loads back
 * into the view. Because page scripts don't run, each test calls the MEJSHook methods itself, and
 * pushed then waits for the javascript: URL the app loads in reply and returns it for string
 * checks. openPage logs in at most once per test and stores the activity, the web view's shadow
 * and the hook in fields that pushed and onMeTab read, so it must run before them. After each test
 * the demo user's session is closed so later logins find a free link.
 */
package com.norvotro.btdaili;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;

import com.common.vpn.VpnImp.request.DeviceConnectTask;
import com.common.vpn.common.x5web.MEJSHook;
import com.common.vpn.common.x5web.X5WebView;
import com.common.vpn.ui.activities.HomeActivity;
import com.common.vpn.ui.activities.LoginActivity;
import com.common.vpn.ui.config.ServerConfig;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

/**
 * The record pages in the me tab's web view. The pages' scripts don't run here: the tests call the MEJSHook
 * methods as the page does and read what the app loads back into the view.
 */
@RunWith(RobolectricTestRunner.class)
public class RecordsTest {

    /**
     * Set by the first openPage of a test, or directly by a test that needs the me tab before
     * opening a page; later openPage calls reuse it.
     */
    private HomeActivity home;
    /**
     * Shadow of the platform WebView inside the X5WebView; its last loaded URL is what the
     * assertions read.
     */
    private ShadowWebView web;
    /**
     * The object registered on the view under the name MEJSHook, fetched again on each openPage.
     */
    private MEJSHook hook;

    @After
    public void endSessions() {
        MeTabTest.endStandInSessions();
    }

    /** Me tab → the row; checks the page opened in the web view in place of the me tab. */
    private void openPage(int row, String page) {
        if (home == null) {
            home = MeTabTest.meTab(Screens.home("demo", "demo1234"));
        }
        home.findViewById(row).performClick();
        X5WebView wv = home.findViewById(R.id.fr_wv);
        // getView yields the platform WebView here, whose shadow records each load and every
        // registered JavaScript interface.
        web = shadowOf((android.webkit.WebView) wv.getView());
        hook = (MEJSHook) web.getJavascriptInterface("MEJSHook");
        // The page URL is ServerConfig.webBase, then /Wap/App/, then the page name.
        assertEquals(ServerConfig.webBase + "/Wap/App/" + page, web.getLastLoadedUrl());
        assertEquals(View.VISIBLE, wv.getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.layout_me_swipe_refresh_layout).getVisibility());
    }

    private String pushed(String function) {
        // A reply is a load of "javascript:" plus the function name and an opening parenthesis,
        // with the data as arguments; the whole URL is returned so callers can search it for JSON
        // fields.
        Screens.waitFor(function, () -> web.getLastLoadedUrl().startsWith("javascript:" + function + "("));
        return web.getLastLoadedUrl();
    }

    private boolean onMeTab() {
        // The me tab is back when the web view is gone and the swipe layout is visible, the
        // reverse of what openPage checks.
        return home.findViewById(R.id.fr_wv).getVisibility() == View.GONE
                && home.findViewById(R.id.layout_me_swipe_refresh_layout).getVisibility() == View.VISIBLE;
    }

    @Test
    public void infoPageGetsTheUserInfoAndItsBackReturns() {
        openPage(R.id.layout_me_rl_info, "info_app.html");
        // A progress dialog is open while the page waits for the info; it is closed once the info
        // has been pushed.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());   // 查询用户信息中...
        hook.getUserInfo();
        String info = pushed("showUserInfo");
        assertTrue(info.contains("\"username\":\"demo\"") && info.contains("\"remain\":\"剩余流量:500.00M\"")
                && info.contains("\"phone\":\"13800138000\"") && info.contains("\"retailerUserId\":\"demoagent\""));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        hook.onBackClick();
        assertTrue(onMeTab());
    }

    @Test
    public void buyRecordsPageGetsPaymentsAndCouponsAndTheBackKeyReturns() {
        openPage(R.id.layout_me_rl_paylog, "buyrecords_app.html");
        hook.getUserPayLog();
        String pay = pushed("showUsePayLogInfoList");
        // The payment list ends with "],0)", the JSON array followed by a second argument of 0.
        assertTrue(pay, pay.contains("\"orderNo\":\"P10001001\"") && pay.endsWith("],0)"));
        assertEquals("查询购买记录完毕！", ShadowToast.getTextOfLatestToast());
        hook.getUserCoupons();
        String coupons = pushed("showUserCouponsInfoList");
        assertTrue(coupons, coupons.contains("\"couponID\":\"C10001\"") && coupons.contains("\"couponID\":\"C10002\""));

        // The first Back only closes the web page and returns to the me tab.
        home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(onMeTab());
        // on the me tab itself Back is the double-press exit
        home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        Screens.advance(2100);
    }

    @Test
    public void usageRecordsPageGetsTheLinesUsed() {
        home = MeTabTest.meTab(Screens.home("demo", "demo1234"));
        // a line handed out to the user (as the home tab's connect does) makes a usage record
        final boolean[] done = new boolean[1];
        // The task runs on its own thread with this login's packet and the line id BJLT-001, which
        // the usage record later shows as 北京联通-01.
        new Thread(new DeviceConnectTask(new Handler(Looper.getMainLooper(), m -> done[0] = true),
                home.getApp().userInfo.buildVerificationPacket(), "BJLT-001")).start();
        Screens.waitFor("the line", () -> done[0]);

        openPage(R.id.layout_me_rl_uselog, "userecords_app.html");
        hook.getUseServerLog();
        String usage = pushed("showUseServerLogInfoList");
        assertTrue(usage, usage.contains("\"serverName\":\"北京联通-01\"") && usage.contains("\"linkMode\":\"流量\""));
    }

    @Test
    public void aSessionTakenOverElsewhereGetsNoRecordsAndInfoGoesToLogin() {
        openPage(R.id.layout_me_rl_paylog, "buyrecords_app.html");
        Screens.loginOnAnotherDevice("demo", "demo1234");
        hook.getUserPayLog();
        // The refusal is reported only as a toast; no javascript: reply is loaded, so the page URL
        // stays the last load.
        Screens.waitFor("the reply", () -> ShadowToast.shownToastCount() > 0);
        assertEquals("查询购买记录完毕！用户验证失败，请重新登录", ShadowToast.getTextOfLatestToast());
        assertEquals(ServerConfig.webBase + "/Wap/App/buyrecords_app.html", web.getLastLoadedUrl());

        // Unlike the records request, the info request answers the refused session by finishing
        // home and starting the login screen.
        hook.getUserInfo();
        Screens.waitFor("home to finish", home::isFinishing);
        assertEquals(LoginActivity.class.getName(), Screens.nextStarted().getComponent().getClassName());
    }

    @Test
    public void anUnreachableSiteOrAPageInPlaceOfTheUrlListShowsTheErrorAndLeavesThePage() {
        String site = ServerConfig.webBase;
        // the site unreachable; then a page where the url list should be (the "#" keeps the path off the request)
        for (String base : new String[]{"http://" + ServerConfig.host + ":1", site + "/Wap/App/help.html#"}) {
            openPage(R.id.layout_me_rl_uselog, "userecords_app.html");
            // Resets the toast count so the wait below sees only this round's error.
            ShadowToast.reset();
            // webBase is a static field read when the request is made, so switching it after
            // openPage leaves the page loaded from the real base.
            ServerConfig.webBase = base;
            try {
                hook.getUseServerLog();
                Screens.waitFor("the error", () -> ShadowToast.shownToastCount() > 0);
            } finally {
                // Restored before the assertions, so a failed wait cannot leave later tests on the
                // broken base.
                ServerConfig.webBase = site;
            }
            assertEquals("查询使用记录失败！请重试", ShadowToast.getTextOfLatestToast());
            // The error also closes the page, so the next round's openPage clicks the row from the
            // me tab again.
            assertTrue(onMeTab());
        }
    }

    @Test
    public void onlyTheSitesOwnPagesOpenWhereTheHookAnswers() {
        openPage(R.id.layout_me_rl_info, "info_app.html");
        android.webkit.WebView view = (android.webkit.WebView) ((X5WebView) home.findViewById(R.id.fr_wv)).getView();
        String records = ServerConfig.webBase + "/Wap/App/buyrecords_app.html";
        // A link within the site is loaded into the same view, where the hook still answers.
        web.getWebViewClient().shouldOverrideUrlLoading(view, records);
        assertEquals(records, web.getLastLoadedUrl());
        // A link to another host returns true and loads nothing, so the last load is still the
        // records page.
        assertTrue(web.getWebViewClient().shouldOverrideUrlLoading(view, "http://example.com/news.html"));
        assertEquals(records, web.getLastLoadedUrl());
    }
}
