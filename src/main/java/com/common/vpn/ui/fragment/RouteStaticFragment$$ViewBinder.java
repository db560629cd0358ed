/*
 * Binds the route-list fragment's views and click handler to its fields from the inflated layout,
 * and clears them again on unbind. bind looks up each required view by id and casts it to the
 * field's type. It also wires the random-pick row to onStaticpage_Radom through a debouncing
 * listener. unbind nulls the three view fields, which the fragment's isViewDestroyed check relies
 * on.
 */
package com.common.vpn.ui.fragment;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.norvotro.btdaili.R;

public class RouteStaticFragment$$ViewBinder<T extends RouteStaticFragment> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = (View) finder.findRequiredView(source, R.id.route_choice_staticpage_lr_list, "field 'mRecyclerView'");
        target.mRecyclerView = (LRecyclerView) finder.castView(view, R.id.route_choice_staticpage_lr_list, "field 'mRecyclerView'");
        view = (View) finder.findRequiredView(source, R.id.empty_view, "field 'empty_view'");
        target.empty_view = (LinearLayout) finder.castView(view, R.id.empty_view, "field 'empty_view'");
        view = (View) finder.findRequiredView(source, R.id.layout_empty_txt, "field 'empty_txt'");
        target.empty_txt = (TextView) finder.castView(view, R.id.layout_empty_txt, "field 'empty_txt'");
        // The random-pick row is looked up only to attach its listener and is not stored on the
        // target, so unbind has nothing to clear for it.
        view = (View) finder.findRequiredView(source, R.id.route_choice_staticpage_rl_radom, "method 'onStaticpage_Radom'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onStaticpage_Radom();
            }
        });
    }

    @Override
    public void unbind(T target) {
        target.mRecyclerView = null;
        target.empty_view = null;
        target.empty_txt = null;
    }
}
