package com.norvotro.btdaili;

import android.app.Activity;
import android.app.Dialog;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import cn.pedant.SweetAlert.SweetAlertDialog;

/** Test helper: clicks, and the app's SweetAlert dialogs (latest shown, waiting for a title, pressing its buttons). */
final class Ui {
    private Ui() {
    }

    /**
     * Clicks the view and runs the main looper: ButterKnife's click listener disables all bound clicks
     * until a runnable it posts has run, and that flag is static.
     */
    static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    static SweetAlertDialog latest() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d instanceof SweetAlertDialog && d.isShowing() ? (SweetAlertDialog) d : null;
    }

    /** Waits until a dialog with this title is showing and returns it. */
    static SweetAlertDialog waitFor(String title) {
        Screens.waitFor("dialog " + title, () -> latest() != null && title.equals(latest().getTitleText()));
        return latest();
    }

    static void press(SweetAlertDialog d, int button) {
        d.getButton(button).performClick();
        Screens.advance(10);
    }
}
