// 代替物：LRecyclerView 库（com.github.jdsjlzx，无仓库提供）的列表项点击监听（短名 a.c）。
package com.github.jdsjlzx.a;

import android.view.View;

public interface c {
    /**
     * @param view     被点的列表项视图
     * @param position 在被包装的适配器中的位置（不计下拉刷新头）
     */
    void a(View view, int position);
}
