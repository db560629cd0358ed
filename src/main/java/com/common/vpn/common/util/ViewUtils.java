/*
 * Null-tolerant visibility helpers, plus a helper that places a drawable to the left of a
 * TextView's text.
 */
package com.common.vpn.common.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TextView;

/**
 * View相关的工具类
 */
public class ViewUtils {

    /**
     * 设置View的可见性（View.VISIBLE/INVISIBLE/GONE），view为null时忽略
     */
    public static void setVisibility(View view, int visibility) {
        // Ignores null views and skips setVisibility when the value is already the same.
        if (view != null && view.getVisibility() != visibility) {
            view.setVisibility(visibility);
        }
    }

    /**
     * 获取View的可见性，view为null时视为GONE
     */
    public static int getVisibility(View view) {
        return view == null ? View.GONE : view.getVisibility();
    }

    /**
     * 在TextView文字左侧显示指定的图片
     */
    public static void setDrawable(Context context, TextView textView, int drawableId) {
        Drawable drawable = ContextCompat.getDrawable(context, drawableId);
        // Uses the drawable's intrinsic size as its bounds and clears any top, right or bottom
        // drawables.
        textView.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
    }
}
