/*
 * Binds the generic title-bar views (title text, back area and container) and wires back-area
 * clicks to the target's onBackClicked. Unbinding clears the three fields.
 */
package com.common.vpn.ui.base;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.norvotro.btdaili.R;

public class BaseGenericActivity$$ViewBinder<T extends BaseGenericActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_generic_title, "field 'tv_generic_title'");
    target.tv_generic_title = finder.castView(view, R.id.tv_generic_title, "field 'tv_generic_title'");
    // The failure message names both the field and the method because this one view feeds the
    // field and the click binding.
    view = finder.findRequiredView(source, R.id.rl_generic_back, "field 'rl_generic_back' and method 'onBackClicked'");
    target.rl_generic_back = finder.castView(view, R.id.rl_generic_back, "field 'rl_generic_back'");
    // The debouncing listener ignores repeated rapid clicks, so a fast double tap reaches
    // onBackClicked only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onBackClicked();
      }
    });
    view = finder.findRequiredView(source, R.id.rl_generic, "field 'rl_generic'");
    target.rl_generic = finder.castView(view, R.id.rl_generic, "field 'rl_generic'");
  }

  /**
   * The click listener stays attached to the view after the fields are cleared.
   */
  @Override public void unbind(T target) {
    target.tv_generic_title = null;
    target.rl_generic_back = null;
    target.rl_generic = null;
  }
}
