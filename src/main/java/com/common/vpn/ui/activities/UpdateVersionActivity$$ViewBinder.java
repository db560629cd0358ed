/*
 * Binds the update screen's three text views to the activity's fields by id, failing if any of
 * them is missing from the source, and clears the fields in unbind. There is no superclass binder,
 * so only these three fields are handled and no listeners are attached.
 */
package com.common.vpn.ui.activities;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.norvotro.btdaili.R;

public class UpdateVersionActivity$$ViewBinder<T extends com.common.vpn.ui.activities.UpdateVersionActivity>
    implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {

    View view;
    view = finder.findRequiredView(source, R.id.txtCurrentVersionName, "field 'txtCurrentVersionName'");
    target.txtCurrentVersionName = finder.castView(view, R.id.txtCurrentVersionName, "field 'txtCurrentVersionName'");
    view = finder.findRequiredView(source, R.id.txtNewestVersionName, "field 'txtNewestVersionName'");
    target.txtNewestVersionName = finder.castView(view, R.id.txtNewestVersionName, "field 'txtNewestVersionName'");
    view = finder.findRequiredView(source, R.id.txtUpdateInfo, "field 'txtUpdateInfo'");
    target.txtUpdateInfo = finder.castView(view, R.id.txtUpdateInfo, "field 'txtUpdateInfo'");
  }

  @Override public void unbind(T target) {

    target.txtCurrentVersionName = null;
    target.txtNewestVersionName = null;
    target.txtUpdateInfo = null;
  }
}
