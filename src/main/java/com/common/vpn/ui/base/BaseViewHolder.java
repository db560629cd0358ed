/*
 * Wraps one RecyclerView row and gives short setters that find a child by id. Each id is looked up
 * once with findViewById and then served from a cache, and the result is cast to whatever view
 * type the calling setter needs.
 */
package com.common.vpn.ui.base;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.TextView;

/**
 * 通用 RecyclerView ViewHolder：按 id 查找并缓存子视图，提供常用的设置方法。
 */
public class BaseViewHolder extends RecyclerView.ViewHolder {

    /**
     * Cache from view id to child view, kept for as long as this holder lives.
     */
    private final SparseArray<View> views = new SparseArray<>();

    public BaseViewHolder(View itemView) {
        super(itemView);
    }

    @SuppressWarnings("unchecked")
    private <V extends View> V getView(int viewId) {
        // A missing id stores null, so it is looked up again each time and the setter then fails
        // on the null view.
        View view = views.get(viewId);
        if (view == null) {
            view = itemView.findViewById(viewId);
            views.put(viewId, view);
        }
        // The cast is unchecked: asking setAdapter for a view that is not an AbsListView fails
        // with ClassCastException when the result is assigned.
        return (V) view;
    }

    /**
     * true 显示，false 隐藏（GONE）。
     */
    public void setVisible(int viewId, boolean visible) {
        View view = getView(viewId);
        // GONE also frees the view's space in the layout, unlike INVISIBLE.
        view.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setText(int viewId, String text) {
        TextView view = getView(viewId);
        view.setText(text);
    }

    /**
     * 给列表类子视图（GridView、ListView）设置适配器。
     */
    public void setAdapter(int viewId, ListAdapter adapter) {
        AbsListView view = getView(viewId);
        view.setAdapter(adapter);
    }

    public void setOnItemClickListener(int viewId, AdapterView.OnItemClickListener listener) {
        AdapterView<?> view = getView(viewId);
        view.setOnItemClickListener(listener);
    }

    public void setOnClickListener(int viewId, View.OnClickListener listener) {
        View view = getView(viewId);
        view.setOnClickListener(listener);
    }
}
