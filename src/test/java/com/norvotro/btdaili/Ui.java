/*
 * UI helpers for the test classes: reading and typing text, tapping views with ButterKnife's
 * debounce in mind, and finding and pressing SweetAlertDialog buttons. click and press run the
 * main looper after a tap so the next tap is accepted. enableClicks resets the same static flag by
 * reflection at the start of each login. latest is the base of waitFor here and of the login wait
 * in Screens.
 */
package com.norvotro.btdaili;

import android.app.Activity;
import android.app.Dialog;
import android.widget.EditText;
import android.widget.TextView;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;

import butterknife.internal.DebouncingOnClickListener;
import cn.pedant.SweetAlert.SweetAlertDialog;

/**
 * Test helper: texts and clicks, and the app's SweetAlert dialogs (latest shown, waiting for a title, pressing its
 * buttons).
 */
final class Ui {
    private Ui() {
    }

    /**
     * Throws NullPointerException if the id is not on the screen and ClassCastException if the
     * view is not a TextView.
     */
    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /**
     * Clicks the view and runs the main looper: ButterKnife's click listener disables all bound clicks
     * until a runnable it posts has run, and that flag is static.
     */
    static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    /**
     * Turns ButterKnife's clicks back on: a test that ended before the looper ran after its last click leaves the
     * static flag off, and its re-enabling runnable went with that test's looper.
     */
    static void enableClicks() {
        try {
            // Reached by its field name; if ButterKnife's private static field is not found, the
            // test fails with an AssertionError.
            Field enabled = DebouncingOnClickListener.class.getDeclaredField("enabled");
            enabled.setAccessible(true);
            // The target is null because the field is static.
            enabled.setBoolean(null, true);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    static SweetAlertDialog latest() {
        Dialog d = ShadowDialog.getLatestDialog();
        // Only a showing SweetAlertDialog counts; a dismissed one or a dialog of another class
        // gives null.
        return d instanceof SweetAlertDialog && d.isShowing() ? (SweetAlertDialog) d : null;
    }

    /** Waits until a dialog with this title is showing and returns it. */
    static SweetAlertDialog waitFor(String title) {
        // The title is compared with equals, so a different title keeps the wait going until the
        // 15 s timeout.
        Screens.waitFor("dialog " + title, () -> latest() != null && title.equals(latest().getTitleText()));
        return latest();
    }

    static void press(SweetAlertDialog d, int button) {
        d.getButton(button).performClick();
        // 10 ms of looper time runs the button's follow-up work, including the runnable that turns
        // clicks back on.
        Screens.advance(10);
    }
}
