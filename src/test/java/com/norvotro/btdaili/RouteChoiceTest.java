/*
 * Tests the route choice screen that home opens from its line selector: the province tab with its
 * letter index, the static line tab, and the choice each hands back to home. The screen is built
 * by hand from the intent home started, and deliver returns its result through home's shadow as
 * the system would, so openRoutes runs first and its intent is kept for deliver. until, find and
 * click are shared with other test classes: find searches visible views for an exact text, and
 * click asserts a match before clicking it. The last tests cover a session ended elsewhere, a
 * request with no session at all and a province whose lines have gone.
 */
package com.norvotro.btdaili;

import static com.norvotro.btdaili.Screens.home;
import static com.norvotro.btdaili.Screens.loginOnAnotherDevice;
import static com.norvotro.btdaili.Ui.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.common.vpn.VpnImp.request.RegionListTask;
import com.common.vpn.ui.activities.HomeActivity;
import com.common.vpn.ui.activities.LoginActivity;
import com.common.vpn.ui.activities.RouteChoiceActivity;
import com.common.vpn.ui.bean.GridBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.ServerState;
import standin.StandIns;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Home's line selector: the route choice screen, its two tabs, and the line it hands back to home. */
@RunWith(RobolectricTestRunner.class)
public class RouteChoiceTest {

    // ---- shared helpers (ConnectTest, DisconnectTest, SessionCheckTest use them too) ----

    /** Lets the clock run in 100 ms steps (pollers, countdowns, delays) until the condition holds. */
    static void until(String what, BooleanSupplier condition) {
        // A 20 s wall-clock limit, not virtual time: the steps below move only the looper clock,
        // which by itself would never time out.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting for " + what);
            // Each round moves the main looper 100 ms on, running the handler posts and timers due
            // by then.
            Screens.advance(100);
            try {
                // The short real sleep gives tasks on other threads time to answer before the
                // condition is checked again.
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The visible view showing exactly this text, or null. */
    static View find(View root, String text) {
        // An invisible view hides its whole subtree, so text in a hidden tab or collapsed list is
        // never found.
        if (root.getVisibility() != View.VISIBLE) return null;
        // Only an exact match of the whole text counts; the search is depth-first and returns the
        // first match in child order.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View v = find(((ViewGroup) root).getChildAt(i), text);
                if (v != null) return v;
            }
        }
        return null;
    }

    static void click(Activity a, String text) {
        click(a.getWindow().getDecorView(), text);
    }

    static void click(View root, String text) {
        View v = find(root, text);
        // On failure the message lists the texts on screen, showing what was there instead.
        assertNotNull("no view shows " + text + ": " + Screens.texts(root), v);
        v.performClick();
    }

    /** Taps home's line selector and shows the route choice screen with its provinces loaded. */
    static RouteChoiceActivity openRoutes(HomeActivity home, Intent[] request) {
        Screens.advance(100); // a tap comes in a later frame than the last one
        home.findViewById(R.id.tv_line_select).performClick();
        request[0] = Screens.nextStarted();
        assertEquals(RouteChoiceActivity.class.getName(), request[0].getComponent().getClassName());
        // Built from the intent home started, so it carries home's extras; 四川 appearing means the
        // province list has loaded.
        RouteChoiceActivity route = Robolectric.buildActivity(RouteChoiceActivity.class, request[0]).setup().get();
        Screens.waitFor("the provinces", () -> find(route.getWindow().getDecorView(), "四川") != null);
        return route;
    }

    /** Hands the finished route screen's result back to home, as the system does. */
    static void deliver(HomeActivity home, Intent request, Activity route) {
        assertTrue(route.isFinishing());
        // Robolectric does not return results by itself; receiveResult passes the route screen's
        // result code and intent to home's onActivityResult for this request.
        shadowOf(home).receiveResult(request, shadowOf(route).getResultCode(), shadowOf(route).getResultIntent());
    }

    // ---- tests ----

