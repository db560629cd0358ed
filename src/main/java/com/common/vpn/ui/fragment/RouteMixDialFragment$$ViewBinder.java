/*
 * Binds the route-mix fragment's layout views to its package-private fields and connects one click
 * target to onRadomHbRouteClick. unbind clears those field references again. bind needs a view
 * tree that already holds every id listed, because each lookup is required.
 */
package com.common.vpn.ui.fragment;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.norvotro.btdaili.R;

public class RouteMixDialFragment$$ViewBinder<T extends RouteMixDialFragment> implements ButterKnife.ViewBinder<T> {

    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView throws, quoting the given field description, when source holds no view
        // with that id, so binding stops at the first missing view. castView then converts the
        // view to the field's declared type.
        view = finder.findRequiredView(source, R.id.rv_list, "field 'mRecyclerView'");
        target.mRecyclerView = finder.castView(view, R.id.rv_list, "field 'mRecyclerView'");
        view = finder.findRequiredView(source, R.id.tv_letter_header, "field 'tvLetterHeader'");
        target.tvLetterHeader = finder.castView(view, R.id.tv_letter_header, "field 'tvLetterHeader'");
        view = finder.findRequiredView(source, R.id.tv_letter_hide, "field 'tvCenter'");
        target.tvCenter = finder.castView(view, R.id.tv_letter_hide, "field 'tvCenter'");
        view = finder.findRequiredView(source, R.id.route_choice_item_tv_msg, "field 'tvmsg'");
        target.tvmsg = finder.castView(view, R.id.route_choice_item_tv_msg, "field 'tvmsg'");
        view = finder.findRequiredView(source, R.id.route_choice_item_ll, "field 'route_choice_item_ll'");
        target.route_choice_item_ll = finder.castView(view, R.id.route_choice_item_ll, "field 'route_choice_item_ll'");
        view = finder.findRequiredView(source, R.id.navigation, "field 'mNavigationView'");
        target.mNavigationView = finder.castView(view, R.id.navigation, "field 'mNavigationView'");
        view = finder.findRequiredView(source, R.id.route_choice_sr, "field 'refreshLayout'");
        target.refreshLayout = finder.castView(view, R.id.route_choice_sr, "field 'refreshLayout'");
        view = finder.findRequiredView(source, R.id.route_choice_rl_radom, "method 'onRadomHbRouteClick'");
        // DebouncingOnClickListener drops clicks that arrive in quick succession, so a fast double
        // tap does not return a result twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onRadomHbRouteClick();
            }
        });
    }

    @Override
    public void unbind(T target) {
        // Only the seven field references are cleared; the click listener set in bind stays
        // attached to its view.
        target.mRecyclerView = null;
        target.tvLetterHeader = null;
        target.tvCenter = null;
        target.tvmsg = null;
        target.route_choice_item_ll = null;
        target.mNavigationView = null;
        target.refreshLayout = null;
    }
}
