/*
 * Template base for screens: onCreate inflates the subclass layout, binds views, tints a custom
 * status bar and then calls the init hooks in a fixed order. The class also owns one reusable
 * SweetAlertDialog. The loading, message and logout dialogs all reconfigure that instance, and
 * onDestroy dismisses it. It also reports page pause/resume to Umeng analytics and offers helpers
 * to return to the login screen.
 */
package com.common.vpn.ui.base;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.common.vpn.common.util.ActivityUtils;
import com.common.vpn.ui.activities.LoginActivity;
import com.umeng.analytics.MobclickAgent;
import com.norvotro.btdaili.BTApplication;
import com.norvotro.btdaili.R;

import java.util.LinkedList;
import java.util.List;

/**
 * 通用父Activity，基类
 * 完成了按照Template模式，所有Activity生命周期内回调方法的基本逻辑的统一处理
 * A.不需要再写ButterKnife绑定目标的那个冗余模板代码段；
 * B.不需要再写 <code>super.onDestroy();ButterKnife.unbind(this);</code> 销毁部分；
 */

public abstract class BaseActivity extends FragmentActivity {
    public static final List<BaseActivity> activityStack = new LinkedList<>();
    public static BaseActivity currentActivity;
    private LinearLayout statusBar;
    protected SweetAlertDialog loadingDialog;
    private boolean foreground = false;

    /**
     * Needs a layout containing ll_bar whose parent is a RelativeLayout, because of the
     * layout-params cast below. The translucent flags let content draw under the system bars. The
     * bar view is then sized to the status bar height so it fills that strip.
     */
    private void initStatusBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            statusBar = (LinearLayout) findViewById(R.id.ll_bar);
            statusBar.setBackgroundColor(getResources().getColor(getStatusBarColor()));
            statusBar.setVisibility(View.VISIBLE);
            int statusBarHeight = getStatusBarHeight();
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) statusBar.getLayoutParams();
            lp.height = statusBarHeight;
            statusBar.setLayoutParams(lp);
        }
    }

    /**
     * Reads the internal status_bar_height dimen id by reflection. Any failure is caught and 0 is
     * returned, which leaves the custom bar collapsed.
     */
    private int getStatusBarHeight() {
        int statusBarHeight = 0;
        try {
            Class<?> clazz = Class.forName("com.android.internal.R$dimen");
            Object object = clazz.newInstance();
            int height = Integer.parseInt(clazz.getField("status_bar_height").get(object).toString());
            statusBarHeight = getResources().getDimensionPixelSize(height);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return statusBarHeight;
    }

    public static String getCurrentActivityName() {
        return currentActivity == null ? "" : ActivityUtils.getActivityName(currentActivity);
    }

    /**
     * Takes a color resource id, not a color value. Below KitKat it does nothing, since statusBar
     * is only assigned on KitKat and later.
     */
    protected void setStatusBarColor(int color) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            statusBar.setBackgroundColor(getResources().getColor(color));
        }
    }

    public abstract int getLayoutId();

    protected int getStatusBarColor() {
        return R.color.color_top_top_bg;
    }

    protected void initReceivers() {
    }

    protected void initListeners() {
    }

    /**
     * 控制该Activity是否允许外部应用启动访问，默认不允许外部启动该Activity
     */
    protected boolean allowExternalLaunch() {
        // Returning false makes onCreate finish the activity when the launching intent targets
        // another package's component.
        return false;
    }

    protected void initArguments(Bundle savedInstanceState) {
    }

    protected void initViews() {
    }

    protected void initData() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (getIntent() != null) {
            // Compares the package of the intent's component against this app's package.
            if (!allowExternalLaunch() && !getIntent().getComponent().getPackageName().equals(getPackageName())) {
                finish();
            } else {
                // Layout and binding come before initStatusBar and the hooks, because those look
                // up and use the inflated views.
                setContentView(getLayoutId());
                //使用ButterKnife绑定
                ButterKnife.bind(this);
                super.onCreate(savedInstanceState);
                initStatusBar();
                // Creates the dialog up front so subclasses' init hooks can use loadingDialog.
                getLoadingDialog();
                // Hooks run in this order: arguments, data, views, receivers, listeners.
                // Subclasses can therefore rely on data being ready before views are set up.
                initArguments(savedInstanceState);
                initData();
                initViews();
                initReceivers();
                initListeners();
            }
        } else {
            finish();
        }


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing here keeps the dialog window from outliving the activity.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }

        // Unbinding nulls the bound view fields.
        ButterKnife.unbind(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        //增加umeng页面统计数据的埋点（pause）
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        //增加umeng页面统计数据的埋点（resume）
        MobclickAgent.onResume(this);
    }


    @Override
    protected void onStop() {
        super.onStop();
        foreground = false;
    }

    public BTApplication getApp() {
        return (BTApplication) getApplicationContext();
    }

    public void gotoLoginPage() {
        Intent intent = new Intent(this, LoginActivity.class);
        // Values 2 and 3 tell the two login entries apart. In both cases the current screen is
        // finished after starting login.
        intent.putExtra("goLoginDoAction", 2);
        startActivity(intent);
        finish();
    }

    public void gotoLoginPageForReauth() {
        Intent intent = new Intent(this, LoginActivity.class);
        intent.putExtra("goLoginDoAction", 3);
        startActivity(intent);
        finish();
    }

    public void showMessageDialog(String title, String content) {
        // Skips showing a dialog on an activity that is already finishing.
        if (!isFinishing()) {
            getLoadingDialog();
            // Reuses the shared dialog, switching it to error type with a single confirm button
            // that dismisses it.
            loadingDialog.setTitleText(title)
                    .setContentText(content)
                    .setConfirmText("确定")
                    .showCancelButton(false)
                    .setCancelClickListener(null)
                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog vpDialog) {
                            loadingDialog.dismiss();
                        }
                    })
                    .changeAlertType(SweetAlertDialog.ERROR_TYPE);

            loadingDialog.show();
        }
    }


    public void showLogoutDialog(String message) {
        if (!isFinishing()) {
            getLoadingDialog();
            // Switches the shared dialog to progress type showing only the title. Its cancel
            // callback runs the onConfirmClicked hook.
            loadingDialog.setTitleText(message)
                    .showContentText(false)
                    .showCancelButton(false)
                    .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog vpAlerter) {
                            onConfirmClicked();
                        }
                    })
                    .setConfirmClickListener(null)
                    .changeAlertType(SweetAlertDialog.PROGRESS_TYPE);
            loadingDialog.show();
        }
    }

    protected void onConfirmClicked() {
    }

    public SweetAlertDialog getLoadingDialog() {
        // Builds a new progress dialog when none exists or the current one is hidden, replacing
        // the old one. A dialog that is showing is returned as is, so callers reconfigure the
        // visible dialog in place.
        if (loadingDialog == null || !isLoadingDialogShowing()) {
            loadingDialog = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE)
                    .setTitleText("...");
        }
        return loadingDialog;
    }

    public void dismissLoadingDialog() {
        if (loadingDialog != null)
            loadingDialog.dismiss();
    }

    public boolean isLoadingDialogShowing() {
        // Throws if called before any dialog exists; getLoadingDialog avoids this by checking null
        // first.
        return loadingDialog.isShowing();
    }
}
