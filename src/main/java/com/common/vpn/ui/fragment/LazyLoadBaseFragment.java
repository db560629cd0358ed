/*
 * Base fragment that inflates its layout once, binds it with ButterKnife and runs the init hooks.
 * It holds lazyLoad back until the fragment has both a created activity and the user's visibility.
 * needsInit gates both the init hooks in onCreateView and lazyLoad. After lazyLoad, needsInit
 * takes the value of isLoadOnce, so with the default false both run only once, while a subclass
 * returning true repeats them.
 */
package com.common.vpn.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

public abstract class LazyLoadBaseFragment extends Fragment
{
    protected View rootView;
    protected Context context;
    private boolean created;
    protected boolean visible;
    protected boolean needsInit = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView is reused when the view is recreated, so the layout is inflated only once.
        // attachToRoot is false because the fragment manager adds the view itself.
        if (rootView == null) {
            // 将布局文件中的内容生成视图对象
            rootView = inflater.inflate(getLayoutId(), container, false);
        }
        // 绑定到butterknife
        ButterKnife.bind(this, rootView);
        context = getActivity();
        initArguments(savedInstanceState);
        if(needsInit)
        {
            initViews();    // 初始化界面
            initData();        // 初始化数据
            initListeners();    // 设置监听
            initEvents();
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
    }

    // 包含arguments的处理
    protected void initArguments(Bundle savedInstanceState)
    {

    }

    public abstract int getLayoutId();

    protected void initViews()
    {

    }

    protected void initListeners()
    {

    }

    protected void initData()
    {

    }

    protected void initEvents()
    {

    }

    protected boolean isLoadOnce()
    {
        return false;
    }

    /**
     * 在分页情况下,当前页创建并且可见时,进行数据的加载
     */
    protected void tryLazyLoad()
    {
        // created is set in onActivityCreated and visible in setUserVisibleHint, so whichever of
        // the two arrives last triggers the load.
        if (created && visible && needsInit)
        {
            lazyLoad();
            needsInit = isLoadOnce();
        }
    }

    protected void onInvisible()
    {

    }

    public abstract void lazyLoad();

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        created = true;
        tryLazyLoad();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser)
    {
        super.setUserVisibleHint(isVisibleToUser);
        if (getUserVisibleHint())
        { // 可见
            visible = true;
            tryLazyLoad();
        }
        else
        {
            visible = false;
            onInvisible();
        }
    }
}
