/*
 * Tests the floating windows that KeepAliveService adds through the window manager. Home starts
 * the service, the test runs it by hand, and the shadow window manager's view list is searched by
 * type to find the small or big window. Taps and drags are dispatched as synthetic MotionEvents.
 * The @After hook removes both windows so the next test starts with none.
 */
package com.norvotro.btdaili;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.common.vpn.ui.kalive.FloatWindowBigView;
import com.common.vpn.ui.kalive.FloatWindowManager;
import com.common.vpn.ui.kalive.FloatWindowSmallView;
import com.common.vpn.ui.kalive.KeepAliveService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.List;

/** Floating windows: home starts KeepAliveService, which shows the small window; tapping it opens the big one. */
@RunWith(RobolectricTestRunner.class)
public class FloatWindowTest {

    @After
    public void closeWindows() {
        FloatWindowManager.removeBigWindow(RuntimeEnvironment.getApplication());
        FloatWindowManager.removeSmallWindow(RuntimeEnvironment.getApplication());
    }

    static List<View> windows() {
        // The shadow window manager lists every view currently added, which is how a window's
        // presence is checked.
        ShadowWindowManagerImpl wm = Shadow.extract(RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE));
        return wm.getViews();
    }

    static <T extends View> T window(Class<T> type) {
        T found = null;
        for (View v : windows()) {
            if (type.isInstance(v)) {
                // Fails if two windows of the same type are present; returns null when there is
                // none.
                assertEquals(null, found);
                found = type.cast(v);
            }
        }
        return found;
    }

    static void touch(View v, int action, float x, float y) {
        // Down time and event time are the same moment, with meta state 0; the event is recycled
        // after dispatch.
        MotionEvent e = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, x, y, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
    }

    static void tap(View v) {
        // Down and up at the same point with no move counts as a tap.
        touch(v, MotionEvent.ACTION_DOWN, 20, 10);
        touch(v, MotionEvent.ACTION_UP, 20, 10);
    }

    /** Home starts the service; the service shows the small window. */
    static FloatWindowSmallView smallWindowFromHome() {
        Screens.home("demo", "demo1234");
        // Home only starts the service; the intent it started is taken from the shadow
        // application.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(KeepAliveService.class.getName(), started.getComponent().getClassName());
        // The service is built from that intent and given onStartCommand with flags 0 and start id
        // 1, which shows the small window.
        Robolectric.buildService(KeepAliveService.class, started).create().startCommand(0, 1);
        return window(FloatWindowSmallView.class);
    }

    @Test
    public void homeShowsSmallWindowTapOpensBigOneWhoseButtonsShrinkOrClose() {
        FloatWindowSmallView small = smallWindowFromHome();
        assertNotEquals(null, small);
        tap(small);
        // Tapping replaces the small window with the big one.
        assertEquals(null, window(FloatWindowSmallView.class));
        FloatWindowBigView big = window(FloatWindowBigView.class);

        // back and auto each close the big window and bring the small one back; close removes
        // both.
        big.findViewById(R.id.back).performClick();
        assertEquals(null, window(FloatWindowBigView.class));
        tap(window(FloatWindowSmallView.class));
        window(FloatWindowBigView.class).findViewById(R.id.auto).performClick();
        assertEquals(null, window(FloatWindowBigView.class));
        tap(window(FloatWindowSmallView.class));
        window(FloatWindowBigView.class).findViewById(R.id.close).performClick();
        assertEquals(null, window(FloatWindowBigView.class));
        assertEquals(null, window(FloatWindowSmallView.class));
    }

    @Test
    public void dragMovesTheSmallWindowWithoutOpeningTheBigOne() {
        FloatWindowSmallView small = smallWindowFromHome();
        touch(small, MotionEvent.ACTION_DOWN, 20, 10);
        // Moving from (20, 10) to (120, 310) drags the window.
        touch(small, MotionEvent.ACTION_MOVE, 120, 310);
        touch(small, MotionEvent.ACTION_UP, 120, 310);
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) small.getLayoutParams();
        // The 100 px move in x (20 to 120) ends with params.x at 100, and the release does not
        // count as a tap, so no big window opens.
        assertEquals(100, params.x);
        assertEquals(null, window(FloatWindowBigView.class));
        assertEquals(small, window(FloatWindowSmallView.class));
    }
}
