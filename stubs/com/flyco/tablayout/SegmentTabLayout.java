// 代替物：FlycoTabLayout 库（com.flyco.tablayout，无仓库提供）的分段选项卡 SegmentTabLayout。
// 一个横向 LinearLayout，每段一个 TextView；点一段即选中它并通知 OnTabSelectListener。
package com.flyco.tablayout;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.flyco.tablayout.listener.OnTabSelectListener;

public class SegmentTabLayout extends LinearLayout {
    private static final int COLOR_SELECTED_BG = Color.parseColor("#222831");
    private static final int COLOR_SELECTED_TEXT = Color.WHITE;
    private static final int COLOR_UNSELECTED_TEXT = Color.parseColor("#222831");

    private int currentTab = 0;
    private OnTabSelectListener listener;

    public SegmentTabLayout(Context context) {
        this(context, null);
    }

    public SegmentTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The attrs go only to LinearLayout; FlycoTabLayout reads its tl_ styled attributes
     * (indicator, colours, text size) from them. This stub fixes the colours, border and text size
     * instead.
     */
    public SegmentTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
        GradientDrawable border = new GradientDrawable();
        border.setStroke(dp(1), COLOR_SELECTED_BG);
        border.setCornerRadius(dp(4));
        setBackground(border);
    }

    /** 按标题建出各段；保留之前选中的位置（超出段数时回到 0） */
    public void setTabData(String[] titles) {
        if (titles == null || titles.length == 0) {
            throw new IllegalArgumentException("Titles can not be EMPTY !");
        }
        removeAllViews();
        for (int i = 0; i < titles.length; i++) {
            TextView tab = new TextView(getContext());
            tab.setText(titles[i]);
            tab.setGravity(Gravity.CENTER);
            tab.setSingleLine(true);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            tab.setPadding(dp(10), dp(6), dp(10), dp(6));
            final int position = i;
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onTabClicked(position);
                }
            });
            addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        if (currentTab >= titles.length) {
            currentTab = 0;
        }
        updateTabStyles();
    }

    public void setOnTabSelectListener(OnTabSelectListener listener) {
        this.listener = listener;
    }

    /** 由代码切换选中段（不通知监听，与原库一致） */
    public void setCurrentTab(int currentTab) {
        this.currentTab = currentTab;
        updateTabStyles();
    }

    private void onTabClicked(int position) {
        if (currentTab != position) {
            setCurrentTab(position);
            if (listener != null) {
                listener.onTabSelect(position);
            }
        } else if (listener != null) {
            listener.onTabReselect(position);
        }
    }

    private void updateTabStyles() {
        for (int i = 0; i < getChildCount(); i++) {
            TextView tab = (TextView) getChildAt(i);
            boolean selected = i == currentTab;
            tab.setSelected(selected);
            tab.setBackgroundColor(selected ? COLOR_SELECTED_BG : Color.TRANSPARENT);
            tab.setTextColor(selected ? COLOR_SELECTED_TEXT : COLOR_UNSELECTED_TEXT);
        }
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }
}
