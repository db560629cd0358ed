/*
 * Settings screen: four rows show the current choice of a stored setting and open SetLineActivity
 * to change it, and four switches mirror boolean preferences. initData loads each switch from
 * PrefsHelper, and each toggle writes that switch's new state back under the same key. Each row
 * click passes the row's title, an option index from 0 to 3, and the current option text from
 * getOptionText. Request codes 4, 5, 6 and 7 match option indexes 0, 1, 2 and 3.
 */
package com.common.vpn.ui.activities;

import android.content.Intent;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;

import com.common.vpn.common.util.PrefsHelper;
import com.common.vpn.ui.base.BaseGenericActivity;
import com.norvotro.btdaili.R;

public class SetingActivity extends BaseGenericActivity {
	@Bind(R.id.seting_txt_LinkModel) TextView seting_txt_LinkModel;//设置:客户端连接模式
	@Bind(R.id.seting_txt_forced_connect) TextView seting_txt_forced_connect;//设置:强制连接
	@Bind(R.id.seting_txt_forced_connect_number) TextView seting_txt_forced_connect_number;//设置:强制连接次数
	@Bind(R.id.seting_txt_vpn_connect_time_limit) TextView seting_txt_vpn_connect_time_limit;//设置:VPN连接超时


	@Bind(R.id.chkConnectSuccReturnHome) Switch chkConnectSuccReturnHome;//连接成功后自动返回首页
	@Bind(R.id.chkReConnetReturnHome) Switch chkReConnetReturnHome;//重连后自动返回首页
	@Bind(R.id.chkAutoOpenApp) Switch chkAutoOpenApp;//系统启动后自动打开APP
	@Bind(R.id.chkAutoConnectLastLine) Switch chkAutoConnectLastLine;//开机自动连接上次连接成功的VPN线路


	/**
	 * Holds the option list built by the most recent getOptionText call; each call replaces it.
	 */
	private String[] options;

	/**
	 * Maps an option index to the label of the value stored under that option's key. The stored
	 * int is used directly as an array index, so it must lie within that option's list: 0..1,
	 * 0..2, 0..3 or 0..6. For example, index 3 with a stored 2 returns "20秒". An index outside
	 * 0..3 returns the empty string.
	 */
	private String getOptionText(int index) {
		String optionText = "";
		switch (index) {
			case 0:
				int mode = PrefsHelper.getInt(this, "settingVpnConnectMode");
				options = new String[]{"UDP", "TCP"};
				// A stored mode of 1 yields "TCP".
				optionText = options[mode];
				break;
			case 1: //网络重连策略
				int policy = PrefsHelper.getInt(this, "settingAbnormalReconnectPolicy");
				options = new String[]{"强制重新连接", "不连接，无动作", "不重连，并关闭设备网络"};
				optionText = options[policy];
				break;
			case 2://异常重连次数
				int degree = PrefsHelper.getInt(this, "settingAbnormalReconnectTimes");
				options = new String[]{"3次", "5次", "7次", "10次"};
				optionText = options[degree];
				break;
			case 3://VPN连接超时
				int timeLimit = PrefsHelper.getInt(this, "settingWaitVpnResultTimeLimit");
				options = new String[]{"30秒", "15秒", "20秒", "40秒", "50秒", "60秒", "无时间限制"};
				optionText = options[timeLimit];
				break;
		}
		return optionText;
	}

	@OnClick(R.id.seting_rl_forced_connect_number)
	void OnForcedConnectNumberlClick() {//设置:强制连接次数 点击事件
		Intent intent = new Intent();
		intent.putExtra("title", seting_txt_forced_connect_number.getText());
		intent.putExtra("index", 2);
		intent.putExtra("str", getOptionText(2));
		intent.setClass(SetingActivity.this, SetLineActivity.class);
		// Request code 6 pairs with option index 2; the other rows use 4, 5 and 7 for indexes 0, 1
		// and 3.
		startActivityForResult(intent, 6);
	}

