/*
 * Connects PayFragment's layout to its three fields. It attaches debounced click listeners that
 * call OnRefreshClick for the title text and OnRefresh for the error text. findRequiredView fails
 * if an id is missing, and unbind nulls the fields once the view is destroyed.
 */
package com.common.vpn.ui.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.common.vpn.common.x5web.X5WebView;
import com.norvotro.btdaili.R;

public class PayFragment$$ViewBinder<T extends PayFragment> implements ButterKnife.ViewBinder<T>
{
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source)
  {
    View view;
    view = finder.findRequiredView(source, R.id.fr_wv, "field 'pay_wv'");
    target.pay_wv = finder.castView(view, R.id.fr_wv, "field 'pay_wv'");
    view = finder.findRequiredView(source, R.id.fr_tv, "field 'fr_tv' and method 'OnRefreshClick'");
    target.fr_tv = finder.castView(view, R.id.fr_tv, "field 'fr_tv'");
    // The debouncing listener drops clicks that arrive in quick succession, so a double tap starts
    // one refresh.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View clicked
      ) {
        target.OnRefreshClick();
      }
    });
    view = finder.findRequiredView(source, R.id.web_error, "field 'web_error' and method 'OnRefresh'");
    target.web_error = finder.castView(view, R.id.web_error, "field 'web_error'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View clicked
      ) {
        target.OnRefresh();
      }
    });
  }

  @Override
  public void unbind(T target) {
    target.pay_wv = null;
    target.fr_tv = null;
    target.web_error = null;
  }
}
