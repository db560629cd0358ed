/*
 * Binds ResetPhoneActivity's views and click handlers to its layout after the base activity binder
 * has run, and clears those fields again on unbind. Three views get debounced click listeners that
 * forward to onRefreshCode, onCallHotLine and onReplaceSubmit. The remaining views are plain field
 * bindings.
 */
package com.common.vpn.ui.activities;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.common.vpn.ui.base.BaseGenericActivity$$ViewBinder;
import com.norvotro.btdaili.R;

public class ResetPhoneActivity$$ViewBinder<T extends ResetPhoneActivity> extends BaseGenericActivity$$ViewBinder<T> {

    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        // The base binder runs first, so the inherited fields are bound before this activity's own
        // views are looked up.
        super.bind(finder, target, source);

        View view;
        // findRequiredView fails with the quoted description if the layout lacks this id, so every
        // id used here must exist in the activity's layout.
        view = finder.findRequiredView(source, R.id.iv_modify_code, "field 'iv_modify_code' and method 'onRefreshCode'");
        target.iv_modify_code = finder.castView(view, R.id.iv_modify_code, "field 'iv_modify_code'");
        // DebouncingOnClickListener drops clicks that come too soon after the previous one, so a
        // fast double tap refreshes the captcha only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onRefreshCode();
            }
        });
        target.timerBtn = finder.castView(finder.findRequiredView(source, R.id.bt_send_code, "field 'timerBtn'"), R.id.bt_send_code, "field 'timerBtn'");
        target.et_replace_phone = finder.castView(finder.findRequiredView(source, R.id.et_replace_phone, "field 'et_replace_phone'"), R.id.et_replace_phone, "field 'et_replace_phone'");
        target.et_replace_code = finder.castView(finder.findRequiredView(source, R.id.et_replace_code, "field 'et_replace_code'"), R.id.et_replace_code, "field 'et_replace_code'");
        target.et_modify_code = finder.castView(finder.findRequiredView(source, R.id.et_modify_code, "field 'et_modify_code'"), R.id.et_modify_code, "field 'et_modify_code'");
        view = finder.findRequiredView(source, R.id.tv_replace_phone_hotline, "field 'tv_replace_phone_hotline' and method 'onCallHotLine'");
        target.tv_replace_phone_hotline = finder.castView(view, R.id.tv_replace_phone_hotline, "field 'tv_replace_phone_hotline'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onCallHotLine();
            }
        });
        // The submit view is looked up only to attach its click listener. No field receives it, so
        // unbind has nothing to clear for it.
        view = finder.findRequiredView(source, R.id.tv_replace_submit, "method 'onReplaceSubmit'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onReplaceSubmit();
            }
        });
    }

    @Override
    public void unbind(T target) {
        super.unbind(target);

        // Nulling the fields releases the activity's view references; the click listeners stay
        // attached to the views themselves.
        target.iv_modify_code = null;
        target.timerBtn = null;
        target.et_replace_phone = null;
        target.et_replace_code = null;
        target.et_modify_code = null;
        target.tv_replace_phone_hotline = null;
    }
}
