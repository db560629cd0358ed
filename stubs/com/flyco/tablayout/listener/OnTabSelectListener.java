// 代替物：FlycoTabLayout 库（com.flyco.tablayout，无仓库提供）的选项卡监听接口。
package com.flyco.tablayout.listener;

public interface OnTabSelectListener {
    /** 点中了另一个选项卡 */
    void onTabSelect(int position);

    /** 再次点中当前已选中的选项卡 */
    void onTabReselect(int position);
}
