/*
 * Wires the registration screen's layout views into the activity's fields and click handlers,
 * matching the @Bind and @OnClick annotations declared on the activity. bind runs the base binder
 * first. It then looks up each required view by resource id and casts it to the field's type. For
 * clickable views it also attaches a debouncing listener that calls back into the activity. unbind
 * clears these field references after the base binder has cleared its own. bind must run before
 * activity code touches these fields, and after unbind they are null again.
 */
package com.common.vpn.ui.activities;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.common.vpn.ui.base.BaseGenericActivity$$ViewBinder;
import com.common.vpn.ui.control.TimerButton;
import com.norvotro.btdaili.R;

/**
 * T is bounded by UserRegisterActivity so the package-private fields and handler methods can be
 * assigned and invoked directly on the target.
 */
public class UserRegisterActivity$$ViewBinder<T extends UserRegisterActivity> extends BaseGenericActivity$$ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        // Calling the base binder first binds whatever the parent class declares, so the target is
        // fully populated once this method returns.
        super.bind(finder, target, source);
        // findRequiredView throws, naming the quoted field, if the layout lacks the id, and
        // castView throws likewise if the view is not the field's type, so a layout mismatch
        // surfaces at bind time rather than as a later null.
        target.txtUserName = (EditText) finder.castView((View) finder.findRequiredView(source, R.id.et_regist_name, "field 'txtUserName'"), R.id.et_regist_name, "field 'txtUserName'");
        target.txtPassword = (EditText) finder.castView((View) finder.findRequiredView(source, R.id.et_regist_pass, "field 'txtPassword'"), R.id.et_regist_pass, "field 'txtPassword'");
        target.txtConfirmPassword = (EditText) finder.castView((View) finder.findRequiredView(source, R.id.et_regist_pass2, "field 'txtConfirmPassword'"), R.id.et_regist_pass2, "field 'txtConfirmPassword'");
        target.txtPhoneNumber = (EditText) finder.castView((View) finder.findRequiredView(source, R.id.et_regist_phone, "field 'txtPhoneNumber'"), R.id.et_regist_phone, "field 'txtPhoneNumber'");
        // The SMS code button is bound as TimerButton, so the layout element for this id must be
        // that custom control or the cast fails.
        target.timerBtn = (TimerButton) finder.castView((View) finder.findRequiredView(source, R.id.bt_bind_phone_code, "field 'timerBtn'"), R.id.bt_bind_phone_code, "field 'timerBtn'");
        target.msgcode = (EditText) finder.castView((View) finder.findRequiredView(source, R.id.et_regist_phone_code, "field 'msgcode'"), R.id.et_regist_phone_code, "field 'msgcode'");
        target.code = (EditText) finder.castView((View) finder.findRequiredView(source, R.id.et_regist_code, "field 'code'"), R.id.et_regist_code, "field 'code'");
        target.checkbox = (CheckBox) finder.castView((View) finder.findRequiredView(source, R.id.checkbox, "field 'checkbox'"), R.id.checkbox, "field 'checkbox'");

        // For views that are both fields and click targets, the view is looked up once and reused
        // for the cast and the listener; the description names both uses so an error points at
        // everything depending on the id.
        View view;
        view = (View) finder.findRequiredView(source, R.id.tv_agreement, "field 'tv_agreement' and method 'onLookAgreementOnClick'");
        target.tv_agreement=(TextView) finder.castView(view, R.id.tv_agreement, "field 'tv_agreement'");
        // DebouncingOnClickListener ignores clicks arriving before the previous one has been
        // handled, so a quick double tap calls the activity method once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onLookAgreementOnClick();
            }
        });
        view = (View) finder.findRequiredView(source, R.id.imgShowPassword, "field 'imgShowPassword' and method 'onImgShowPasswordClicked'");
        target.imgShowPassword = (ImageView) finder.castView(view, R.id.imgShowPassword, "field 'imgShowPassword'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onImgShowPasswordClicked();
            }
        });
        view = (View) finder.findRequiredView(source, R.id.imgHidePassword, "field 'imgHidePassword' and method 'onImgHidePasswordClicked'");
        target.imgHidePassword = (ImageView) finder.castView(view, R.id.imgHidePassword, "field 'imgHidePassword'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onImgHidePasswordClicked();
            }
        });
        view = (View) finder.findRequiredView(source, R.id.imgShowPassword2, "field 'imgShowPassword2' and method 'onImgShowPasswordClicked2'");
        target.imgShowPassword2 = (ImageView) finder.castView(view, R.id.imgShowPassword2, "field 'imgShowPassword2'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onImgShowPasswordClicked2();
            }
        });
        view = (View) finder.findRequiredView(source, R.id.imgHidePassword2, "field 'imgHidePassword2' and method 'onImgHidePasswordClicked2'");
        target.imgHidePassword2 = (ImageView) finder.castView(view, R.id.imgHidePassword2, "field 'imgHidePassword2'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onImgHidePasswordClicked2();
            }
        });
        view = (View) finder.findRequiredView(source, R.id.iv_regist_code, "field 'iv_regist_code' and method 'onResetCodeOnClick'");
        target.iv_regist_code=(ImageView) finder.castView(view, R.id.iv_regist_code, "field 'iv_regist_code'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onResetCodeOnClick();
            }
        });
        // The submit button is looked up only to attach its listener; it has no field, so unbind
        // has nothing to clear for it.
        view = (View) finder.findRequiredView(source, R.id.btn_login_submit, "method 'onButRegisterClicked'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onButRegisterClicked();
            }
        });
    }

    @Override
    public void unbind(T target) {
        // Base fields are cleared first, then these; the listeners stay attached to the views, and
        // only the activity's references are dropped.
        super.unbind(target);

        target.txtUserName = null;
        target.txtPassword = null;
        target.txtConfirmPassword = null;
        target.txtPhoneNumber = null;
        target.timerBtn = null;
        target.msgcode = null;
        target.code = null;
        target.checkbox = null;
        target.tv_agreement=null;
        target.imgShowPassword = null;
        target.imgHidePassword = null;
        target.imgShowPassword2 = null;
        target.imgHidePassword2 = null;
        target.iv_regist_code=null;
    }
}
