/*
 * Test helpers for Robolectric tests: they start the StandIns servers, log a user in through
 * LoginActivity and follow the started intent to HomeActivity, and run the main looper until a
 * condition holds. homeController is the main path. It closes the user's leftover server sessions
 * and resets the static engine and click state. It registers binders for home's services, then
 * types and taps on the login screen, waits with waitFor, and builds the next activity through
 * followController. waitFor, advance and nextStarted all act on the one main looper and on the
 * application's queue of started activities, so each call consumes what the app has posted or
 * started so far. texts and screen flatten the visible text for assertion messages.
 */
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
import android.widget.CheckBox;
import android.widget.TextView;

import com.common.vpn.VpnImp.request.VpnLoginTask;
import com.common.vpn.VpnImp.vpnms.thriftStruct.UserLoginInfoStruct;
import com.common.vpn.common.util.AppInfoUtil;
import com.common.vpn.common.util.Md5Util;
import com.common.vpn.ui.activities.HomeActivity;
import com.common.vpn.ui.activities.LoginActivity;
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

import cn.pedant.SweetAlert.SweetAlertDialog;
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

    /**
     * Called on every login path here and more than once in one test (home, then
     * loginOnAnotherDevice), so a repeated call must leave running servers as they are.
     */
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
     * Stands for the same user logging in on another device: a forced VpnLoginTask straight to the stand-in
     * (not through this app, whose login state stays as it was), so this app's session is the one that gives way.
     * The user is the name as typed on the login screen; the stand-in knows it with "_bt".
     */
    public static void loginOnAnotherDevice(String user, String password) {
        startServers();
        UserLoginInfoStruct info = new UserLoginInfoStruct();
        info.userName = user + "_bt";
        info.randomKey = "0";
        // Double hash keyed by randomKey: for password demo1234 the first md5Upper runs over
        // "demo1234", "0" is appended to that digest, and the result is hashed again.
        info.cipherText = Md5Util.md5Upper(Md5Util.md5Upper(password) + info.randomKey);
        info.timeMode = -1;
        info.forceLogin = true;
        // The app's own version code is sent, so the server sees the same version the app under
        // test reports.
        info.versionCode = String.valueOf(AppInfoUtil.getVersionCode(RuntimeEnvironment.getApplication()));
        // One-element array so the handler lambda, which can only capture effectively final
        // variables, can store the reply.
        final Bundle[] reply = new Bundle[1];
        // The task runs on its own thread and replies through a Handler on the main looper; the
        // callback stores the message data and returns true when that data is non-null. The
        // callback only runs when the main looper is run, which waitFor does.
        new Thread(new VpnLoginTask(new Handler(Looper.getMainLooper(), m -> (reply[0] = m.getData()) != null), info)).start();
        waitFor("the login reply", () -> reply[0] != null);
        // ErrorNum 0 is taken as success; any other byte fails with "login error".
        assertEquals("login error", 0, reply[0].getByte("ErrorNum"));
    }

    /** Logs in (not monthly) and opens home on its home tab; see {@link #homeController}. */
    public static HomeActivity home(String user, String password) {
        return homeController(user, password, false).get();
    }

    /**
     * Logs in through LoginActivity (user and password typed, 包月 ticked when monthly, 记住密码 and 自动登录
     * unticked, 登录 tapped) and follows it to HomeActivity, with the VPN allowed, the engine idle and home's
     * services bound; waits for its home tab. The user's stand-in sessions left from earlier tests are closed
     * first, so the (non-forced) login finds a free link.
     */
    public static ActivityController<HomeActivity> homeController(String user, String password, boolean monthly) {
        startServers();
        ServerState state = StandIns.state();
        // Sessions are looked up by the server-side name with "_bt"; when the user has none, the
        // loop does nothing.
        for (ServerState.Session s : state.sessionsOf(state.findUser(user + "_bt"))) {
            state.closeSession(s);
        }
        // A null prepare result means VpnService.prepare returns no consent intent, so the VPN
        // counts as already allowed.
        ShadowVpnService.setPrepareResult(null);
        VpnManager.getInstance().stop(); // the engine's state is static: start each test idle
        // Must come before the first tap below, because an earlier test may have left
        // ButterKnife's static flag off.
        Ui.enableClicks();
        // The binders must be registered before home is created, since home binds its services
        // when it starts.
        bindHomeServices();
        // setup() takes the login screen through create, start and resume and makes it visible, so
        // the views below are ready to use.
        ActivityController<LoginActivity> loginController = Robolectric.buildActivity(LoginActivity.class).setup();
        LoginActivity login = loginController.get();
        ((CheckBox) login.findViewById(R.id.cb_login_pass)).setChecked(false);
        ((CheckBox) login.findViewById(R.id.cb_login_auto)).setChecked(false);
        ((CheckBox) login.findViewById(R.id.cb_login_time)).setChecked(monthly);
        Ui.type(login, R.id.et_login_name, user);
        Ui.type(login, R.id.et_login_password, password);
        Ui.click(login, R.id.btn_login_submit);
        // Two ways out: the login screen finishing (success), or a showing SweetAlert dialog whose
        // type is not PROGRESS_TYPE (a result or error dialog). While only the progress dialog
        // shows, the request is still running.
        waitFor("the login to end", () -> login.isFinishing()
                || (Ui.latest() != null && Ui.latest().getAlerType() != SweetAlertDialog.PROGRESS_TYPE));
        // Not finishing means a dialog ended the wait; its visible texts become the failure
        // message.
        if (!login.isFinishing()) {
            throw new AssertionError("login failed: " + texts(Ui.latest().getWindow().getDecorView()));
        }
        ActivityController<HomeActivity> controller = followController(HomeActivity.class);
        loginController.pause().stop().destroy(); // as the system does with the finished login screen
        // The home tab's fragment can appear after setup returns, so the wait lasts until main()
        // finds it.
        waitFor("the home tab", () -> main(controller.get()) != null);
        return controller;
    }

    /**
     * Answers the two services HomeActivity binds, each intent with its own binder: the VPN engine, and a
     * created BkCheckStatusService (its onCreate starts the status and the 90 s session checks).
     */
    public static void bindHomeServices() {
        Application app = RuntimeEnvironment.getApplication();
        // Binders are registered per intent, so the action and component here must match the
        // intent home binds with, or this binder is never handed out.
        Intent vpn = new Intent(app, OpenVPNService.class).setAction("de.blinkt.openvpn.START_SERVICE");
        // onBind(null) is called on a plain new OpenVPNService that was never created, just to get
        // its binder.
        Shadows.shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(vpn, vpn.getComponent(),
                new OpenVPNService().onBind(null));
        Intent check = new Intent(app, BkCheckStatusService.class);
        // Unlike the VPN engine, this service is built and created through Robolectric so that its
        // onCreate runs before its binder is taken.
        Shadows.shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(check, check.getComponent(),
                Robolectric.buildService(BkCheckStatusService.class).create().get().onBind(null));
    }

    /** Home's MainFragment (the home tab), or null. */
    public static MainFragment main(HomeActivity home) {
        // Returns the first MainFragment in the support fragment list; null until the tab has been
        // added.
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f instanceof MainFragment) return (MainFragment) f;
        }
        return null;
    }

    /** Runs the main looper (and its clock, in small steps) until the condition holds. */
    public static void waitFor(String what, BooleanSupplier condition) {
        // The limit is 15 s of wall-clock time, not looper time. Each pass runs the main looper's
        // due work and sleeps 10 ms so that other threads can post to it, which gives at most
        // about 1500 passes.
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

    /**
     * Moves the main looper's clock forward by millis and runs everything due by then. advance(0)
     * runs only what is already due, such as messages other threads have posted.
     */
    public static void advance(long millis) {
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** The next activity the app asked to start, or null. */
    public static Intent nextStarted() {
        // The queue is consumed: each call removes the intent it returns, so the next call gives
        // the one after it.
        return Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Waits for the app to start an activity, then creates and shows it. */
    public static <T extends Activity> T follow(Class<T> expected) {
        return followController(expected).get();
    }

    /** Waits for the app to start an activity, then creates and shows it; returns its controller. */
    public static <T extends Activity> ActivityController<T> followController(Class<T> expected) {
        final Intent[] started = new Intent[1];
        // Whatever comes first is taken, even an activity of another class, and the check below
        // then fails with its name.
        waitFor("a started " + expected.getSimpleName(), () -> (started[0] = nextStarted()) != null);
        if (!started[0].getComponent().getClassName().equals(expected.getName())) {
            throw new AssertionError("started " + started[0].getComponent().getClassName());
        }
        // Built from the started intent itself, so its extras and action reach the activity as the
        // app sent them.
        return Robolectric.buildActivity(expected, started[0]).setup();
    }

    /** The texts of the visible views below root, joined by " | ". */
    public static String texts(View root) {
        // Depth-first order. For example, a visible layout holding TextViews "A", "" and "B" gives
        // "A | B".
        StringBuilder sb = new StringBuilder();
        collect(root, sb);
        return sb.toString();
    }

    private static void collect(View v, StringBuilder sb) {
        // A view that is not VISIBLE cuts off its whole subtree, children included.
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts are skipped, so no empty entries appear between separators. Buttons and
        // EditTexts are TextViews and count too.
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            sb.append(sb.length() > 0 ? " | " : "").append(((TextView) v).getText());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), sb);
            }
        }
    }

    /**
     * The simple class name, then the texts, e.g. "SetingActivity: …", for assertions and failure
     * messages.
     */
    public static String screen(Activity a) {
        return a.getClass().getSimpleName() + ": " + texts(a.getWindow().getDecorView());
    }
}
