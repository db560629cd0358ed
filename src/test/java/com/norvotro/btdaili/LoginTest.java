/*
 * Drives the login screen under Robolectric against the servers that Screens.freshServers sets up,
 * then checks both the screen and the server's session table. Tests call fill, submit and
 * followHome in that order; logIn chains the three for other test classes, and RegisterTest reuses
 * them directly. Error cases read the error dialog through loginError, which confirms the dialog
 * before returning so the next attempt starts from the form. The server-side user for a typed name
 * carries a "_bt" suffix, so a login as "demo" is checked through findUser("demo_bt").
 */
package com.norvotro.btdaili;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.Button;
import android.widget.CheckBox;

import com.common.vpn.ui.activities.HomeActivity;
import com.common.vpn.ui.activities.LoginActivity;
import com.common.vpn.ui.fragment.MainFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.pedant.SweetAlert.SweetAlertDialog;
import standin.ServerState;

/** Login against the stand-in: success to the home tab, input errors, server errors, forced login, remembered auto-login. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    /**
     * Server state returned by Screens.freshServers for this test; the assertions read its users
     * and sessions after the app has talked to the server.
     */
    private ServerState state;

    @Before
    public void servers() {
        // Runs before every test, so each test starts from a fresh state and the session counts
        // below cannot carry over from an earlier test.
        state = Screens.freshServers();
    }

    /**
     * Types into both login fields; RegisterTest also uses it to log in with the name it has just
     * registered.
     */
    static void fill(LoginActivity login, String name, String password) {
        Ui.type(login, R.id.et_login_name, name);
        Ui.type(login, R.id.et_login_password, password);
    }

    static void submit(LoginActivity login) {
        Ui.click(login, R.id.btn_login_submit);
    }

    /** Follows the app to HomeActivity, with the services it binds answering. */
    static HomeActivity followHome() {
        Screens.bindHomeServices();
        return Screens.follow(HomeActivity.class);
    }

    /** Logs in through the login screen and returns the home screen. */
    static HomeActivity logIn(String name, String password) {
        // setup() runs the activity through create, start and resume, so the form is on screen
        // before anything is typed.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        fill(login, name, password);
        submit(login);
        return followHome();
    }

    private String loginError(LoginActivity login, String name, String password) {
        fill(login, name, password);
        submit(login);
        // Waits until the newest dialog is an error dialog; input checks and server replies both
        // end there, server replies only once they have come back.
        Screens.waitFor("an error", () -> Ui.latest() != null
                && Ui.latest().getAlerType() == SweetAlertDialog.ERROR_TYPE);
        SweetAlertDialog d = Ui.latest();
        // Confirms the error before the caller's next attempt; title and content are still read
        // from the same dialog object afterwards.
        Ui.press(d, SweetAlertDialog.BUTTON_CONFIRM);
        // For example, an empty name gives "参数错误: 请输入登录用户名！".
        return d.getTitleText() + ": " + d.getContentText();
    }

    @Test
    public void loginOpensHomeOnHomeTab() {
        HomeActivity home = logIn("demo", "demo1234");
        System.out.println(Screens.screen(home));
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.frameMainContent) instanceof MainFragment);
        // -1 is the page HomeActivity reports when it shows the home tab right after login.
        assertEquals(-1, home.getPage());
        // Exactly one server session for this user after a single login.
        assertEquals(1, state.sessionsOf(state.findUser("demo_bt")).size());
        // A non-null verification packet shows that userInfo was filled from the login reply.
        assertNotNull(home.getApp().userInfo.buildVerificationPacket());
    }

    @Test
    public void inputErrorsAreAnsweredOnScreen() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals("参数错误: 请输入登录用户名！", loginError(login, "", "demo1234"));
        assertEquals("参数错误: 请输入用户密码！", loginError(login, "demo", ""));
        // A two-letter name fails the format check; only the prefix is compared because the
        // message goes on past it.
        assertTrue(loginError(login, "ab", "demo1234").startsWith("参数格式错误: 登录用户名格式不正确"));
        // None of the three input errors reached the server, so the session table is still empty.
        assertTrue(state.sessions.isEmpty());
    }

    @Test
    public void serverRejectsUnknownUserAndWrongPassword() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals("登录失败: 用户名不存在", loginError(login, "nobody", "demo1234"));
        // Both refusals come back from the server under the title 登录失败, with the reason as the
        // content.
        assertEquals("登录失败: 密码不正确", loginError(login, "demo", "wrong123"));
    }

    @Test
    public void connectionLimitOffersForcedLogin() {
        ServerState.User demo = state.findUser("demo_bt");
        // An already open session for demo_bt fills its connection limit, so the next login is
        // refused with an offer to force it.
        state.openSession(demo, ServerState.LINK_TRAFFIC, "");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        fill(login, "demo", "demo1234");
        submit(login);
        SweetAlertDialog d = Ui.waitFor("登录失败");
        assertTrue(d.getContentText().startsWith("用户连接数已满"));
        assertEquals("强制登录", d.getConfirmText());
        Ui.press(d, SweetAlertDialog.BUTTON_CONFIRM);
        followHome();
        // Still one session, not two: the forced login takes the place of the session opened
        // above.
        assertEquals(1, state.sessionsOf(demo).size());
    }

    @Test
    public void rememberedPasswordAutoLogsInAfterFourSeconds() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((CheckBox) login.findViewById(R.id.cb_login_pass)).setChecked(true);
        ((CheckBox) login.findViewById(R.id.cb_login_auto)).setChecked(true);
        // With both boxes checked above, this login saves the name and password and turns on
        // auto-login for the next launch.
        fill(login, "demo", "demo1234");
        submit(login);
        followHome();
        // Drops the first login's session so the automatic login is not refused by the connection
        // limit and the count below is exactly one.
        state.sessions.clear();

        LoginActivity next = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals("demo", Ui.text(next, R.id.et_login_name));
        Button submit = next.findViewById(R.id.btn_login_submit);
        // The countdown starts at 4 seconds; after 1000 ms it reads 3, and after 3000 ms more (4 s
        // in total) the login is submitted without a click.
        assertEquals("(4秒)后自动登录", submit.getText().toString());
        Screens.advance(1000);
        assertEquals("(3秒)后自动登录", submit.getText().toString());
        Screens.advance(3000);
        followHome();
        assertEquals(1, state.sessionsOf(state.findUser("demo_bt")).size());
    }
}
