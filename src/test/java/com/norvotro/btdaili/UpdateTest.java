/*
 * Tests the update path against the StandIns web server: a newer version is offered, storage
 * permission is granted, the APK is downloaded and the installer is started, or the download
 * fails. The system properties set in @Before give the server version 12, named 1.2, before
 * freshServers reloads its data. @After clears them and reloads again so later tests get the
 * server's own data. allowStorage answers the permission request the activity made, and
 * waitInstaller waits for the VIEW intent with the APK type. The failure tests point downloadUrl
 * at a missing file.
 */
package com.norvotro.btdaili;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.TextView;

import com.common.vpn.ui.activities.UpdateVersionActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import cn.pedant.SweetAlert.SweetAlertDialog;
import standin.StandIns;

/** Update: version dialog → 更新 → UpdateVersionActivity: storage permission, APK download from the web stand-in, installer. */
@RunWith(RobolectricTestRunner.class)
public class UpdateTest {
    static final String STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;

    @Before
    public void newerVersionOnServer() {
        // Set before freshServers so that its reload reads them.
        System.setProperty("standin.version.newest", "12");
        System.setProperty("standin.version.name", "1.2");
        Screens.freshServers();
    }

    @After
    public void restoreServer() {
        System.clearProperty("standin.version.newest");
        System.clearProperty("standin.version.name");
        StandIns.state().reload();
    }

    /** The user allows the storage permission the activity asked for. */
    static void allowStorage(UpdateVersionActivity update) {
        // Robolectric records the permission request as a started intent with this action. Taking
        // it here also removes it from the queue, so waitInstaller finds the installer next.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", Screens.nextStarted().getAction());
        assertEquals(STORAGE, shadowOf(update).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        // The grant is made first and the result is then delivered by hand with code 3, so any
        // later check of the permission agrees with it.
        update.onRequestPermissionsResult(3, new String[]{STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED});
    }

    static Intent waitInstaller() {
        Intent[] started = new Intent[1];
        Screens.waitFor("the installer", () -> (started[0] = Screens.nextStarted()) != null);
        assertEquals(Intent.ACTION_VIEW, started[0].getAction());
        assertEquals("application/vnd.android.package-archive", started[0].getType());
        // More than 100 000 bytes shows that a real file was written, not an empty or error body.
        assertTrue(new File(started[0].getData().getPath()).length() > 100000);
        return started[0];
    }

    /** Opens UpdateVersionActivity with the version info the launcher got from the stand-in. */
    static UpdateVersionActivity openUpdate() {
        BTApplication app = (BTApplication) RuntimeEnvironment.getApplication();
        // Fills updateInfo and points it at the server's current downloadUrl, so the activity can
        // open without going through LoadingActivity.
        app.updateInfo.update(12, "1.2", 1, 0, StandIns.state().downloadUrl);
        return Robolectric.buildActivity(UpdateVersionActivity.class).setup().get();
    }

    @Test
    public void versionDialogUpdateDownloadsAndStartsInstaller() {
        // LoadingActivity asks the server for the version; with 12 on offer it shows the dialog.
        Robolectric.buildActivity(LoadingActivity.class).setup();
        Screens.waitFor("the version dialog", () -> ShadowDialog.getLatestDialog() != null);
        SweetAlertDialog dialog = (SweetAlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("比特代理有新版本？", dialog.getContentText());
        // Confirm leads to UpdateVersionActivity, which is followed below.
        dialog.getButton(SweetAlertDialog.BUTTON_CONFIRM).performClick();
        UpdateVersionActivity update = Screens.follow(UpdateVersionActivity.class);
        assertTrue(Screens.screen(update).contains("发现最新版本：1.2"));

        allowStorage(update);
        Intent installer = waitInstaller();
        assertTrue(installer.getData().getPath().endsWith("/bitdaili/bt_app.apk"));
        assertEquals("正在自动为您安装App新版本", Ui.text(update, R.id.txtUpdateInfo));
    }

    @Test
    public void failedDownloadIsRetriedWithProgress() {
        String url = StandIns.state().downloadUrl;
        UpdateVersionActivity update = openUpdate();
        // Records every text txtUpdateInfo shows, in order, because the progress messages replace
        // one another.
        List<String> shown = new ArrayList<>();
        ((TextView) update.findViewById(R.id.txtUpdateInfo)).addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int a, int b, int c) { }
            public void onTextChanged(CharSequence s, int a, int b, int c) { }
            public void afterTextChanged(Editable s) { shown.add(s.toString()); }
        });
        StandIns.state().downloadUrl = url + ".moved"; // the first attempt finds no file
        allowStorage(update);
        // Waits until the failed attempt has posted something to the main looper, then restores
        // the URL so that the retry finds the file.
        Screens.waitFor("the first attempt's reply", () -> !shadowOf(Looper.getMainLooper()).isIdle());
        StandIns.state().downloadUrl = url;
        waitInstaller();
        assertTrue(shown.get(0).startsWith("正在下载bt_app.apk文件，进度："));
        // The 100% message comes second to last, because one more text follows it when the
        // download has finished.
        assertEquals("正在下载bt_app.apk文件，进度：100%", shown.get(shown.size() - 2));
    }

    @Test
    public void downloadFailingTwiceShowsTheErrorDialog() {
        UpdateVersionActivity update = openUpdate();
        StandIns.state().downloadUrl += ".moved"; // the file is gone from the site
        allowStorage(update);
        // Both attempts fail here, so the wait ends only when the error dialog is showing.
        Screens.waitFor("the error dialog", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing());
        assertEquals("下载bt_app.apk文件出错！", ((SweetAlertDialog) ShadowDialog.getLatestDialog()).getTitleText());
        assertTrue(Ui.text(update, R.id.txtUpdateInfo).startsWith("抱歉！下载App新版本安装文件出错"));
        // No installer was started, and the activity stays open with the error.
        assertNull(Screens.nextStarted());
        assertFalse(update.isFinishing());
    }
}
