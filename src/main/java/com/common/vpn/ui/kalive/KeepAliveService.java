/*
 * Service that adds its own floating button window through the WindowManager when created, and
 * also asks FloatWindowManager for the small floating window. It removes all of these windows when
 * destroyed. The button follows the finger while touched and shows a toast on click. Binding
 * returns a binder with no methods.
 */
package com.common.vpn.ui.kalive;

import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Binder;
import android.os.IBinder;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.norvotro.btdaili.R;

public class KeepAliveService extends Service {
    Button floatButton;
    LinearLayout floatView ;
    WindowManager windowManager;
    WindowManager.LayoutParams params;

    public class LocalBinder extends Binder
    {

    }

    private LocalBinder binder = null;
    @Override
    public IBinder onBind(Intent intent)
    {
        // A new binder is created on each bind, and it exposes no methods.
        binder = new LocalBinder();
        return binder;
    }

    private void createFloatView()
    {

        params = new WindowManager.LayoutParams();
        Application application = getApplication();
        getApplication();
        windowManager = (WindowManager) application.getSystemService(Application.WINDOW_SERVICE);

        // An overlay of phone type that takes no focus, anchored top-left at 0,0 and sized to its
        // content.
        params.type = WindowManager.LayoutParams.TYPE_PHONE;
        params.format = PixelFormat.RGBA_8888;
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;

        params.gravity = Gravity.LEFT | Gravity.TOP;

        params.x = 0;
        params.y = 0;

        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;


        LayoutInflater inflater = LayoutInflater.from(getApplication());

        floatView = (LinearLayout) inflater.inflate(R.layout.float_layout, null);

        windowManager.addView(floatView, params);

        floatButton = (Button) floatView.findViewById(R.id.float_id);

        // Measuring with unspecified specs gives the button a measured size, which the touch
        // listener uses to centre it under the finger.
        floatView.measure(View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED), View.MeasureSpec
                .makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

        floatButton.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Example: a 100 by 60 button touched at raw 400,300 moves to x = 350 and y = 300
                // - 30 - 25 = 245.
                params.x = (int) event.getRawX()
                        - floatButton.getMeasuredWidth() / 2;
                params.y = (int) event.getRawY()
                        - floatButton.getMeasuredHeight() / 2 - 25;

                windowManager.updateViewLayout(floatView, params);

                // Returning false lets the button still handle the touch, so the click listener
                // below can fire.
                return false;
            }
        });

        floatButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Toast.makeText(KeepAliveService.this, "onClick",
                        Toast.LENGTH_SHORT).show();
            }
        });

    }

    @Override
    public void onCreate()
    {
        super.onCreate();
        createFloatView();
        FloatWindowManager.createSmallWindow(this);
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // The guard skips removal when no float view was created; the manager's windows are
        // removed either way.
        if(floatView!=null) windowManager.removeView(floatView);
        FloatWindowManager.removeBigWindow(this);
        FloatWindowManager.removeSmallWindow(this);
    }

}
