/*
 * Checks the me tab of HomeActivity: the user info it fetches from the server, pull-to-refresh,
 * logout and the rows that start other screens. meTab and fromMeTab switch home to the tab by
 * clicking layoutUser, and RecordsTest reuses meTab and endStandInSessions. Every test ends by
 * closing the sessions of demo_bt and vipuser_bt in StandIns.state(), which outlives a single test
 * class. Tests that change a server user's fields put them back in a finally block for the same
 * reason.
 */
package com.norvotro.btdaili;

import static com.norvotro.btdaili.Ui.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;

import com.common.vpn.ui.activities.HomeActivity;
import com.common.vpn.ui.activities.LoginActivity;
import com.common.vpn.ui.activities.ResetPhoneActivity;
import com.common.vpn.ui.activities.SetingActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import standin.ServerState;
import standin.StandIns;

/** The me tab: the user's info from the server, refresh, logout and the rows that open other screens. */
@RunWith(RobolectricTestRunner.class)
public class MeTabTest {

    /** Home → 我的, waiting for the user's info from the server. */
    static HomeActivity meTab(HomeActivity home) {
        home.findViewById(R.id.layoutUser).performClick();
        // The tab's views exist only once the tab is shown, hence the null check; a non-empty time
        // field means the server's user info has been applied.
        Screens.waitFor("the user info", () -> home.findViewById(R.id.layout_me_rl_tv_time) != null
                && text(home, R.id.layout_me_rl_tv_time).length() > 0);
        return home;
    }

    /** Home → 我的 → a row, at once (not waiting for the user's info); returns the screen the row starts. */
    static <T extends Activity> T fromMeTab(HomeActivity home, int row, Class<T> screen) {
        home.findViewById(R.id.layoutUser).performClick();
        Screens.advance(100);   // ButterKnife takes the next click once the looper has run
        home.findViewById(row).performClick();
        return Screens.follow(screen);
    }

    static ServerState.User serverUser(String name) {
        return StandIns.state().findUser(name);
    }

    /** Ends the stand-in sessions the tests opened, so later logins (other test classes) find free links. */
    @After
    public void endSessions() {
        endStandInSessions();
    }

    static void endStandInSessions() {
        // These are the two users the tests here log in as; closing every session they hold keeps
        // their link limit free for the next login.
        for (String name : new String[]{"demo_bt", "vipuser_bt"}) {
            for (ServerState.Session s : StandIns.state().sessionsOf(serverUser(name))) {
                StandIns.state().closeSession(s);
            }
        }
    }

