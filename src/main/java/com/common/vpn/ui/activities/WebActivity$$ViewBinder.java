/*
 * Binds WebActivity's views and click handlers after the base binder has run. It stores the
 * tbsContent view as x5WebView and the web_error view as web_error, and sends debounced clicks on
 * web_error to OnRefresh and on tv_generic_title to OnRefreshClick. Each view is looked up with
 * findRequiredView. unbind calls the base unbind first and then clears the two fields that bind
 * assigned.
 */
package com.common.vpn.ui.activities;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.common.vpn.common.x5web.X5WebView;
import com.common.vpn.ui.base.BaseGenericActivity$$ViewBinder;
import com.norvotro.btdaili.R;

public class WebActivity$$ViewBinder<T extends WebActivity> extends BaseGenericActivity$$ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.tbsContent, "field 'x5WebView'");
    target.x5WebView = finder.castView(view, R.id.tbsContent, "field 'x5WebView'");
    // This one view is used twice: it is stored in web_error, and its clicks go to OnRefresh, so
    // tapping the timeout message reloads the page.
    view = finder.findRequiredView(source, R.id.web_error, "field 'web_error' and method 'OnRefresh'");
    target.web_error = finder.castView(view, R.id.web_error, "field 'web_error'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.OnRefresh();
      }
    });
    view = finder.findRequiredView(source, R.id.tv_generic_title, "method 'OnRefreshClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.OnRefreshClick();
      }
    });
  }

  @Override public void unbind(T target) {
    super.unbind(target);

    target.x5WebView = null;
    target.web_error = null;
  }
}
