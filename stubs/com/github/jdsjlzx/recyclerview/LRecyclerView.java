// 代替物：LRecyclerView 库（com.github.jdsjlzx，无仓库提供）的 LRecyclerView：带下拉刷新的 RecyclerView。
// 列表在顶端时向下拖，刷新头随之拉开；拉过刷新头自身高度再松手即开始刷新并回调 OnRefreshListener，
// 刷新完由 refreshComplete(int) 收起。刷新头经 LRecyclerViewAdapter 放在第 0 项。
package com.github.jdsjlzx.recyclerview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.github.jdsjlzx.interfaces.OnRefreshListener;

public class LRecyclerView extends RecyclerView {
    /** 手指移动距离与刷新头拉开距离之比 */
    private static final float DRAG_RATE = 2f;

    private final RefreshHeader refreshHeader;
    private OnRefreshListener refreshListener;
    private boolean refreshing = false;
    private float lastY = -1;

    public LRecyclerView(Context context) {
        this(context, null);
    }

    public LRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        refreshHeader = new RefreshHeader(context);
    }

    @Override
    public void setAdapter(Adapter adapter) {
        if (adapter instanceof LRecyclerViewAdapter) {
            ((LRecyclerViewAdapter) adapter).setRefreshHeader(refreshHeader);
        }
        super.setAdapter(adapter);
    }

    /**
     * 刷新时的进度动画样式。原库用 AVLoadingIndicatorView 画各种动画（样式号 0 起），
     * -1 为系统进度条；替身都用系统圆形进度条：-1 为标准大小，其余样式为小号。
     */
    public void setRefreshProgressStyle(int style) {
        refreshHeader.setProgressStyle(style);
    }

    /** 下拉时显示的箭头图片 */
    public void setArrowImageView(int resId) {
        refreshHeader.arrow.setImageResource(resId);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
    }

    /**
     * 开始刷新：刷新头停在自身高度显示进度，并回调 OnRefreshListener。正在刷新或没有监听时什么也不做。
     * 松手时由触摸处理调用。
     */
    public void refresh() {
        if (refreshing || refreshListener == null) {
            return;
        }
        refreshing = true;
        refreshHeader.setState(RefreshHeader.STATE_REFRESHING);
        refreshHeader.setVisibleHeight(refreshHeader.getRefreshHeight());
        scrollToPosition(0);
        refreshListener.onRefresh();
    }

    /**
     * 刷新结束，收起刷新头。
     *
     * @param pageSize 这次载入的条数；原库据此判断能否“加载更多”，替身没有加载更多
     */
    public void refreshComplete(int pageSize) {
        // Collapses the header at once and goes straight back to the normal state. The library's
        // header instead first shows a done state and then scrolls shut after a short delay, so
        // that pause does not happen here.
        refreshing = false;
        refreshHeader.setState(RefreshHeader.STATE_NORMAL);
        refreshHeader.setVisibleHeight(0);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (lastY == -1) {
                    lastY = ev.getRawY();
                }
                float deltaY = ev.getRawY() - lastY;
                lastY = ev.getRawY();
                if (canPull()) {
                    refreshHeader.onMove(deltaY / DRAG_RATE);
                    if (refreshHeader.getVisibleHeight() > 0) {
                        // 刷新头正拉开，这次移动不交给列表滚动
                        return false;
                    }
                }
                break;
            default:
                lastY = -1;
                if (canPull()) {
                    if (refreshHeader.getVisibleHeight() >= refreshHeader.getRefreshHeight()) {
                        refresh();
                    } else {
                        refreshHeader.setState(RefreshHeader.STATE_NORMAL);
                        refreshHeader.setVisibleHeight(0);
                    }
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    /** 有监听、未在刷新、列表已在最顶端（第 0 项刷新头已排在列表里）时才能下拉 */
    private boolean canPull() {
        ViewParent container = refreshHeader.getParent();
        // Pulling depends only on a listener being set and no refresh running. The library also
        // lets setPullRefreshEnabled(false) turn pulling off, and this stub has no such switch.
        return refreshListener != null && !refreshing && container != null && container.getParent() == this;
    }

    /** 下拉刷新头：箭头、进度条和一行提示 */
    private static class RefreshHeader extends LinearLayout {
        static final int STATE_NORMAL = 0;
        static final int STATE_RELEASE_TO_REFRESH = 1;
        static final int STATE_REFRESHING = 2;

        final ImageView arrow;
        private ProgressBar progress;
        private final TextView status;
        private final int refreshHeight;
        private int state = -1;

        RefreshHeader(Context context) {
            super(context);
            setOrientation(HORIZONTAL);
            setGravity(Gravity.CENTER);
            refreshHeight = dp(50);
            setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));

            arrow = new ImageView(context);
            addView(arrow, new LayoutParams(dp(24), dp(24)));
            progress = new ProgressBar(context);
            addView(progress, new LayoutParams(dp(24), dp(24)));
            status = new TextView(context);
            status.setPadding(dp(10), 0, 0, 0);
            addView(status);
            setState(STATE_NORMAL);
        }

        int getRefreshHeight() {
            return refreshHeight;
        }

        void setProgressStyle(int style) {
            int defStyleAttr = style == -1 ? android.R.attr.progressBarStyle : android.R.attr.progressBarStyleSmall;
            int index = indexOfChild(progress);
            removeView(progress);
            progress = new ProgressBar(getContext(), null, defStyleAttr);
            progress.setVisibility(state == STATE_REFRESHING ? VISIBLE : GONE);
            addView(progress, index, new LayoutParams(dp(24), dp(24)));
        }

        void onMove(float delta) {
            if (getVisibleHeight() > 0 || delta > 0) {
                setVisibleHeight((int) (getVisibleHeight() + delta));
                setState(getVisibleHeight() >= refreshHeight ? STATE_RELEASE_TO_REFRESH : STATE_NORMAL);
            }
        }

        void setState(int newState) {
            if (newState == state) {
                return;
            }
            state = newState;
            arrow.setVisibility(newState == STATE_REFRESHING ? GONE : VISIBLE);
            progress.setVisibility(newState == STATE_REFRESHING ? VISIBLE : GONE);
            arrow.setRotation(newState == STATE_RELEASE_TO_REFRESH ? 180f : 0f);
            switch (newState) {
                case STATE_RELEASE_TO_REFRESH:
                    status.setText("释放立即刷新");
                    break;
                case STATE_REFRESHING:
                    status.setText("正在刷新...");
                    break;
                default:
                    status.setText("下拉刷新");
                    break;
            }
        }

        int getVisibleHeight() {
            return getLayoutParams().height;
        }

        void setVisibleHeight(int height) {
            ViewGroup.LayoutParams lp = getLayoutParams();
            lp.height = Math.max(0, height);
            setLayoutParams(lp);
        }

        private int dp(float value) {
            return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
        }
    }
}
