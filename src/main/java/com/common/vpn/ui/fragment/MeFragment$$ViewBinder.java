/*
 * Wires a MeFragment to its inflated layout: bind looks up each required view by id, casts it to
 * the type of the matching fragment field and stores it, then attaches click listeners that call
 * the fragment's handler methods. It mirrors the @Bind and @OnClick annotations declared in
 * MeFragment, so an id or handler changed there must match here. unbind clears only the view
 * fields.
 */
package com.common.vpn.ui.fragment;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.common.vpn.common.x5web.X5WebView;
import com.norvotro.btdaili.R;

public class MeFragment$$ViewBinder<T extends MeFragment> implements ButterKnife.ViewBinder<T> {
    /**
     * Called once the fragment's view exists, with source as the root that finder searches. Every
     * lookup is required, so a layout missing any of these ids fails the whole bind with an error
     * that quotes the field or method string given here.
     */
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        // One local is reused for every lookup, and each cast reads it right after the matching
        // find, so the find and cast pairs must stay together.
        View view;
        view = finder.findRequiredView(source, R.id.fr_wv, "field 'person_wv'");
        target.person_wv = finder.castView(view, R.id.fr_wv, "field 'person_wv'");
        view = finder.findRequiredView(source, R.id.fr_rl_top, "field 'fr_rl_top'");
        target.fr_rl_top = finder.castView(view, R.id.fr_rl_top, "field 'fr_rl_top'");
        view = finder.findRequiredView(source, R.id.fr_rl_set, "field 'fr_rl_set'");
        target.fr_rl_set = finder.castView(view, R.id.fr_rl_set, "field 'fr_rl_set'");
        // me_tv_title is both a field and a click target, which is why its description names both;
        // a tap on the title goes to OnRefreshPageClick.
        view = finder.findRequiredView(source, R.id.me_tv_title, "field 'me_tv_title' and method 'OnRefreshPageClick'");
        target.me_tv_title = finder.castView(view, R.id.me_tv_title, "field 'me_tv_title'");
        // DebouncingOnClickListener drops a second click that arrives before the first has been
        // dispatched, so a quick double tap calls the handler once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.OnRefreshPageClick();
            }
        });
        view = finder.findRequiredView(source, R.id.layout_me_swipe_refresh_layout, "field 'mSwipeRefreshLayout'");
        target.mSwipeRefreshLayout = finder.castView(view, R.id.layout_me_swipe_refresh_layout, "field 'mSwipeRefreshLayout'");
        view = finder.findRequiredView(source, R.id.layout_me_rl_tv_user, "field 'tv_user'");
        target.tv_user = finder.castView(view, R.id.layout_me_rl_tv_user, "field 'tv_user'");
        view = finder.findRequiredView(source, R.id.layout_me_rl_tv_time, "field 'tv_time'");
        target.tv_time = finder.castView(view, R.id.layout_me_rl_tv_time, "field 'tv_time'");
        view = finder.findRequiredView(source, R.id.layout_me_rl_tv_level, "field 'tv_level'");
        target.tv_level = finder.castView(view, R.id.layout_me_rl_tv_level, "field 'tv_level'");
        view = finder.findRequiredView(source, R.id.layout_me_rl_img_user, "field 'img_user'");
        target.img_user = finder.castView(view, R.id.layout_me_rl_img_user, "field 'img_user'");
        view = finder.findRequiredView(source, R.id.layout_me_tv_isbind, "field 'tv_isbind'");
        target.tv_isbind = finder.castView(view, R.id.layout_me_tv_isbind, "field 'tv_isbind'");
        view = finder.findRequiredView(source, R.id.web_error, "field 'fr_tv'");
        target.fr_tv = finder.castView(view, R.id.web_error, "field 'fr_tv'");
        // From here on the views are click targets only, with no field, so unbind has nothing to
        // clear for them.
        view = finder.findRequiredView(source, R.id.layout_me_rl_buy, "method 'onBuyClicked'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onBuyClicked();
            }
        });
        view = finder.findRequiredView(source, R.id.layout_me_rl_phone, "method 'onPhoneClicked'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onPhoneClicked();
            }
        });
        view = finder.findRequiredView(source, R.id.layout_me_rl_set, "method 'onSetingClicked'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onSetingClicked();
            }
        });
        view = finder.findRequiredView(source, R.id.layout_me_rl_info, "method 'goInfoWeb'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.goInfoWeb();
            }
        });
        view = finder.findRequiredView(source, R.id.layout_me_rl_paylog, "method 'goPaylog'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.goPaylog();
            }
        });
        view = finder.findRequiredView(source, R.id.layout_me_rl_uselog, "method 'goUselog'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.goUselog();
            }
        });
        view = finder.findRequiredView(source, R.id.me_img_loginout, "method 'onLogoutClicked'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onLogoutClicked();
            }
        });
    }

    /**
     * Nulls every field that bind set, so the fragment stops pointing at views of a destroyed
     * layout; a later bind fills them again.
     */
    @Override
    public void unbind(T target) {
        target.person_wv = null;
        target.fr_rl_top = null;
        target.fr_rl_set = null;
        target.me_tv_title = null;
        target.mSwipeRefreshLayout = null;
        target.tv_user = null;
        target.tv_time = null;
        target.tv_level = null;
        target.img_user = null;
        target.tv_isbind = null;
        target.fr_tv = null;
    }
}
