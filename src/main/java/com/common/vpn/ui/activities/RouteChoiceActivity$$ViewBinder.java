/*
 * Binds RouteChoiceActivity's segment tab layout and pager to their layout ids after the base
 * binder runs, and nulls both fields on unbind. Neither view gets a click listener here; the
 * activity wires its own listeners.
 */
package com.common.vpn.ui.activities;

import android.view.View;

import butterknife.ButterKnife;

import com.common.vpn.ui.base.BaseGenericActivity$$ViewBinder;
import com.norvotro.btdaili.R;

public class RouteChoiceActivity$$ViewBinder<T extends RouteChoiceActivity> extends BaseGenericActivity$$ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);

    View view;
    // findRequiredView fails with the quoted field description when the id is absent, and castView
    // casts the view to the field's declared type.
    view = finder.findRequiredView(source, R.id.route_choice_segmenttablayout, "field 'route_choice_segmenttablayout'");
    target.route_choice_segmenttablayout = finder.castView(view, R.id.route_choice_segmenttablayout, "field 'route_choice_segmenttablayout'");
    view = finder.findRequiredView(source, R.id.route_choice_viewPager, "field 'route_choice_viewPager'");
    target.route_choice_viewPager = finder.castView(view, R.id.route_choice_viewPager, "field 'route_choice_viewPager'");
  }

  @Override public void unbind(T target) {
    super.unbind(target);

    target.route_choice_segmenttablayout = null;
    target.route_choice_viewPager = null;
  }
}
