/*
 * Update screen: shows the installed and newest version names, asks for storage write permission
 * under request code 3, then downloads the new APK and installs it. Once permission is granted,
 * disconnectVpn fills apkName, url and savePath and starts ApkDownloadTask, which reports to
 * downloadStartHandler. That handler either installs or starts ApkDownloadRetryTask, which reports
 * progress, completion or failure to progressHandler. Both handlers read those three fields, so
 * the fields must be set before either task runs. The back key needs a second press within two
 * seconds to close the screen.
 */
package com.common.vpn.ui.activities;

import android.Manifest;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.widget.TextView;

import butterknife.Bind;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.common.vpn.common.util.AppInfoUtil;
import com.common.vpn.common.util.PathUtil;
import com.common.vpn.common.util.ToastUtils;
import com.common.vpn.ui.base.BaseActivity;
import com.common.vpn.ui.task.ApkDownloadRetryTask;
import com.common.vpn.ui.task.ApkDownloadTask;
import com.norvotro.btdaili.BTApplication;
import com.norvotro.btdaili.R;
import com.zhy.m.permission.MPermissions;
import com.zhy.m.permission.PermissionDenied;
import com.zhy.m.permission.PermissionGrant;
import com.zhy.m.permission.ShowRequestPermissionRationale;

import java.lang.ref.WeakReference;

public class UpdateVersionActivity extends BaseActivity {
	@Bind(R.id.txtCurrentVersionName) TextView txtCurrentVersionName;
	@Bind(R.id.txtNewestVersionName) TextView txtNewestVersionName;
	@Bind(R.id.txtUpdateInfo) TextView txtUpdateInfo;

	private String apkName = "", url = "", savePath = "";
	/**
	 * Created in initData and reused later by showErrorDialog, so an error can only be shown after
	 * initData has run.
	 */
	protected SweetAlertDialog dialog = null;

	private static boolean isIntercept = false;
	/**
	 * Static, so a pending second back press is shared by all instances and is cleared only by
	 * ExitResetHandler.
	 */
	private static boolean exitState = false;

	@PermissionDenied(3)
	public void onStoragePermissionDenied() {
		ToastUtils.show(this, "权限申请失败！即将退出更新");
		System.exit(0);
	}

