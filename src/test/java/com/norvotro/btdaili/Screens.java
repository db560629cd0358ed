package com.norvotro.btdaili;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.common.vpn.VpnImp.request.VpnLoginTask;
import com.common.vpn.VpnImp.vpnms.thriftStruct.UserLoginInfoStruct;
import com.common.vpn.common.util.AppInfoUtil;
import com.common.vpn.common.util.NumberParser;
import com.common.vpn.ui.activities.HomeActivity;
import com.common.vpn.ui.enumeration.UserLoginLinkModeEnum;
import com.common.vpn.ui.enumeration.UserLoginModeEnum;
import com.common.vpn.ui.enumeration.UserTypeEnum;
import com.common.vpn.ui.fragment.MainFragment;
import com.common.vpn.ui.service.BkCheckStatusService;
import com.norvotro.zlsdk.VpnManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowVpnService;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import de.blinkt.openvpn.core.OpenVPNService;
import standin.ServerState;
import standin.StandIns;

/**
 * Test helper: the stand-in servers, logging in against them and opening home, waiting on background tasks,
 * and following the screens the app opens.
 */
public final class Screens {
    private Screens() {
    }

    public static void startServers() {
        StandIns.startAll();
    }

    /** Starts the stand-ins and gives them back their own data (settings, users; no sessions or SMS); returns it. */
    public static ServerState freshServers() {
        startServers();
        StandIns.state().reload();
        return StandIns.state();
    }

    /**
     * Sends VpnLoginTask to the stand-in as LoginActivity does, forced (earlier sessions give way), and returns
     * the reply. The user is the name as typed on the login screen; the app adds "_bt".
     */
    public static Bundle login(String user, String password, boolean monthly) {
        startServers();
        UserLoginInfoStruct info = new UserLoginInfoStruct();
        info.userName = user + "_bt";
        info.password = password;
        info.timeMode = (byte) (monthly ? 1 : -1);
        info.forceLogin = true;
        info.clientType = 2;
        info.productName = "btdaili";
        info.extraInfo = "";
        info.versionCode = String.valueOf(AppInfoUtil.getVersionCode(RuntimeEnvironment.getApplication()));
        info.reserved = "0";
        final Bundle[] reply = new Bundle[1];
        new Thread(new VpnLoginTask(new Handler(Looper.getMainLooper(), m -> (reply[0] = m.getData()) != null), info)).start();
        waitFor("the login reply", () -> reply[0] != null);
        assertEquals("login error", 0, reply[0].getByte("ErrorNum"));
        return reply[0];
    }

    /** Logs in (not monthly) and opens home on its home tab; see {@link #homeController}. */
    public static HomeActivity home(String user, String password) {
        return homeController(user, password, false).get();
    }

    /**
     * Logs in and keeps what LoginActivity keeps (vpnAccount, LoginHandler's userInfo.update, onLoginSuccess's token),
     * then opens HomeActivity, with the VPN allowed, the engine idle and its services bound, and waits for its
     * home tab.
     */
    public static ActivityController<HomeActivity> homeController(String user, String password, boolean monthly) {
        Bundle r = login(user, password, monthly);
        BTApplication app = (BTApplication) RuntimeEnvironment.getApplication();
        app.vpnAccount.save(user + "_bt", password, UserLoginModeEnum.Normal);
        app.userInfo.update(r.getString("UserID"), r.getString("SessionID"), r.getString("ProcessID"),
                UserLoginLinkModeEnum.fromValue((byte) NumberParser.parseInt(r.getString("LinkMode"), -1)),
                UserTypeEnum.fromValue((byte) NumberParser.parseInt(r.getString("UserType"), -1)));
        app.setToken(user + "_bt");
        ShadowVpnService.setPrepareResult(null);
        VpnManager.getInstance().stop(); // the engine's state is static: start each test idle
        Ui.enableClicks();
        bindHomeServices();
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        waitFor("the home tab", () -> main(controller.get()) != null);
        return controller;
    }

    /**
     * Answers the two services HomeActivity binds, each intent with its own binder: the VPN engine, and a
     * created BkCheckStatusService (its onCreate starts the status and the 90 s session checks).
     */
    public static void bindHomeServices() {
        Application app = RuntimeEnvironment.getApplication();
        Intent vpn = new Intent(app, OpenVPNService.class).setAction("de.blinkt.openvpn.START_SERVICE");
        Shadows.shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(vpn, vpn.getComponent(),
                new OpenVPNService().onBind(null));
        Intent check = new Intent(app, BkCheckStatusService.class);
        Shadows.shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(check, check.getComponent(),
                Robolectric.buildService(BkCheckStatusService.class).create().get().onBind(null));
    }

    /** Home's MainFragment (the home tab), or null. */
    public static MainFragment main(HomeActivity home) {
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f instanceof MainFragment) return (MainFragment) f;
        }
        return null;
    }

    /** Runs the main looper (and its clock, in small steps) until the condition holds. */
    public static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    public static void advance(long millis) {
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** The next activity the app asked to start, or null. */
    public static Intent nextStarted() {
        return Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Waits for the app to start an activity, then creates and shows it. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T follow(Class<T> expected) {
        final Intent[] started = new Intent[1];
        waitFor("a started " + expected.getSimpleName(), () -> (started[0] = nextStarted()) != null);
        if (!started[0].getComponent().getClassName().equals(expected.getName())) {
            throw new AssertionError("started " + started[0].getComponent().getClassName());
        }
        return Robolectric.buildActivity(expected, started[0]).setup().get();
    }

    /** The texts of the visible views below root, joined by " | ". */
    public static String texts(View root) {
        StringBuilder sb = new StringBuilder();
        collect(root, sb);
        return sb.toString();
    }

    private static void collect(View v, StringBuilder sb) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            sb.append(sb.length() > 0 ? " | " : "").append(((TextView) v).getText());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), sb);
            }
        }
    }

    public static String screen(Activity a) {
        return a.getClass().getSimpleName() + ": " + texts(a.getWindow().getDecorView());
    }
}
