/*
 * Binds a list to a RecyclerView in which every row uses the same layout and is held in a
 * BaseViewHolder. The list is kept by reference: getItemCount reads its size directly, and
 * onBindViewHolder hands each element to the subclass's convert. Subclasses may override
 * createHolder to build rows differently, as long as it returns a BaseViewHolder.
 */
package com.common.vpn.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.common.vpn.ui.base.BaseViewHolder;

import java.util.List;

/**
 * 单一布局的通用 RecyclerView 适配器：每项填充同一个布局，由子类在 convert 中绑定数据。
 * 数据可以先为 null（0 项），之后用 setData 交给适配器。
 */
public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final Context context;
    private final int layoutId;
    private List<T> data;

    public BaseRecyclerAdapter(Context context, List<T> data, int layoutId) {
        this.context = context;
        this.data = data;
        this.layoutId = layoutId;
    }

    /**
     * 创建列表项的 ViewHolder，默认填充构造时给定的布局。
     */
    protected BaseViewHolder createHolder(ViewGroup parent, int type) {
        // Falls back to the parent's context when the adapter was built without one.
        Context ctx = context != null ? context : parent.getContext();
        View view = LayoutInflater.from(ctx).inflate(layoutId, parent, false);
        return new BaseViewHolder(view);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every holder comes from createHolder, which is why onBindViewHolder can cast to
        // BaseViewHolder.
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Only called for positions below getItemCount, so a null list (count 0) never reaches
        // data.get.
        convert((BaseViewHolder) holder, data.get(position));
    }

    @Override
    public int getItemCount() {
        return data == null ? 0 : data.size();
    }

    /**
     * 把一项数据绑定到列表项上。
     */
    protected abstract void convert(BaseViewHolder holder, T item);

    /**
     * 换成新的数据并刷新整个列表（列表按引用保存，不复制）。
     */
    public void setData(List<T> data) {
        // Later changes the caller makes to the same list object show only after another notify
        // call.
        this.data = data;
        notifyDataSetChanged();
    }
}