	private void showErrorDialog(String title, String message) {
		// Turns the existing progress dialog into an error dialog whose single confirm button only
		// dismisses it. setCancelable(false) stops back presses and outside taps from closing it.
		dialog.setContentText(message).setTitleText(title).setConfirmText("确定").showCancelButton(false).setCancelClickListener(null).setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
			@Override
			public void onClick(SweetAlertDialog sweetAlertDialog) {
				sweetAlertDialog.dismiss();

			}
		}).changeAlertType(SweetAlertDialog.ERROR_TYPE);
		dialog.show();
		dialog.setCancelable(false);
	}

	private DownloadStartHandler downloadStartHandler = new DownloadStartHandler(UpdateVersionActivity.this);

	/**
	 * Holds the activity only weakly, so a running task cannot keep it alive; messages that arrive
	 * after it is collected are dropped.
	 */
	static class DownloadStartHandler extends Handler {
		WeakReference<UpdateVersionActivity> activityRef;

		DownloadStartHandler(UpdateVersionActivity activity) {
			this.activityRef = new WeakReference<UpdateVersionActivity>(activity);
		}

		public void handleMessage(Message msg) {
			UpdateVersionActivity activity = activityRef.get();
			if (activity == null) {
				return;
			}
			Bundle bundle = msg.getData();
			// A num of 1 means the first download finished, so the APK is installed. Any other
			// value starts the retry task, including a missing key, which getByte reads as 0. The
			// retry task reports to progressHandler rather than back here.
			switch (bundle.getByte("num")) {
				case 1:
					activity.installApk();
					break;
				default:
					ApkDownloadRetryTask task = new ApkDownloadRetryTask(activity.progressHandler, activity.savePath, activity.apkName, activity.url);
					task.start();
					break;
			}
		}
	}

	private DownloadProgressHandler progressHandler = new DownloadProgressHandler(UpdateVersionActivity.this);

	static class DownloadProgressHandler extends Handler {
		WeakReference<UpdateVersionActivity> activityRef;

		DownloadProgressHandler(UpdateVersionActivity activity) {
			this.activityRef = new WeakReference<UpdateVersionActivity>(activity);
		}

		public void handleMessage(Message msg) {
			UpdateVersionActivity activity = activityRef.get();
			if (activity == null) {
				return;
			}
			Bundle bundle = msg.getData();
			byte num = bundle.getByte("num");
			// Code 1 carries a percentage, so progress 42 shows 42% next to the APK name. Code 2
			// installs the APK, and code 3 shows the error text and the error dialog. Any other
			// code does nothing.
			switch (num) {
				case 1:
					int progress = bundle.getInt("progress");
					String updateInfo = String.format("正在下载%s文件，进度：%d%%", activity.apkName, progress);
					activity.txtUpdateInfo.setText(updateInfo);
					break;
				case 2:
					activity.installApk();
					break;
				case 3:
					String title = String.format("下载%s文件出错！", activity.apkName);
					String message = String.format("抱歉！下载App新版本安装文件出错，请检查网络设置，或登录[%s]官网手动下载安装新版本！", "http://www.proxyapp.example//Wap/Index/index.html");
					activity.txtUpdateInfo.setText(message);
					activity.showErrorDialog(title, message);
					break;
			}
		}
	}

	/**
	 * Reads savePath and apkName, so it is only meaningful after disconnectVpn has set them.
	 */
	private void installApk() {
		txtUpdateInfo.setText("正在自动为您安装App新版本");
		PathUtil.formatFileUrl(savePath, apkName);
		AppInfoUtil.installApk(UpdateVersionActivity.this, savePath, apkName);
	}

	private static class ExitResetHandler extends Handler {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Runs 2000 ms after the first back press; a second press before then finishes the
			// screen instead.
			exitState = false;
		}
	}

	private ExitResetHandler exitHandler = new ExitResetHandler();


	@PermissionGrant(3)
	public void disconnectVpn() {
		BTApplication bTApplication = getApp();
		apkName = String.format("%s.apk", "bt_app");
		url = bTApplication.updateInfo.getDownloadUrl();
		savePath = PathUtil.getAppDirectory();
		ApkDownloadTask task = new ApkDownloadTask(downloadStartHandler, savePath, apkName, url);
		task.start();
	}

	@Override
	public int getLayoutId() {
		return R.layout.aai_update_version;
	}

	@Override
	protected void initData() {
		dialog = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE).setTitleText("...");

		String appName = String.format("星途加速 %s", AppInfoUtil.getVersionName(this));
		txtCurrentVersionName.setText(appName);

		BTApplication app = getApp();
		String newestVersionName = String.format("发现最新版本：%s", app.updateInfo.getVersionName());
		txtNewestVersionName.setText(newestVersionName);
		txtUpdateInfo.setText("");
	}

	@Override
	public void initListeners() {
		// The permission is requested here only when this check returns false. Otherwise the
		// request is left to intercept, the rationale handler for code 3, which requests it after
		// a toast.
		boolean isShow = MPermissions.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE, 3);
		if (!isShow)
			MPermissions.requestPermissions(this, 3, Manifest.permission.WRITE_EXTERNAL_STORAGE);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The dialog is dismissed so it does not outlive the destroyed window.
		if (dialog != null) dialog.dismiss();
	}


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key never reaches super, so the default back action does not close the screen
		// and handleBackPressed decides instead. Other keys go to super as usual.
		boolean bl;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			handleBackPressed();
		} else {
			bl = super.onKeyDown(keyCode, event);
			return bl;
		}
		return false;
	}

	private void handleBackPressed() {
		// Example: a press at 0 s sets the flag and shows the toast, and a press at 1.5 s finishes
		// the screen. If the second press comes at 2.5 s, the flag has already been cleared, so
		// the toast shows again.
		if (!exitState) {
			exitState = true;
			ToastUtils.show(UpdateVersionActivity.this, "再按一次退出程序");
			exitHandler.sendEmptyMessageDelayed(0, 2000L);
		} else
			finish();
	}


	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// MPermissions hands the result to UpdateVersionActivity$$PermissionProxy, which calls the
		// method for code 3 that matches the outcome.
		MPermissions.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	@ShowRequestPermissionRationale(3)
	public void intercept() {
		ToastUtils.show(this, "请授予以上权限，进行更新操作");
		MPermissions.requestPermissions(this, 3, Manifest.permission.WRITE_EXTERNAL_STORAGE);
	}

}
