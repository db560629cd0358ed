/*
 * Small draggable floating window. The constructor inflates the layout, records its size
 * statically and shows text from FloatWindowManager. onTouchEvent tracks the finger in screen
 * coordinates and moves the window through the WindowManager during a drag. A release without any
 * movement swaps it for the big window. setParams must be called with the window's layout params
 * before the first drag, since updatePosition writes into them.
 */
package com.common.vpn.ui.kalive;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvotro.btdaili.R;

import java.lang.reflect.Field;

/*
  悬浮窗 小图标
 */


public class FloatWindowSmallView extends LinearLayout {
    /*
        记录宽度
     */
    public static int width;
    /*
       记录高度
    */
    public static int height;
    /*
      记录系统状态栏的高度
   */
    private static  int statusBarHeight;
    private WindowManager windowManager;
    private WindowManager.LayoutParams params;

    /*
       记录手指按下时在屏幕上的横坐标的值
    */
    private float downX;

    /*
      记录手指按下时在屏幕上的纵坐标的值
   */
    private float downY;

    /*
     记录当前手指位置在屏幕上的横坐标值
  */
    private float currentX;

    /*
      记录当前手指位置在屏幕上的纵坐标值
   */
    private float currentY;



    /**
     * Finger position inside this view at touch-down; subtracting it keeps the same spot of the
     * window under the finger while dragging.
     */
    private float offsetX;

    private float offsetY;

    public FloatWindowSmallView(Context context) {
        super(context);
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        LayoutInflater.from(context).inflate(R.layout.float_window_small, this);
        View view = findViewById(R.id.small_window_layout);
        width = view.getLayoutParams().width;
        height = view.getLayoutParams().height;
        TextView percentView = (TextView) findViewById(R.id.percent);
        percentView.setText(FloatWindowManager.getPercentText(context));
    }


    /*
      用于更新小悬浮窗的位置
   */
    private void updatePosition() {
        // Example: touched 10,20 into the view and now at 300,500 on screen, the window origin
        // becomes 290,480.
        params.x = (int) (currentX - offsetX);
        params.y = (int) (currentY - offsetY);
        windowManager.updateViewLayout(this,params);
    }

    /*
       点击 小悬浮窗 完成后处理
    */
    private void handleClick() {
        FloatWindowManager.createBigWindow(getContext());
        FloatWindowManager.removeSmallWindow(getContext());
    }

    /*
             用于获取状态栏的高度
          */
    private int getStatusBarHeight() {

        // Cached in a static field shared by all instances; if the lookup fails, it stays 0 and is
        // retried on the next call.
        if(statusBarHeight == 0 )
        {
            try {
                // Reads the platform's internal status_bar_height dimension id by reflection, then
                // converts it to pixels through this view's resources.
                Class<?> c = Class.forName("com.android.internal.R$dimen");
                Object o = c.newInstance();
                Field field = c.getField("status_bar_height");
                int x = (Integer) field.get(o);
                statusBarHeight = getResources().getDimensionPixelSize(x);


            } catch (Exception e) {
                e.printStackTrace();
            }


        }

        return statusBarHeight;
    }


    /*
             点击事件
          */
    @Override
    public boolean onTouchEvent(MotionEvent event) {


        switch (event.getAction())
        {
            case MotionEvent.ACTION_DOWN:

                 offsetX =   event.getX();
                 offsetY =   event.getY();

                downX = event.getRawX();
                // Y values have the status bar height removed, so they match the y written into
                // the window params.
                downY = event.getRawY() - getStatusBarHeight();
                currentX = event.getRawX();
                currentY = event.getRawY() - getStatusBarHeight();

                break;
            case MotionEvent.ACTION_MOVE:
                currentX = event.getRawX();
                currentY = event.getRawY() - getStatusBarHeight();
                updatePosition();
                break;
            case MotionEvent.ACTION_UP:
                // The comparison is exact: any move event that changes the position turns the
                // gesture into a drag rather than a click.
                if(downX == currentX && downY == currentY)
                {
                    handleClick();
                }
                break;
                default:
                    break;
        }

        // Returning true claims the gesture, so the MOVE and UP events keep arriving.
        return true;
    }

    /*
       将小悬浮窗的参数传入，用于更新小悬浮窗的位置
    */
    public void setParams(WindowManager.LayoutParams params) {
        this.params = params;
    }

}
