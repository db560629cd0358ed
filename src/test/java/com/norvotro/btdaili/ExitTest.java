package com.norvotro.btdaili;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.view.KeyEvent;

import com.common.vpn.ui.activities.HomeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVpnService;

import de.blinkt.openvpn.core.VpnStatus;
import standin.ServerState;

/** Leaving the app: back twice on the home screen logs out on the server and stops the VPN. */
@RunWith(RobolectricTestRunner.class)
public class ExitTest {
    private ServerState state;
    private ServerState.User demo;

    @Before
    public void servers() {
        state = Screens.freshServers();
        demo = state.findUser("demo_bt");
    }

    /** The armed back press is a static flag; a test ending inside its 2 s must not hand it to the next test. */
    @After
    public void disarm() throws Exception {
        java.lang.reflect.Field f = HomeActivity.class.getDeclaredField("exitPending");
        f.setAccessible(true);
        f.set(null, false);
    }

    private static void back(HomeActivity home) {
        // Toasts are cleared so the latest toast always belongs to this press.
        ShadowToast.reset();
        home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void backTwiceLogsOutAndStopsVpn() {
        HomeActivity home = LoginTest.logIn("demo", "demo1234");
        // A null prepare result means VPN permission counts as granted, so connectVpn can start
        // without asking.
        ShadowVpnService.setPrepareResult(null);
        ServerState.Server line = state.findServer("GZ-001");
        assertNull(home.connectVpn(false, line.name, line.ip, line.vpnUser, line.vpnPassword, line.port, ""));
        Screens.waitFor("the VPN", () -> VpnStatus.getLastLevel() == VpnStatus.ConnectionStatus.LEVEL_CONNECTED);

        back(home);
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        // 1.5 s is inside the two-second window, so the second press exits.
        Screens.advance(1500);
        back(home);
        assertEquals("正在退出程序...", Ui.latest().getTitleText());
        // Exit is done once the user's sessions are gone on the server and the engine reports not
        // connected.
        Screens.waitFor("the logout", () -> state.sessionsOf(demo).isEmpty()
                && VpnStatus.getLastLevel() == VpnStatus.ConnectionStatus.LEVEL_NOTCONNECTED);
        // exitProcess then finishes and calls System.exit(0) one second later; the test stops here.
    }

    @Test
    public void secondBackAfterTwoSecondsOnlyWarnsAgain() {
        HomeActivity home = LoginTest.logIn("demo", "demo1234");
        back(home);
        // 2.1 s is past the window, so the second press only warns again and the session stays.
        Screens.advance(2100);
        back(home);
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertEquals(1, state.sessionsOf(demo).size());
    }
}
