/*
 * Expanded floating window. The constructor inflates its layout, records the layout's declared
 * size in static fields, and wires three buttons to FloatWindowManager.
 */
package com.common.vpn.ui.kalive;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.norvotro.btdaili.R;

/*
  悬浮窗 大图标
 */

public class FloatWindowBigView extends LinearLayout {



    /*
     记录大悬浮窗的宽度
   */
    public static int width;
    /*
       记录大悬浮窗的高度
    */

    public static int height;

    public FloatWindowBigView(final Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.float_window_big, this);
        View view = findViewById(R.id.big_window_layout);
        // These fields are static, so other code reads the size of the most recently built view;
        // the values come from the layout params, not from a measured size.
        width = view.getLayoutParams().width;
        height = view.getLayoutParams().height;
        Button close = (Button) findViewById(R.id.close);
        Button auto = (Button) findViewById(R.id.auto);
        Button back = (Button) findViewById(R.id.back);

        // Both auto and back collapse the big window back into the small one.
        auto.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                FloatWindowManager.removeBigWindow(context);
                FloatWindowManager.createSmallWindow(context);
            }
        });

        // Close removes both windows, so no floating view from this pair stays on screen.
        close.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {

                FloatWindowManager.removeBigWindow(context);
                FloatWindowManager.removeSmallWindow(context);
            }
        });


        back.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {

                FloatWindowManager.removeBigWindow(context);
                FloatWindowManager.createSmallWindow(context);
            }
        });

    }




}
