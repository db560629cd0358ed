/*
 * Splash screen that either forwards to a registration or home screen that is already running, or
 * checks for an app update before moving on to login. The check runs VersionCheckTask on a new
 * thread, and the result returns through UpdateCheckHandler. Success leads to handleVersionInfo;
 * failure shows a toast and goes straight to intercept. handleVersionInfo compares the installed
 * version code first with the forced minimum and then with the newest version. It shows a dialog
 * that allows only updating, a dialog with an optional update, or goes on to login. intercept
 * keeps the splash visible for at least two seconds. The back key is ignored.
 */
package com.norvotro.btdaili;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.common.vpn.VpnImp.request.VersionCheckTask;
import com.common.vpn.common.util.AppInfoUtil;
import com.common.vpn.common.util.RandomUtil;
import com.common.vpn.common.util.StartupHelper;
import com.common.vpn.common.util.ToastUtils;
import com.common.vpn.ui.activities.HomeActivity;
import com.common.vpn.ui.activities.LoginActivity;
import com.common.vpn.ui.activities.UpdateVersionActivity;
import com.common.vpn.ui.activities.UserRegisterActivity;
import com.common.vpn.ui.base.BaseActivity;

import java.lang.ref.WeakReference;

/**
 * 应用程序欢迎页面
 */
public class LoadingActivity extends BaseActivity {
    /**
     * Set in onCreate just before the version check starts; intercept measures the elapsed time
     * from it.
     */
    private long startTime;
    private UpdateCheckHandler updateHandler = new UpdateCheckHandler(this);

    private TextView versionText;

    static class UpdateCheckHandler extends Handler {
        /**
         * The weak reference lets a finished splash be collected while the version check is still
         * running; a late result is then dropped.
         */
        WeakReference<LoadingActivity> activityRef;

        UpdateCheckHandler(LoadingActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            LoadingActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            Bundle data = msg.getData();
            byte errorNum = data.getByte("ErrorNum");

            // An ErrorNum of 0 means the version data in the bundle is valid.
            if (errorNum == 0) {
                int newestAppVersion = data.getInt("AppNewestVersion");
                String appNewestVersionName = data.getString("AppNewestVersionName");
                // Read as an int with a default of 0 and widened to long. With 0, the
                // forced-update branch cannot trigger for any positive version code.
                long limitVersion = data.getInt("LowestVersionLimit", 0);
                long updateTime = data.getLong("UpdateTime", 0);
                String downloadURL = data.getString("AppDownloadURL");

                activity.handleVersionInfo(newestAppVersion, appNewestVersionName, limitVersion, updateTime, downloadURL);

            } else {
                ToastUtils.show(activity, "版本更新检测失败！");

                activity.intercept();
            }
        }
    }

    private void intercept() {

        //如果程序启动时间不足2秒，则等满2秒后再进入登录页面。
        final long MIN_INTERVAL = 2000;
        // Example: a result after 700 ms posts the switch to login 1300 ms later, while a result
        // after 2500 ms switches at once.
        final long timeDiff = (RandomUtil.currentTimeMillis() - startTime);

        if (timeDiff < MIN_INTERVAL) {
            // intercept runs from the handler callback or from dialog clicks, both on the main
            // thread, so this Handler posts to the main looper.
            Handler handler = new Handler();

            final Runnable r = new Runnable() {
                public void run() {
                    Intent intent = new Intent(LoadingActivity.this, LoginActivity.class);
                    LoadingActivity.this.startActivity(intent);
                    LoadingActivity.this.finish();
                }
            };

            handler.postDelayed(r, MIN_INTERVAL - timeDiff);

        } else {
            Intent intent = new Intent(this, LoginActivity.class);
            startActivity(intent);

            finish();
        }
    }

    private void handleVersionInfo(int newestVersion, String newestVersionName,
                                   long limitVersion, long updateTime, final String downloadUrl) {

        BTApplication app = (BTApplication) getApplicationContext();
        // The update details are stored in app-wide state before branching, so every path sees
        // them.
        app.updateInfo.update(newestVersion, newestVersionName, limitVersion, updateTime, downloadUrl);

        //当前版本号
        int currentVersionCode = AppInfoUtil.getVersionCode(this);

        // The forced check comes first. Example: with a limit of 6 and a newest version of 8,
        // installed 5 gets the forced dialog, installed 6 the optional one, and installed 8 a
        // toast and then login.
        if (currentVersionCode < limitVersion) {
            //强制更新
            loadingDialog.setTitleText("更新提示")
                    .setContentText("当前版本过旧，请进行更新！").showCancelButton(false).setConfirmText("立即更新")
                    .setCancelClickListener(null).setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {

                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            sweetAlertDialog.dismiss();

                            Intent intent = new Intent(LoadingActivity.this, UpdateVersionActivity.class);
                            startActivity(intent);
                            finish();
                        }

                    }).changeAlertType(SweetAlertDialog.ERROR_TYPE);
            loadingDialog.show();
            // With no cancel button, a null cancel listener and a non-cancelable dialog, updating
            // is the only way out.
            loadingDialog.setCancelable(false);

        } else if (currentVersionCode < newestVersion) {
            //普通新版本
            loadingDialog.setTitleText("更新提示").setContentText("比特代理有新版本？")
                    .setConfirmText("更新").setCancelText("取消").setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {

                @Override
                public void onClick(SweetAlertDialog sweetAlertDialog) {
                    // Declining the update goes on to login under the same two-second minimum.
                    intercept();
                    sweetAlertDialog.dismiss();
                }

            }).setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {

                @Override
                public void onClick(SweetAlertDialog sweetAlertDialog) {
                    Intent intent = new Intent(LoadingActivity.this, UpdateVersionActivity.class);
                    startActivity(intent);

                    finish();
                    sweetAlertDialog.dismiss();
                }

            }).changeAlertType(SweetAlertDialog.WARNING_TYPE);
            loadingDialog.show();
            loadingDialog.setCancelable(false);

        } else {
            ToastUtils.show(this, "当前为最新版本！");

            intercept();
        }
    }

    @Override
    protected boolean allowExternalLaunch() {
        return true;
    }

    @Override
    public int getLayoutId() {
        return R.layout.aai_loading;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The no-title request must be made before the content view is set, so it comes ahead of
        // super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        // If the registration or home screen is already running, it is brought forward and the
        // splash finishes without checking the version.
        if (AppInfoUtil.isActivityRunning(this, UserRegisterActivity.class)) {

            Intent intent = new Intent(this, UserRegisterActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            finish();

        } else if (AppInfoUtil.isActivityRunning(this, HomeActivity.class)) {

            Intent intent = new Intent(this, HomeActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            finish();

        } else {
            versionText = (TextView) findViewById(R.id.txtCurrentVersion);
            versionText.setText(String.format("当前版本：%s", AppInfoUtil.getVersionName(this)));
            StartupHelper.init();

            BTApplication app = (BTApplication) getApplicationContext();
            // Clearing the login here also resets the proxy-changed flag, so every cold start
            // begins without credentials.
            app.userInfo.clear();
            app.updateInfo.reset();

            // The clock is read just before the task starts, so the two-second minimum includes
            // the network wait.
            startTime = RandomUtil.currentTimeMillis();
            VersionCheckTask task = new VersionCheckTask(updateHandler);
            new Thread(task).start();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The back key bypasses Activity's own handling, so it cannot close the splash while
            // the check or a dialog is pending.
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
}
