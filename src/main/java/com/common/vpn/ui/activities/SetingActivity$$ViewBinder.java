/*
 * Connects the settings screen's layout to its activity. bind looks up each view by id and stores
 * the four text rows and the four switches in the activity's fields. It also routes switch toggles
 * and row taps to the activity's handler methods. The superclass binder runs first, so inherited
 * views are bound before these. unbind clears the same eight fields after the superclass clears
 * its own. bind must run before the activity touches any of these fields.
 */
package com.common.vpn.ui.activities;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.common.vpn.ui.base.BaseGenericActivity$$ViewBinder;
import com.norvotro.btdaili.R;

public class SetingActivity$$ViewBinder<T extends com.common.vpn.ui.activities.SetingActivity>
    extends BaseGenericActivity$$ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);

    View view;
    // findRequiredView fails with the quoted description when the id is absent, so a layout that
    // lacks any of these views breaks binding instead of leaving a null field. castView then casts
    // the view to the field's declared type.
    view = finder.findRequiredView(source, R.id.seting_txt_LinkModel, "field 'seting_txt_LinkModel'");
    target.seting_txt_LinkModel = finder.castView(view, R.id.seting_txt_LinkModel, "field 'seting_txt_LinkModel'");
    view = finder.findRequiredView(source, R.id.seting_txt_forced_connect, "field 'seting_txt_forced_connect'");
    target.seting_txt_forced_connect = finder.castView(view, R.id.seting_txt_forced_connect, "field 'seting_txt_forced_connect'");
    view = finder.findRequiredView(source, R.id.seting_txt_forced_connect_number, "field 'seting_txt_forced_connect_number'");
    target.seting_txt_forced_connect_number = finder.castView(view, R.id.seting_txt_forced_connect_number, "field 'seting_txt_forced_connect_number'");
    view = finder.findRequiredView(source, R.id.seting_txt_vpn_connect_time_limit, "field 'seting_txt_vpn_connect_time_limit'");
    target.seting_txt_vpn_connect_time_limit = finder.castView(view, R.id.seting_txt_vpn_connect_time_limit, "field 'seting_txt_vpn_connect_time_limit'");
    // The description names both the field and the method because this one view serves both. The
    // same view object is stored in the field and then given the listener.
    view = finder.findRequiredView(source, R.id.chkConnectSuccReturnHome, "field 'chkConnectSuccReturnHome' and method 'onChkConnectSuccReturnHomeCheckedChanged'");
    target.chkConnectSuccReturnHome = finder.castView(view, R.id.chkConnectSuccReturnHome, "field 'chkConnectSuccReturnHome'");
    ((CompoundButton) view).setOnCheckedChangeListener(
      new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(
          CompoundButton buttonView,
          boolean isChecked
        ) {
          // isChecked is ignored here; the activity method reads the switch state itself, which is
          // why the field must be assigned before the listener can fire. Any state change reaches
          // this call, including a setChecked made in code after bind.
          target.onChkConnectSuccReturnHomeCheckedChanged();
        }
      });
    view = finder.findRequiredView(source, R.id.chkReConnetReturnHome, "field 'chkReConnetReturnHome' and method 'chkReConnetReturnHomeCheckedChanged'");
    target.chkReConnetReturnHome = finder.castView(view, R.id.chkReConnetReturnHome, "field 'chkReConnetReturnHome'");
    ((CompoundButton) view).setOnCheckedChangeListener(
      new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(
          CompoundButton buttonView,
          boolean isChecked
        ) {
          target.chkReConnetReturnHomeCheckedChanged();
        }
      });
    view = finder.findRequiredView(source, R.id.chkAutoOpenApp, "field 'chkAutoOpenApp' and method 'onChkAutoOpenAppCheckedChanged'");
    target.chkAutoOpenApp = finder.castView(view, R.id.chkAutoOpenApp, "field 'chkAutoOpenApp'");
    ((CompoundButton) view).setOnCheckedChangeListener(
      new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(
          CompoundButton buttonView,
          boolean isChecked
        ) {
          target.onChkAutoOpenAppCheckedChanged();
        }
      });
    view = finder.findRequiredView(source, R.id.chkAutoConnectLastLine, "field 'chkAutoConnectLastLine' and method 'onChkAutoConnectLastLineCheckChanged'");
    target.chkAutoConnectLastLine = finder.castView(view, R.id.chkAutoConnectLastLine, "field 'chkAutoConnectLastLine'");
    ((CompoundButton) view).setOnCheckedChangeListener(
      new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(
          CompoundButton buttonView,
          boolean isChecked
        ) {
          target.onChkAutoConnectLastLineCheckChanged();
        }
      });
    // The row containers only get click handlers and are never stored, so the activity has no
    // field for them and unbind has nothing to clear for them.
    view = finder.findRequiredView(source, R.id.seting_rl_LinkModel, "method 'OnLinkModelClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        // DebouncingOnClickListener drops a tap that arrives while an earlier one is still
        // pending, so a double tap on a row does not open two option screens.
        @Override
        public void doClick(
          View v
        ) {
          target.OnLinkModelClick();
        }
      });
    view = finder.findRequiredView(source, R.id.seting_rl_forced_connect, "method 'OnForedConnectClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View v
        ) {
          target.OnForedConnectClick();
        }
      });
    view = finder.findRequiredView(source, R.id.seting_rl_forced_connect_number, "method 'OnForcedConnectNumberlClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View v
        ) {
          target.OnForcedConnectNumberlClick();
        }
      });
    view = finder.findRequiredView(source, R.id.seting_rl_vpn_connect_time_limit, "method 'OnVpnConnectTimeLimitClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View v
        ) {
          target.OnVpnConnectTimeLimitClick();
        }
      });
  }

  @Override public void unbind(T target) {
    super.unbind(target);

    // Nulling the fields leaves the activity holding no view references after teardown. The
    // listeners attached in bind stay on the views.
    target.seting_txt_LinkModel = null;
    target.seting_txt_forced_connect = null;
    target.seting_txt_forced_connect_number = null;
    target.seting_txt_vpn_connect_time_limit = null;
    target.chkConnectSuccReturnHome = null;
    target.chkReConnetReturnHome = null;
    target.chkAutoOpenApp = null;
    target.chkAutoConnectLastLine = null;
  }
}