	@OnClick(R.id.seting_rl_forced_connect)
	void OnForedConnectClick() {//设置:强制连接 点击事件
		Intent intent = new Intent();
		intent.putExtra("title", seting_txt_forced_connect.getText());
		intent.putExtra("index", 1);
		intent.putExtra("str", getOptionText(1));
		intent.setClass(SetingActivity.this, SetLineActivity.class);
		startActivityForResult(intent, 5);
	}

	@OnClick(R.id.seting_rl_LinkModel)
	void OnLinkModelClick() {//设置:客户端连接模式 点击事件
		Intent intent = new Intent();
		intent.setClass(SetingActivity.this, SetLineActivity.class);
		intent.putExtra("title", seting_txt_LinkModel.getText());
		intent.putExtra("index", 0);
		intent.putExtra("str", getOptionText(0));
		startActivityForResult(intent, 4);
	}

	@OnClick(R.id.seting_rl_vpn_connect_time_limit)
	void OnVpnConnectTimeLimitClick() {//设置:VPN连接超时
		Intent intent = new Intent();
		intent.putExtra("title", seting_txt_vpn_connect_time_limit.getText());
		intent.putExtra("index", 3);
		intent.putExtra("str", getOptionText(3));
		intent.setClass(SetingActivity.this, SetLineActivity.class);
		startActivityForResult(intent, 7);
	}

	@Override
	protected void intercept() {
		finish();
	}

	@OnCheckedChanged(R.id.chkReConnetReturnHome)
	void chkReConnetReturnHomeCheckedChanged() {
		// The key is the same one initData reads, so the switch shows this choice again when the
		// screen is reopened.
		PrefsHelper.putBoolean(this, "settingIsReConnetReturnHome", chkReConnetReturnHome.isChecked());
	}

	@Override
	public int getLayoutId() {
		return R.layout.layout_ll_seting;
	}

	@Override
	protected void initData() {
		setGenericTitle("设置");

		// If the binder has already attached its listeners, each setChecked that changes a
		// switch's state runs the matching handler, which writes the same value back under its
		// key.
		boolean isConnectSuccReturnHome = PrefsHelper.getBoolean(this, "settingIsConnectSuccReturnHome");
		chkConnectSuccReturnHome.setChecked(isConnectSuccReturnHome);

		boolean isReConnetReturnHome = PrefsHelper.getBoolean(this, "settingIsReConnetReturnHome");
		chkReConnetReturnHome.setChecked(isReConnetReturnHome);

		boolean isAutoOpenApp = PrefsHelper.getBoolean(this, "settingIsAutoOpenApp");
		chkAutoOpenApp.setChecked(isAutoOpenApp);

		boolean isAutoConnectLastLine = PrefsHelper.getBoolean(this, "settingIsAutoConnectLastLine");
		chkAutoConnectLastLine.setChecked(isAutoConnectLastLine);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (resultCode) {
			case RESULT_OK:
				switch (requestCode) {
					case 4:
						break;

				}
				break;
			default:
				break;
		}
	}

	@OnCheckedChanged(R.id.chkAutoConnectLastLine)
	void onChkAutoConnectLastLineCheckChanged() {
		PrefsHelper.putBoolean(this, "settingIsAutoConnectLastLine", chkAutoConnectLastLine.isChecked());
	}

	@OnCheckedChanged(R.id.chkAutoOpenApp)
	void onChkAutoOpenAppCheckedChanged() {
		PrefsHelper.putBoolean(this, "settingIsAutoOpenApp", chkAutoOpenApp.isChecked());
	}

	@OnCheckedChanged(R.id.chkConnectSuccReturnHome)
	void onChkConnectSuccReturnHomeCheckedChanged() {
		PrefsHelper.putBoolean(this, "settingIsConnectSuccReturnHome", chkConnectSuccReturnHome.isChecked()
		);
	}
}
