// 代替物：LRecyclerView 库（com.github.jdsjlzx，无仓库提供）的 CommonHeader：装着一个布局的通用头/尾视图。
package com.github.jdsjlzx.view;

import android.content.Context;
import android.widget.RelativeLayout;

public class CommonHeader extends RelativeLayout {

    public CommonHeader(Context context, int layoutId) {
        super(context);
        inflate(context, layoutId, this);
    }
}
