/*
 * Connects the login screen's views to a LoginActivity. bind finds each required view in the
 * source by resource id, casts it into the matching field on the target, and attaches listeners
 * that pass clicks and check changes to the target's handler methods. unbind clears the same
 * fields afterwards so the views can be released. The register button gets only a listener and no
 * field, so unbind has nothing to clear for it.
 */
package com.common.vpn.ui.activities;

import android.view.View;
import android.widget.CompoundButton;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.norvotro.btdaili.R;

public class LoginActivity$$ViewBinder<T extends LoginActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each description string names both the field and the method being bound, so a missing or
   * wrongly typed view produces a failure that says which binding broke. Fields are assigned
   * before listeners are attached, so a handler never runs while its field is still unset.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.imgCleanUsername, "field 'imgCleanUsername' and method 'onImgCleanUsernameClicked'");
    target.imgCleanUsername = finder.castView(view, R.id.imgCleanUsername, "field 'imgCleanUsername'");
    // The debouncing listener drops repeated clicks that arrive before the previous one has been
    // dispatched, and only then calls the target's handler.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onImgCleanUsernameClicked();
      }
    });
    view = finder.findRequiredView(source, R.id.imgCleanPassword, "field 'imgCleanPassword' and method 'onImgCleanPasswordClicked'");
    target.imgCleanPassword = finder.castView(view, R.id.imgCleanPassword, "field 'imgCleanPassword'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onImgCleanPasswordClicked();
      }
    });
    // The two layouts and the two text fields have no handlers here, so they are only located,
    // cast and stored on the target.
    target.login_name = finder.castView((View) finder.findRequiredView(source, R.id.rl_login_name, "field 'login_name'"), R.id.rl_login_name, "field 'login_name'");
    target.login_password = finder.castView((View) finder.findRequiredView(source, R.id.rl_login_password, "field 'login_password'"), R.id.rl_login_password, "field 'login_password'");
    target.et_name = finder.castView((View) finder.findRequiredView(source, R.id.et_login_name, "field 'et_name'"), R.id.et_login_name, "field 'et_name'");
    target.et_password = finder.castView((View) finder.findRequiredView(source, R.id.et_login_password, "field 'et_password'"), R.id.et_login_password, "field 'et_password'");
    view = finder.findRequiredView(source, R.id.cb_login_pass, "field 'cb_login_pass' and method 'chkSavePassCheckedChanged'");
    target.cb_login_pass = finder.castView(view, R.id.cb_login_pass, "field 'cb_login_pass'");
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
        @Override public void onCheckedChanged(
          CompoundButton button,
          boolean isChecked
        ) {
          target.chkSavePassCheckedChanged();
        }
      });
    view = finder.findRequiredView(source, R.id.cb_login_auto, "field 'cb_login_auto' and method 'chkAutoLogineCheckedChanged'");
    target.cb_login_auto = finder.castView(view, R.id.cb_login_auto, "field 'cb_login_auto'");
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
        @Override public void onCheckedChanged(
          CompoundButton button,
          boolean isChecked
        ) {
          target.chkAutoLogineCheckedChanged();
        }
      });
    view = finder.findRequiredView(source, R.id.cb_login_time, "field 'cb_login_time' and method 'chkTimeCheckedChanged'");
    target.cb_login_time = finder.castView(view, R.id.cb_login_time, "field 'cb_login_time'");
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
        @Override public void onCheckedChanged(
          CompoundButton button,
          boolean isChecked
        ) {
          target.chkTimeCheckedChanged();
        }
      });
    view = finder.findRequiredView(source, R.id.btn_login_submit, "field 'btn_login_submit' and method 'onLoginSubmitClicked'");
    target.btn_login_submit = finder.castView(view, R.id.btn_login_submit, "field 'btn_login_submit'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onLoginSubmitClicked();
      }
    });
    // This button is bound only for its click handler. It is never stored on the target, which is
    // why unbind does not mention it.
    view = finder.findRequiredView(source, R.id.btn_login_regist, "method 'onLoginRegistClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onLoginRegistClicked();
      }
    });
  }

  /**
   * unbind nulls every field that bind assigned. The listeners stay attached to the views
   * themselves.
   */
  @Override public void unbind(T target) {
    target.imgCleanUsername = null;
    target.imgCleanPassword = null;
    target.login_name = null;
    target.login_password = null;
    target.et_name = null;
    target.et_password = null;
    target.cb_login_pass = null;
    target.cb_login_auto = null;
    target.cb_login_time = null;
    target.btn_login_submit = null;
  }
}
