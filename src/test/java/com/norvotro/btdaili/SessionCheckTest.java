/*
 * Robolectric tests of the session checks that BkCheckStatusService runs after login, both logged
 * in as demo through Screens.home, which also registers the service binders home uses. The first
 * test ends the session from outside and moves the looper clock across the 90 s check points,
 * watching for the offline notice and the return to login. The second destroys a check service
 * without a stop request and expects home to bind the service again.
 */
package com.norvotro.btdaili;

import static com.norvotro.btdaili.ConnectTest.dialogTexts;
import static com.norvotro.btdaili.RouteChoiceTest.click;
import static com.norvotro.btdaili.Screens.home;
import static com.norvotro.btdaili.Screens.loginOnAnotherDevice;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.common.vpn.ui.activities.HomeActivity;
import com.common.vpn.ui.activities.LoginActivity;
import com.common.vpn.ui.service.BkCheckStatusService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;

/** BkCheckStatusService verifies the session every 90 s; a session ended elsewhere sends the user to log in. */
@RunWith(RobolectricTestRunner.class)
public class SessionCheckTest {

    @Test
    public void aSessionEndedByALoginElsewhereShowsTheOfflineNoticeAndLeadsToLogin() throws InterruptedException {
        HomeActivity home = home("demo", "demo1234");
        BTApplication app = (BTApplication) RuntimeEnvironment.getApplication();
        Screens.advance(90000); // the first check
        // A real-time pause so the check's reply from another thread can arrive; advance(0) then
        // runs what it posted.
        Thread.sleep(500);
        Screens.advance(0); // it passed: nothing happens
        assertFalse(dialogTexts().contains("用户下线通知"));
        // The credentials are still held, which shows that the first check passed.
        assertTrue(app.userInfo.hasCredentials());

        loginOnAnotherDevice("demo", "demo1234"); // the same user is force-logged in on another device
        // The clock is now 179 000 ms: 1 s short of the second 90 s check at 180 000, so the
        // forced login elsewhere is not noticed yet.
        Screens.advance(89000);
        Thread.sleep(500);
        Screens.advance(0);
        assertTrue(app.userInfo.hasCredentials()); // not checked again yet
        // The last second reaches 180 000 ms, where the second check runs and finds the session
        // gone.
        Screens.advance(1000);
        Screens.waitFor("the offline notice", () -> dialogTexts().contains("用户下线通知"));
        assertTrue(dialogTexts(), dialogTexts().startsWith("用户下线通知 | 当前用户会话信息已过期或被用户其他连接挤下线！"));
        // The credentials are already cleared while the notice is showing, before any button is
        // pressed.
        assertFalse(app.userInfo.hasCredentials());

        // The notice's button starts LoginActivity and finishes home.
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "重新登录");
        Intent next = Screens.nextStarted();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // Read with a default of 0, so a missing goLoginDoAction extra fails against the expected
        // 3.
        assertEquals(3, next.getIntExtra("goLoginDoAction", 0));
        assertTrue(home.isFinishing());
    }

    @Test
    public void aCheckServiceThatStopsUnaskedIsBoundAgain() {
        HomeActivity home = home("demo", "demo1234");
        ShadowApplication app = Shadows.shadowOf(RuntimeEnvironment.getApplication());
        // The count is taken first, so the test needs exactly one more connection whatever home
        // bound at start.
        int bound = app.getBoundServiceConnections().size();
        Robolectric.buildService(BkCheckStatusService.class).create().destroy(); // not asked to stop
        // Runs what the destroy posted to the main looper, so a rebind done there is counted
        // below.
        Screens.advance(0);
        // One new connection means home bound the check service again, and below it stays open.
        assertEquals(bound + 1, app.getBoundServiceConnections().size());
        assertFalse(home.isFinishing());
    }
}
