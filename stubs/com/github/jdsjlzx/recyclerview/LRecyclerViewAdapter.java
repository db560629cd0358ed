// 代替物：LRecyclerView 库（com.github.jdsjlzx，无仓库提供）的 LRecyclerViewAdapter。
// 包装一个普通 RecyclerView.Adapter：最前面是 LRecyclerView 的下拉刷新头，其后是被包装的各项，
// 最后是加上的尾视图；列表项点击交给 OnItemClickListener，位置按被包装的适配器计。
package com.github.jdsjlzx.recyclerview;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import com.github.jdsjlzx.interfaces.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

public class LRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_REFRESH_HEADER = 10000;
    private static final int TYPE_FOOTER = 10001;

    @SuppressWarnings("rawtypes")
    private final RecyclerView.Adapter innerAdapter;
    private View refreshHeader;
    private final List<View> footers = new ArrayList<>();
    private OnItemClickListener onItemClickListener;

    @SuppressWarnings("rawtypes")
    public LRecyclerViewAdapter(RecyclerView.Adapter innerAdapter) {
        this.innerAdapter = innerAdapter;
        // 被包装的适配器通知的变化，换算位置后照样通知出去
        innerAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                notifyItemRangeChanged(positionStart + getHeaderCount(), itemCount);
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
                notifyItemRangeChanged(positionStart + getHeaderCount(), itemCount, payload);
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                notifyItemRangeInserted(positionStart + getHeaderCount(), itemCount);
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                notifyItemRangeRemoved(positionStart + getHeaderCount(), itemCount);
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                notifyDataSetChanged();
            }
        });
    }

    /** LRecyclerView.setAdapter 把自己的下拉刷新头交进来，放在第 0 项 */
    void setRefreshHeader(View header) {
        refreshHeader = header;
        notifyDataSetChanged();
    }

    /** 加一个尾视图（已加过的不重复加） */
    public void addFooterView(View footer) {
        if (!footers.contains(footer)) {
            footers.add(footer);
            notifyItemInserted(getItemCount() - 1);
        }
    }

    /** 去掉所有尾视图 */
    public void removeFooterView() {
        if (!footers.isEmpty()) {
            int start = getHeaderCount() + innerAdapter.getItemCount();
            int count = footers.size();
            footers.clear();
            notifyItemRangeRemoved(start, count);
        }
    }

    /** 列表项点击监听 */
    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    /**
     * Only the pull-to-refresh header counts here, so the result is 0 or 1 and inner items start
     * at position 0 or 1. The library also supports extra views added with addHeaderView, which
     * this stub does not.
     */
    private int getHeaderCount() {
        return refreshHeader == null ? 0 : 1;
    }

    @Override
    public int getItemCount() {
        return getHeaderCount() + innerAdapter.getItemCount() + footers.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (position < getHeaderCount()) {
            return TYPE_REFRESH_HEADER;
        }
        int innerPosition = position - getHeaderCount();
        if (innerPosition < innerAdapter.getItemCount()) {
            return innerAdapter.getItemViewType(innerPosition);
        }
        return TYPE_FOOTER;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_REFRESH_HEADER || viewType == TYPE_FOOTER) {
            // 头、尾视图放进各自的容器里，换容器时从旧容器取下
            FrameLayout container = new FrameLayout(parent.getContext());
            container.setLayoutParams(new RecyclerView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return new ContainerHolder(container);
        }
        return innerAdapter.onCreateViewHolder(parent, viewType);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ContainerHolder) {
            View view = position < getHeaderCount()
                    ? refreshHeader
                    : footers.get(position - getHeaderCount() - innerAdapter.getItemCount());
            ((ContainerHolder) holder).hold(view);
            return;
        }
        innerAdapter.onBindViewHolder(holder, position - getHeaderCount());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int adapterPosition = holder.getAdapterPosition();
                if (onItemClickListener != null && adapterPosition != RecyclerView.NO_POSITION) {
                    onItemClickListener.onItemClick(v, adapterPosition - getHeaderCount());
                }
            }
        });
    }

    private static class ContainerHolder extends RecyclerView.ViewHolder {
        private final FrameLayout container;

        ContainerHolder(FrameLayout container) {
            super(container);
            this.container = container;
        }

        void hold(View view) {
            if (view.getParent() == container) {
                return;
            }
            container.removeAllViews();
            ViewParent oldParent = view.getParent();
            if (oldParent instanceof ViewGroup) {
                ((ViewGroup) oldParent).removeView(view);
            }
            container.addView(view);
        }
    }
}
