package com.norvotro.btdaili;

import android.app.Dialog;

import org.robolectric.shadows.ShadowDialog;

import cn.pedant.SweetAlert.SweetAlertDialog;

/** Test helper: the app's SweetAlert dialogs (latest shown, waiting for a title, pressing its buttons). */
final class Alerts {
    private Alerts() {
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
