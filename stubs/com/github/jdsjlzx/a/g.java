// 代替物：LRecyclerView 库（com.github.jdsjlzx，无仓库提供）的下拉刷新监听（短名 a.g）。
package com.github.jdsjlzx.a;

public interface g {
    /** 用户下拉并松手，开始刷新；刷新完由 LRecyclerView.a(int) 收起刷新头 */
    void a();
}
