/*
 * A RecyclerView holder that looks each child up by id once and serves repeat requests from a
 * SparseArray.
 */
package com.common.vpn.ui.enumeration;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;

/**
 * 通用ViewHolder，按id缓存子View，避免重复findViewById
 */
public class SuperViewHolder extends RecyclerView.ViewHolder {

    private final SparseArray<View> views = new SparseArray<>();

    public SuperViewHolder(View itemView) {
        super(itemView);
    }

    public View getView(int viewId) {
        View view = views.get(viewId);
        // A lookup that finds nothing stores null, which reads back as a miss, so the search runs
        // again on the next call.
        if (view == null) {
            view = itemView.findViewById(viewId);
            views.put(viewId, view);
        }
        return view;
    }
}
