/*
 * Loads a ViewPager page's content once it is both built and shown, and routes progress and error
 * dialogs through the hosting BaseActivity. The viewCreated and lazyLoaded flags are checked from
 * both onViewCreated and setUserVisibleHint, because either may happen first. onDestroyView resets
 * both flags, so a page whose view is rebuilt loads again. Dialog calls do nothing when the
 * fragment is detached or its activity is finishing.
 */
package com.common.vpn.ui.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

/**
 * 懒加载 Fragment（用于 ViewPager 中的页面）。
 * onCreateView 填充 getLayoutId() 的布局、用 ButterKnife 绑定并调用 initViews()；
 * 视图建好且页面第一次对用户可见时调用一次 onLazyLoad()。
 * 进度、错误提示借用所在 BaseActivity 的对话框。
 */
public abstract class LazyFragment extends Fragment {

    /**
     * viewCreated is true between onViewCreated and onDestroyView; lazyLoaded is true once
     * onLazyLoad has run for the current view.
     */
    private boolean viewCreated = false;
    private boolean lazyLoaded = false;

    protected abstract int getLayoutId();

    /**
     * 绑定视图之后调用，用于初始化界面。
     */
    protected abstract void initViews();

    /**
     * 页面第一次可见时调用。默认没有需要延后加载的内容，由子类覆盖。
     */
    protected void onLazyLoad() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutId(), container, false);
        ButterKnife.bind(this, view);
        initViews();
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewCreated = true;
        // Covers the case where the page was already visible before its view existed, such as the
        // first page shown.
        tryLazyLoad();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The pager can report visibility before the view is built; the viewCreated check then
        // holds off the load until onViewCreated.
        tryLazyLoad();
    }

    private void tryLazyLoad() {
        // lazyLoaded is set before onLazyLoad runs, so a visibility change made inside onLazyLoad
        // cannot start a second load.
        if (viewCreated && !lazyLoaded && getUserVisibleHint()) {
            lazyLoaded = true;
            onLazyLoad();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
        // 视图重建后再次可见时重新加载
        viewCreated = false;
        lazyLoaded = false;
    }

    private BaseActivity getBaseActivity() {
        FragmentActivity activity = getActivity();
        // A finishing activity is skipped so no dialog is shown on a window that is closing.
        if (activity instanceof BaseActivity && !activity.isFinishing()) {
            return (BaseActivity) activity;
        }
        return null;
    }

    /**
     * 显示进度对话框。
     */
    public void showProgress(String message) {
        BaseActivity activity = getBaseActivity();
        if (activity != null) {
            // Uses the activity's showLogoutDialog as the progress dialog.
            activity.showLogoutDialog(message);
        }
    }

    /**
     * 开始加载数据时显示进度。
     */
    public void showLoading(String message) {
        showProgress(message);
    }

    /**
     * 数据已更新：关闭进度对话框。
     */
    public void updateView() {
        BaseActivity activity = getBaseActivity();
        if (activity != null) {
            activity.dismissLoadingDialog();
        }
    }

    /**
     * 一次数据加载结束（成功或失败）时调用，刷新界面状态。
     */
    public void loadData() {
        // Currently only closes the progress dialog through updateView; subclasses can override it
        // to refresh more.
        updateView();
    }

    /**
     * 以错误提示框显示消息（替换正在显示的进度框）。
     */
    public void showError(String title, String message) {
        BaseActivity activity = getBaseActivity();
        if (activity != null) {
            activity.showMessageDialog(title, message);
        }
    }
}
