/*
 * A ViewPager that never reacts to swipes. Both touch hooks return false, so touches reach child
 * views and pages change only through setCurrentItem.
 */
package com.common.vpn.ui.control;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 不能左右滑动的 ViewPager，页面只通过 setCurrentItem 切换（例如由顶部的分段标签切换）。
 */
public class CanotSlidingViewpager extends ViewPager {

    public CanotSlidingViewpager(Context context) {
        super(context);
    }

    public CanotSlidingViewpager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 不拦截触摸事件，子视图（列表等）照常收到。
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning false means the pager never takes a gesture away from its children.
        return false;
    }

    /**
     * 自身不处理滑动。
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return false;
    }
}
