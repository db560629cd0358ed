/*
 * Keeps its own ArrayList of items for a RecyclerView in which every row inflates getLayoutId()
 * into a SuperViewHolder. setDataList, addAll and clear change the list and then refresh the whole
 * view. The subclass binds by position and reads the item from dataList itself.
 */
package com.common.vpn.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.common.vpn.ui.enumeration.SuperViewHolder;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * 列表适配器基类：持有数据列表 dataList，每项填充 getLayoutId() 的布局，
 * 由子类在 onBindItemHolder 中绑定第 position 项。
 */
public abstract class ListBaseAdapter<T> extends RecyclerView.Adapter<SuperViewHolder> {

    private Context mContext;
    /**
     * Created at construction and only cleared or added to afterwards, so it is never null and the
     * count is always its size.
     */
    protected List<T> dataList = new ArrayList<>();

    public ListBaseAdapter(Context context) {
        this.mContext = context;
    }

    /**
     * 列表项布局。
     */
    public abstract int getLayoutId();

    /**
     * 绑定第 position 项数据（dataList.get(position)）。
     */
    public abstract void onBindItemHolder(SuperViewHolder holder, int position);

    @Override
    public SuperViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context ctx = mContext != null ? mContext : parent.getContext();
        View itemView = LayoutInflater.from(ctx).inflate(getLayoutId(), parent, false);
        return new SuperViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(SuperViewHolder holder, int position) {
        // Passes only the position, so the subclass looks up dataList.get(position) itself.
        onBindItemHolder(holder, position);
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    /**
     * Returns the live list: changes made through it need a notify call on the adapter before the
     * view shows them.
     */
    public List<T> getDataList() {
        return dataList;
    }

    /**
     * 用 list 的内容替换现有数据（复制，不保存 list 本身）并刷新。
     */
    public void setDataList(Collection<T> list) {
        dataList.clear();
        if (list != null) {
            dataList.addAll(list);
        }
        notifyDataSetChanged();
    }

    /**
     * 在末尾追加数据并刷新。
     */
    public void addAll(Collection<T> list) {
        // A null or empty collection returns early, with no refresh.
        if (list == null || list.isEmpty()) {
            return;
        }
        dataList.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * 清空数据并刷新。
     */
    public void clear() {
        dataList.clear();
        notifyDataSetChanged();
    }
}
