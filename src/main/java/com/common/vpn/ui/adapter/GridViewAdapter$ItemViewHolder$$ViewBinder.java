/*
 * Binds the grid item holder's two views by resource id, failing with a named-field message if
 * either is absent. Unbinding nulls both fields so the holder no longer references the views.
 */
package com.common.vpn.ui.adapter;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.norvotro.btdaili.R;

public class GridViewAdapter$ItemViewHolder$$ViewBinder<T extends GridViewAdapter.ItemViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.route_gv_ll_all, "field 'll_all'");
    // castView checks the found view against the field's declared type, which is LinearLayout
    // here.
    target.ll_all = finder.castView(view, R.id.route_gv_ll_all, "field 'll_all'");
    view = finder.findRequiredView(source, R.id.route_gv_tv_city, "field 'tv_city'");
    target.tv_city = finder.castView(view, R.id.route_gv_tv_city, "field 'tv_city'");
  }

  @Override public void unbind(T target) {
    // Only the holder fields are cleared; the views themselves are left untouched.
    target.ll_all = null;
    target.tv_city = null;
  }
}