    @Test
    public void mixDialTabListsProvincesByPinyinAndALineReturnsToHome() {
        HomeActivity home = home("demo", "demo1234");
        Intent[] request = new Intent[1];
        RouteChoiceActivity route = openRoutes(home, request);
        String screen = Screens.screen(route);
        // The 中国混拨 entry comes first, then the provinces grouped under their pinyin initials: b,
        // g, s.
        assertTrue(screen, screen.matches(".*中国混拨（随机线路） \\| b \\| 北京 .* \\| g \\| 广东 .* \\| s \\| 四川 .*"));
        View index = route.findViewById(R.id.navigation); // the letter index: its lowest letter is s
        // ACTION_DOWN at y = height - 1, the bottom pixel of the index, lands on its lowest
        // letter.
        index.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, index.getHeight() - 1, 0));
        assertEquals("s", text(route, R.id.tv_letter_hide));

        // expanding 广东 loads its lines from the server
        View row = (View) find(route.getWindow().getDecorView(), "广东").getParent();
        row.findViewById(R.id.iv_expend).performClick();
        // The city grid sits in the row's parent, beside the row holding the expand button.
        GridView grid = (GridView) ((View) row.getParent()).findViewById(R.id.route_item_city_gv);
        Screens.waitFor("广东's lines", () -> grid.getVisibility() == View.VISIBLE && grid.getAdapter().getCount() == 2);
        assertEquals("广州", ((GridBean) grid.getAdapter().getItem(0)).getLineName());
        assertEquals("深圳", ((GridBean) grid.getAdapter().getItem(1)).getLineName());

        // Position 1 is the second city, 深圳; home shows a city choice with 混拨 appended.
        grid.performItemClick(null, 1, 1);
        deliver(home, request[0], route);
        assertEquals("深圳混拨", text(home, R.id.tv_line_select));
    }

    @Test
    public void aProvinceOr中国混拨ReturnsToHomeSelected() {
        HomeActivity home = home("demo", "demo1234");
        Intent[] request = new Intent[1];
        RouteChoiceActivity route = openRoutes(home, request);
        click(route, "四川");
        deliver(home, request[0], route);
        assertEquals("四川混拨", text(home, R.id.tv_line_select));
        // After 四川 is chosen home connects on its own; the loop runs until the status names the
        // line it got, 成都电信.
        until("the 四川 line", () -> text(home, R.id.txtConnectStatus).equals("已成功连接[成都电信]"));

        route = openRoutes(home, request);
        // The random row returns 中国混拨.
        route.findViewById(R.id.route_choice_rl_radom).performClick();
        deliver(home, request[0], route);
        assertEquals("中国混拨", text(home, R.id.tv_line_select));
    }

    @Test
    public void staticTabListsMaskedLinesAndATapOrRandomReturnsThatLine() {
        HomeActivity home = home("demo", "demo1234");
        Intent[] request = new Intent[1];
        RouteChoiceActivity route = openRoutes(home, request);
        click(route, "静态线路");
        Screens.waitFor("the static lines", () -> find(route.getWindow().getDecorView(), "广州电信-02") != null);
        String screen = Screens.screen(route);
        // Each line is listed with its address, one part of which is shown as *.
        assertTrue(screen, screen.contains("北京电信-01 | 198.51.*.21 | 广州电信-02 | 203.0.*.32 | 成都电信-02 | 192.0.*.52"));

        ((View) find(route.getWindow().getDecorView(), "广州电信-02").getParent()).performClick();
        // Tapping the row holding the name (its parent) returns that exact line.
        deliver(home, request[0], route);
        assertEquals("广州电信-02", text(home, R.id.tv_line_select));

        RouteChoiceActivity again = openRoutes(home, request);
        click(again, "静态线路");
        Screens.waitFor("the static lines", () -> find(again.getWindow().getDecorView(), "广州电信-02") != null);
        // The random row on the static tab returns one of the three listed lines, so any of them
        // is accepted.
        again.findViewById(R.id.route_choice_staticpage_rl_radom).performClick();
        deliver(home, request[0], again);
        assertTrue(text(home, R.id.tv_line_select).matches("北京电信-01|广州电信-02|成都电信-02"));
    }

    @Test
    public void aRejectedSessionWhileChoosingLeadsToLogin() {
        HomeActivity home = home("demo", "demo1234");
        Intent[] request = new Intent[1];
        RouteChoiceActivity route = openRoutes(home, request);
        loginOnAnotherDevice("demo", "demo1234"); // the same user logs in elsewhere; this session ends
        View row = (View) find(route.getWindow().getDecorView(), "北京").getParent();
        // Expanding 北京 asks the server for its lines with the ended session; the refusal closes
        // the route screen.
        row.findViewById(R.id.iv_expend).performClick();
        Screens.waitFor("the route screen to close", route::isFinishing);
        deliver(home, request[0], route);
        Intent next = Screens.nextStarted();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // Home then starts the login screen with goLoginDoAction 3.
        assertEquals(3, next.getIntExtra("goLoginDoAction", 0));
    }

    @Test
    public void withNoSessionTheLineRequestAnswers111Once() throws Exception {
        // Only the servers are needed: no activity or login is set up, and the task is given a
        // null packet.
        Screens.startServers();
        List<Byte> replies = new ArrayList<>();
        Thread task = new Thread(new RegionListTask(
                new Handler(Looper.getMainLooper(), m -> replies.add(m.getData().getByte("ErrorNum"))), null, "北京"));
        task.start();
        // join waits for the task's thread; the advance then delivers its messages on the main
        // looper before the replies are checked.
        task.join();
        Screens.advance(100);
        // Exactly one reply, carrying ErrorNum 111.
        assertEquals(List.of((byte) 111), replies);
    }

    @Test
    public void aCityWithNoLinesIsReportedAndTheProvincesStay() {
        HomeActivity home = home("demo", "demo1234");
        RouteChoiceActivity route = openRoutes(home, new Intent[1]);
        // The province object belongs to StandIns.state(), so changing its regions changes what
        // the server answers.
        ServerState.Province guangdong = StandIns.state().findProvince("广东");
        List<ServerState.Region> regions = guangdong.regions;
        guangdong.regions = new ArrayList<>(); // its lines are gone since the list was loaded
        try {
            View row = (View) find(route.getWindow().getDecorView(), "广东").getParent();
            row.findViewById(R.id.iv_expend).performClick();
            assertEquals("该城市未找到可用线路", Ui.waitFor("提示").getContentText());
        } finally {
            // Restored whether or not the dialog appeared, so later tests still get 广东's lines.
            guangdong.regions = regions;
        }
        // The province list stays on screen after the error.
        assertNotNull(find(route.getWindow().getDecorView(), "北京"));
        assertNotNull(find(route.getWindow().getDecorView(), "四川"));
    }
}
