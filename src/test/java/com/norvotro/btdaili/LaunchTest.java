package com.norvotro.btdaili;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.common.vpn.ui.activities.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The start: the launcher checks its version with the stand-in server and the login screen appears. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void launcherChecksVersionThenOpensLogin() {
        Screens.startServers();
        LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class).setup().get();
        System.out.println(Screens.screen(loading));
        assertTrue(Screens.texts(loading.getWindow().getDecorView()).contains("当前版本：1.1"));

        // The version check answers asynchronously, so the test polls for any toast before reading
        // its text.
        Screens.waitFor("the version reply", () -> ShadowToast.getLatestToast() != null);
        assertEquals("当前为最新版本！", ShadowToast.getTextOfLatestToast());
        // The 2 s advance lets the move to login happen before follow looks for the started
        // activity.
        Screens.advance(2000);
        LoginActivity login = Screens.follow(LoginActivity.class);
        System.out.println(Screens.screen(login));
    }
}
