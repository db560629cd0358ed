// 代替物：LRecyclerView 库（com.github.jdsjlzx，无仓库提供）的下拉刷新监听。
package com.github.jdsjlzx.interfaces;

public interface OnRefreshListener {
    /** 用户下拉并松手，开始刷新；刷新完由 LRecyclerView.refreshComplete(int) 收起刷新头 */
    void onRefresh();
}