    @Test
    public void meTabShowsTheUserAndItsRowsLeadOn() {
        // The controller is kept, not just the activity, because the 购买 row below needs it to hand
        // a new intent to the same HomeActivity.
        ActivityController<HomeActivity> controller = Screens.homeController("demo", "demo1234", false);
        HomeActivity home = meTab(controller.get());
        System.out.println(Screens.screen(home));
        assertEquals("demo", text(home, R.id.layout_me_rl_tv_user));
        assertEquals("普通用户", text(home, R.id.layout_me_rl_tv_level));
        // demo is a traffic user with 500.00M left; the VIP test below shows remaining time
        // instead.
        assertEquals("剩余流量:500.00M", text(home, R.id.layout_me_rl_tv_time));
        assertEquals("已绑定", text(home, R.id.layout_me_tv_isbind));

        // pull to refresh shows what the server has now
        ServerState.User demo = serverUser("demo_bt");
        // The server value is saved so the finally block can restore it for later tests that share
        // this state.
        double traffic = demo.remainTraffic;
        SwipeRefreshLayout refresh = home.findViewById(R.id.layout_me_swipe_refresh_layout);
        try {
            // The test expects 1024 on the server to show as 1.00M once the refresh reply has
            // arrived.
            demo.remainTraffic = 1024;
            ((SwipeRefreshLayout.OnRefreshListener) home.getSupportFragmentManager()
                    .findFragmentById(R.id.frameMainContent)).onRefresh();
            // Refreshing is on as soon as onRefresh returns and off again once the reply has been
            // shown.
            assertTrue(refresh.isRefreshing());
            Screens.waitFor("the refreshed info", () -> text(home, R.id.layout_me_rl_tv_time).equals("剩余流量:1.00M"));
            assertFalse(refresh.isRefreshing());
        } finally {
            demo.remainTraffic = traffic;
        }

        home.findViewById(R.id.layout_me_rl_set).performClick();
        // Only the start intent is checked; the settings and phone screens are not built here.
        assertEquals(SetingActivity.class.getName(), Screens.nextStarted().getComponent().getClassName());
        Screens.advance(100);   // ButterKnife takes the next click once the looper has run
        home.findViewById(R.id.layout_me_rl_phone).performClick();
        assertEquals(ResetPhoneActivity.class.getName(), Screens.nextStarted().getComponent().getClassName());
        Screens.advance(100);

        // 购买 restarts the (singleTask) home with goHomeDoAction 2: the pay tab
        home.findViewById(R.id.layout_me_rl_buy).performClick();
        Intent buy = Screens.nextStarted();
        assertEquals(HomeActivity.class.getName(), buy.getComponent().getClassName());
        // Delivers the intent to the running instance through onNewIntent, as the system does for
        // a singleTask activity.
        controller.newIntent(buy);
        Screens.waitFor("the pay tab", () -> home.findViewById(R.id.fr_tv) != null);
        assertEquals("套餐", text(home, R.id.fr_tv));
    }

    @Test
    public void logoutEndsTheSessionAndReturnsToLogin() {
        HomeActivity home = meTab(Screens.home("demo", "demo1234"));
        home.findViewById(R.id.me_img_loginout).performClick();
        // Logout finishes home first; the login intent is read only after that.
        Screens.waitFor("home to finish", home::isFinishing);
        Intent login = Screens.nextStarted();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // Logout passes goLoginDoAction 3; the refused-refresh test below expects 2 instead.
        assertEquals(3, login.getIntExtra("goLoginDoAction", 0));
        // The server has no session left for demo_bt, so logout reached the server and was not
        // only handled on the device.
        assertTrue(StandIns.state().sessionsOf(serverUser("demo_bt")).isEmpty());
    }

    @Test
    public void monthlyVipWithoutPhoneShowsTimeLevelAndUnbound() {
        // vipuser logs in as a monthly VIP with no phone bound.
        HomeActivity home = meTab(Screens.homeController("vipuser", "vip12345", true).get());
        assertEquals("vipuser", text(home, R.id.layout_me_rl_tv_user));
        assertEquals("VIP会员", text(home, R.id.layout_me_rl_tv_level));
        // Only the prefix is compared because the remaining time goes on past the day count; the
        // full text serves as the failure message.
        assertTrue(text(home, R.id.layout_me_rl_tv_time), text(home, R.id.layout_me_rl_tv_time).startsWith("剩余时长:199天"));
        assertEquals("未绑定", text(home, R.id.layout_me_tv_isbind));
    }

    @Test
    public void refreshWithASessionTakenOverElsewhereGoesToLogin() {
        HomeActivity home = meTab(Screens.home("demo", "demo1234"));
        // That login takes the only link, so this device's session is no longer accepted when the
        // refresh asks for the info.
        Screens.loginOnAnotherDevice("demo", "demo1234");   // the same user logs in on another device (one link allowed)
        ((SwipeRefreshLayout.OnRefreshListener) home.getSupportFragmentManager()
                .findFragmentById(R.id.frameMainContent)).onRefresh();
        Screens.waitFor("home to finish", home::isFinishing);
        Intent login = Screens.nextStarted();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // A session taken over elsewhere sends goLoginDoAction 2 to the login screen.
        assertEquals(2, login.getIntExtra("goLoginDoAction", 0));
    }
}
