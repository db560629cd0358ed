package com.norvotro.btdaili;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.os.Message;

import com.common.vpn.ui.activities.LoginActivity;
import com.common.vpn.ui.activities.UpdateVersionActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import cn.pedant.SweetAlert.SweetAlertDialog;
import standin.ServerState;
import standin.StandIns;

/** The launcher's version check against the stand-in: newer version, version below the lowest, server down. */
@RunWith(RobolectricTestRunner.class)
public class LaunchVersionTest {
    private ServerState state;

    @Before
    public void servers() {
        state = Screens.freshServers();
    }

    /** Later tests expect the stand-in's own version settings. */
    @After
    public void restoreVersions() {
        StandIns.state().reload();
    }

    private SweetAlertDialog launchUntilUpdateDialog() {
        Robolectric.buildActivity(LoadingActivity.class).setup();
        // Launches and waits for the dialog titled 更新提示, returning it.
        return Ui.waitFor("更新提示");
    }

    @Test
    public void newerVersionOffersUpdateOrLogin() {
        // A newest version of 12 above the installed one makes the check offer an update.
        state.newestVersion = 12;
        SweetAlertDialog dialog = launchUntilUpdateDialog();
        assertEquals("比特代理有新版本？", dialog.getContentText());
        Ui.press(dialog, SweetAlertDialog.BUTTON_CONFIRM);
        Screens.follow(UpdateVersionActivity.class);

        // A second launch tests the cancel path, which reaches login after 2 s.
        dialog = launchUntilUpdateDialog();
        Ui.press(dialog, SweetAlertDialog.BUTTON_CANCEL);
        Screens.advance(2000);
        Screens.follow(LoginActivity.class);
    }

    @Test
    public void belowLowestVersionForcesUpdate() {
        state.newestVersion = 12;
        // With lowest also at 12 the installed version is below it, so the dialog forces the
        // update.
        state.lowestVersion = 12;
        SweetAlertDialog dialog = launchUntilUpdateDialog();
        assertEquals("当前版本过旧，请进行更新！", dialog.getContentText());
        assertFalse(dialog.isShowCancelButton());
        Ui.press(dialog, SweetAlertDialog.BUTTON_CONFIRM);
        Screens.follow(UpdateVersionActivity.class);
    }

    @Test
    public void serverDownReportsFailureThenLogin() {
        StandIns.stopAll();
        try {
            Robolectric.buildActivity(LoadingActivity.class).setup();
            Screens.waitFor("the failed check", () -> ShadowToast.getLatestToast() != null);
            assertEquals("版本更新检测失败！", ShadowToast.getTextOfLatestToast());
            Screens.advance(2000);
            Screens.follow(LoginActivity.class);
        } finally {
            Screens.startServers();
        }
    }

    /** The version check's reply after the launch screen was destroyed and collected is dropped. */
    @Test
    public void aReplyAfterTheScreenIsCollectedIsDropped() {
        // The handler is given an activity that was never set up, and its weak reference is
        // cleared to act as if collected; an empty message must then be handled without throwing.
        LoadingActivity.UpdateCheckHandler handler =
                new LoadingActivity.UpdateCheckHandler(Robolectric.buildActivity(LoadingActivity.class).get());
        handler.activityRef.clear();
        handler.handleMessage(new Message()); // ErrorNum 0: the version info
    }
}
