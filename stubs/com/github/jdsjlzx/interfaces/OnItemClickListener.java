// 代替物：LRecyclerView 库（com.github.jdsjlzx，无仓库提供）的列表项点击监听。
package com.github.jdsjlzx.interfaces;

import android.view.View;

public interface OnItemClickListener {
    /**
     * @param view     被点的列表项视图
     * @param position 在被包装的适配器中的位置（不计下拉刷新头）
     */
    void onItemClick(View view, int position);
}
