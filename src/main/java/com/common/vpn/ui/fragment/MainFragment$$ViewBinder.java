/*
 * Connects MainFragment's view fields and click handlers to the inflated layout, and releases the
 * fields again. bind looks up each required view by id through the Finder and casts it into the
 * matching field on the target. For views that react to taps, it attaches a
 * DebouncingOnClickListener that calls one handler method on the target. unbind nulls the same
 * fields, so bind must run after the layout exists and before any field is read.
 */
package com.common.vpn.ui.fragment;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.norvotro.btdaili.R;

public class MainFragment$$ViewBinder<T extends MainFragment> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        // findRequiredView fails, using the quoted description, when the id is absent from source,
        // so every id below must exist in the bound layout. castView converts the found View to
        // the field's declared type.
        target.iv_ip_start = finder.castView(finder.findRequiredView(source, R.id.iv_ip_start, "field 'iv_ip_start'"), R.id.iv_ip_start, "field 'iv_ip_start'");
        target.iv_home_connet = finder.castView(finder.findRequiredView(source, R.id.iv_home_connet, "field 'iv_home_connet'"), R.id.iv_home_connet, "field 'iv_home_connet'");
        // One local is reused for each view that needs both a field and a listener, so the
        // listener goes on the same instance that was stored in the field.
        View view;
        view = finder.findRequiredView(source, R.id.tv_line_select, "field 'tv_line_select' and method 'onSelectRouteLine'");
        target.tv_line_select = finder.castView(view, R.id.tv_line_select, "field 'tv_line_select'");
        // ButterKnife's debouncing listener drops a repeat click that arrives before the previous
        // one has been handled, then calls the handler on the captured final target.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onSelectRouteLine();
            }
        });
        target.tv_replace_ip = finder.castView(finder.findRequiredView(source, R.id.tv_replace_ip, "field 'tv_replace_ip'"), R.id.tv_replace_ip, "field 'tv_replace_ip'");
        target.tv_ip_change = finder.castView(finder.findRequiredView(source, R.id.tv_ip_change, "field 'tv_ip_change'"), R.id.tv_ip_change, "field 'tv_ip_change'");
        target.txtConnectStatus = finder.castView(finder.findRequiredView(source, R.id.txtConnectStatus, "field 'txtConnectStatus'"), R.id.txtConnectStatus, "field 'txtConnectStatus'");
        target.tv_line_info = finder.castView(finder.findRequiredView(source, R.id.tv_line_info, "field 'tv_line_info'"), R.id.tv_line_info, "field 'tv_line_info'");
        view = finder.findRequiredView(source, R.id.ll_ip_change, "field 'll_ip_change' and method 'onConnetLine'");
        target.ll_ip_change = finder.castView(view, R.id.ll_ip_change, "field 'll_ip_change'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onConnetLine();
            }
        });
        target.ll_ip_success = finder.castView(finder.findRequiredView(source, R.id.ll_ip_success, "field 'll_ip_success'"), R.id.ll_ip_success, "field 'll_ip_success'");
        view = finder.findRequiredView(source, R.id.rl_weixin, "field 'rl_weixin' and method 'onweixinClicked'");
        target.rl_weixin = finder.castView(view, R.id.rl_weixin, "field 'rl_weixin'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onweixinClicked();
            }
        });
        // ll_ip_break, ll_ip_reconnect and iv_close_weixin are looked up only to attach listeners;
        // no field keeps them, which is why unbind does not clear them.
        view = finder.findRequiredView(source, R.id.ll_ip_break, "method 'onCloseConncet'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onCloseConncet();
            }
        });
        view = finder.findRequiredView(source, R.id.ll_ip_reconnect, "method 'onReConnect'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onReConnect();
            }
        });
        view = finder.findRequiredView(source, R.id.iv_close_weixin, "method 'oncloseweixinClicked'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.oncloseweixinClicked();
            }
        });
    }

    /**
     * Clears the ten fields set in bind so the fragment no longer holds views of a dropped layout;
     * the listeners stay on the views themselves.
     */
    @Override
    public void unbind(T target) {
        target.iv_ip_start = null;
        target.iv_home_connet = null;
        target.tv_line_select = null;
        target.tv_replace_ip = null;
        target.tv_ip_change = null;
        target.txtConnectStatus = null;
        target.tv_line_info = null;
        target.ll_ip_change = null;
        target.ll_ip_success = null;
        target.rl_weixin = null;
    }
}
