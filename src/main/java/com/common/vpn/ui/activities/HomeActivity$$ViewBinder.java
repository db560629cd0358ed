/*
 * Connects a HomeActivity to its inflated layout. bind looks up each required view by resource id
 * and casts it into the matching field of the target. It also attaches debounced click listeners
 * to the four bottom layout containers, and these call the target's tab-click methods. unbind
 * clears only the nine view fields, so the listeners stay on the views. bind must run after the
 * target's layout exists, because every lookup is required.
 */
package com.common.vpn.ui.activities;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.norvotro.btdaili.R;

public class HomeActivity$$ViewBinder<T extends HomeActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        // One variable is reused for every lookup. findRequiredView fails with an error that names
        // the quoted field or method when the id is absent from source, so a layout without any of
        // these ids stops binding.
        View view;
        view = finder.findRequiredView(source, R.id.imgHome, "field 'imgHome'");
        // castView casts to the field's declared type, here ImageView, and reports the quoted
        // field name if the view has another type.
        target.imgHome = finder.castView(view, R.id.imgHome, "field 'imgHome'");
        view = finder.findRequiredView(source, R.id.txtHome, "field 'txtHome'");
        target.txtHome = finder.castView(view, R.id.txtHome, "field 'txtHome'");
        view = finder.findRequiredView(source, R.id.imgSetting, "field 'imgSetting'");
        target.imgSetting = finder.castView(view, R.id.imgSetting, "field 'imgSetting'");
        view = finder.findRequiredView(source, R.id.txtSetting, "field 'txtSetting'");
        target.txtSetting = finder.castView(view, R.id.txtSetting, "field 'txtSetting'");
        view = finder.findRequiredView(source, R.id.imgLog, "field 'imgLog'");
        target.imgLog = finder.castView(view, R.id.imgLog, "field 'imgLog'");
        view = finder.findRequiredView(source, R.id.txtLog, "field 'txtLog'");
        target.txtLog = finder.castView(view, R.id.txtLog, "field 'txtLog'");
        view = finder.findRequiredView(source, R.id.imgUser, "field 'imgUser'");
        target.imgUser = finder.castView(view, R.id.imgUser, "field 'imgUser'");
        view = finder.findRequiredView(source, R.id.txtUser, "field 'txtUser'");
        target.txtUser = finder.castView(view, R.id.txtUser, "field 'txtUser'");
        view = finder.findRequiredView(source, R.id.relayoutHome, "field 'relayoutHome'");
        target.relayoutHome = finder.castView(view, R.id.relayoutHome, "field 'relayoutHome'");
        // The four layout containers are looked up only to attach listeners and are never stored
        // on the target.
        view = finder.findRequiredView(source, R.id.layoutHome, "method 'onLayoutHomeClicked'");
        // DebouncingOnClickListener suppresses rapid repeated clicks, so a quick double tap on a
        // tab runs the click method once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onLayoutHomeClicked();
            }
        });
        view = finder.findRequiredView(source, R.id.layoutSetting, "method 'onLayoutSettingClicked'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onLayoutSettingClicked();
            }
        });
        view = finder.findRequiredView(source, R.id.layoutLog, "method 'onLayoutLogClicked'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onLayoutLogClicked();
            }
        });
        view = finder.findRequiredView(source, R.id.layoutUser, "method 'onLayoutUserClicked'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onLayoutUserClicked();
            }
        });
    }

    /**
     * Reverses only the field assignments made in bind; the four click listeners stay attached and
     * still call the target.
     */
    @Override
    public void unbind(T target) {
        target.imgHome = null;
        target.txtHome = null;
        target.imgSetting = null;
        target.txtSetting = null;
        target.imgLog = null;
        target.txtLog = null;
        target.imgUser = null;
        target.txtUser = null;
        target.relayoutHome = null;
    }
}
