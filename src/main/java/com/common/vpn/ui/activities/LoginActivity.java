/*
 * Login screen for the VPN client. It restores saved credentials and checkbox preferences, checks
 * the typed name and password, builds a hashed login request and runs VpnLoginTask on a new
 * thread. The result is posted back to LoginHandler, which turns it into an error dialog, a choice
 * dialog, or a switch to HomeActivity. One SweetAlertDialog, loginDialog, is reused for progress,
 * errors and choices, so doLogin must create or reset it before any show...Dialog method uses it.
 * An optional four-second countdown logs in automatically, and any manual button press cancels it.
 * The timer it uses is created in initReceivers, so that must run before initListeners reads the
 * launching intent.
 */
package com.common.vpn.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Bind;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.common.vpn.VpnImp.request.VpnLoginTask;
import com.common.vpn.VpnImp.vpnms.thriftStruct.UserLoginInfoStruct;
import com.common.vpn.common.util.AppInfoUtil;
import com.common.vpn.common.util.Md5Util;
import com.common.vpn.common.util.NumberParser;
import com.common.vpn.common.util.PrefsHelper;
import com.common.vpn.common.util.RandomUtil;
import com.common.vpn.common.util.StringUtils;
import com.common.vpn.ui.base.BaseActivity;
import com.common.vpn.ui.control.CountdownTimer;
import com.common.vpn.ui.enumeration.UserLoginLinkModeEnum;
import com.common.vpn.ui.enumeration.UserLoginModeEnum;
import com.common.vpn.ui.enumeration.UserTypeEnum;
import com.umeng.analytics.MobclickAgent;
import com.norvotro.btdaili.BTApplication;
import com.norvotro.btdaili.R;

import java.lang.ref.WeakReference;

public class LoginActivity extends BaseActivity implements
        View.OnFocusChangeListener {
    @Bind(R.id.imgCleanUsername)
    ImageView imgCleanUsername;
    @Bind(R.id.imgCleanPassword)
    ImageView imgCleanPassword;

    @Bind(R.id.rl_login_name)
    RelativeLayout login_name;

    @Bind(R.id.rl_login_password)
    RelativeLayout login_password;
    /* 要保存帐号密码inputName edittext*/
    @Bind(R.id.et_login_name)
    EditText et_name;
    /* 要保存帐号密码inputPass edittext*/
    @Bind(R.id.et_login_password)
    EditText et_password;

    /* 要保存密码、自动登陆、保存登陆时间的checkbox*/
    @Bind(R.id.cb_login_pass)
    CheckBox cb_login_pass;
    @Bind(R.id.cb_login_auto)
    CheckBox cb_login_auto;
    @Bind(R.id.cb_login_time)
    CheckBox cb_login_time;

    /* 登陆提交按钮*/
    @Bind(R.id.btn_login_submit)
    Button btn_login_submit;

    /* InputName获得的用户名*/
    private String userName = "";
    /* InputPass获得的用户密码*/
    private String password = "";

    private int lastErrorCode = -1;

    /* 登陆提示对话框*/
    private SweetAlertDialog loginDialog;

    /* 定时登陆标识*/
    private boolean autoLoginPending = false;
    /* 新建一个Handler*/
    private LoginHandler loginHandler = new LoginHandler(this);
    /* 自动登录倒计时器*/
    private CountdownTimer countdownTimer = null;

    /**
     * 处理透传过来的Intent
     */
    private void handleIntent(Intent intent) {
        if (intent != null) {
            // A missing extra reads as 0 and goes to the default branch. Value 1 fills in the
            // given name and blanks the password, 3 does nothing, and 2 logs in straight away with
            // whatever the fields hold. Any other value, or a null intent, goes to disconnectVpn,
            // which arms or cancels the auto-login countdown.
            int goLoginDoAction = intent.getIntExtra("goLoginDoAction", 0);
            switch (goLoginDoAction) {
                case 1:
                    String loginUserName = intent.getStringExtra("loginUserName");
                    if (!StringUtils.isEmpty(loginUserName)) {
                        et_name.setText(loginUserName);
                        et_password.setText("");
                    }
                    break;
                case 3:
                    break;
                case 2:
                    collectAndLogin();
                    break;
                default:
                    disconnectVpn();
                    break;
            }
        } else {
            disconnectVpn();
        }
    }

    private void doLogin(boolean isForceLogin) {
        // The dialog is created lazily. On reuse, the reset chain removes the text, cancel button
        // and listeners left over from an earlier error or choice dialog before switching back to
        // a spinner. It is shown before validation, so showErrorDialog below always has a dialog
        // to change.
        if (this.loginDialog == null) {
            this.loginDialog = new SweetAlertDialog(this,
                    SweetAlertDialog.PROGRESS_TYPE).setTitleText(
                    "用户正在登录...");
            this.loginDialog.show();
            this.loginDialog.setCancelable(false);
        } else {
            this.loginDialog
                    .setTitleText("用户正在登录...")
                    .showContentText(false)
                    .showCancelButton(false)
                    .setCancelClickListener(null)
                    .setConfirmClickListener(null)
                    .changeAlertType(
                            SweetAlertDialog.PROGRESS_TYPE);
            this.loginDialog.show();
            this.loginDialog.setCancelable(false);
        }
        // The checks run in order: empty name, then empty password, then name format. Only input
        // that passes all three reaches the network request.
        if (StringUtils.isEmpty(this.userName)) {
            showErrorDialog("参数错误", "请输入登录用户名！");
        } else if (StringUtils.isEmpty(this.password)) {
            showErrorDialog("参数错误", "请输入用户密码！");
        } else if (StringUtils.isValidUsername(this.userName)) {
            // 密码摘要与随机数摘要拼接后再做一次摘要
            String passwordHash = Md5Util.md5Upper(this.password);
            String randomHash = Md5Util.md5Upper(String.valueOf(RandomUtil.nextRandom()));
            UserLoginInfoStruct loginInfo = new UserLoginInfoStruct();
            // The "_bt" suffix is added to the typed name. onLoginSuccess adds the same suffix
            // when it builds the app token.
            loginInfo.userName = this.userName + "_bt";
            loginInfo.password = ""; // 明文密码不发送，服务端核对 cipherText
            loginInfo.cipherText = Md5Util.md5Upper(passwordHash + randomHash);
            loginInfo.randomKey = randomHash;
            // A checked time box sends 1; an unchecked one sends -1.
            loginInfo.timeMode = (byte) (this.cb_login_time.isChecked() ? 1 : -1);
            loginInfo.forceLogin = isForceLogin;
            loginInfo.clientType = 2;
            loginInfo.productName = "btdaili";
            loginInfo.extraInfo = "";
            loginInfo.versionCode = String.valueOf(AppInfoUtil.getVersionCode(this));
            loginInfo.reserved = "0";
            // The account is saved under the suffixed name before the request is sent, whatever
            // the server later answers.
            getApp().vpnAccount.save(loginInfo.userName, this.password, UserLoginModeEnum.Normal);


            // Each call starts its own thread. The task reports back through loginHandler, whose
            // messages are handled on the thread that created the activity.
            VpnLoginTask vpnLoginTask = new VpnLoginTask(this.loginHandler, loginInfo);
            new Thread(vpnLoginTask).start();
        } else {
            showErrorDialog("参数格式错误", "登录用户名格式不正确，用户名需由字母、数字或下划线组成，长度范围（4-15）！");
        }
    }

    /**
     * This needs loginDialog to be non-null. Every caller runs after doLogin has created it.
     * Confirm only dismisses, so the same dialog object stays available for the next attempt.
     */
    private void showErrorDialog(String errTitle, String errContent) {
        this.loginDialog.setTitleText(errTitle).setContentText(errContent)
                .setConfirmText("确定").showCancelButton(false)
                .setCancelClickListener(null)
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        sweetAlertDialog.dismiss();
                    }
                }).changeAlertType(SweetAlertDialog.ERROR_TYPE);
        this.loginDialog.show();
    }

    private void disconnectVpn() {
        // This reads the live field text, not the userName and password fields. The countdown
        // starts only when both fields are non-empty and the auto-login preference is set. If both
        // are filled but the preference is off, nothing changes.
        String loginUserName = this.et_name.getText().toString();
        String loginPassword = this.et_password.getText().toString();
        if (!StringUtils.isEmpty(loginUserName) && !StringUtils.isEmpty(loginPassword)) {
            if (PrefsHelper.getBoolean(this, "autoLoginSet ")) {
                this.autoLoginPending = true;
                // The initial label matches start(4). After that, onTick rewrites it each second.
                this.btn_login_submit.setText("(4秒)后自动登录");
                this.countdownTimer.start(4);
            }
        } else {
            this.autoLoginPending = false;
            this.btn_login_submit.setText("登录");
            this.countdownTimer.stop();
        }
    }

    private void onLoginSuccess() {
        // The dialog is dismissed and dropped, so any later doLogin would build a fresh one.
        if (this.loginDialog != null) {
            this.loginDialog.dismiss();
            this.loginDialog = null;
        }
        // With the save box checked, the raw field text is stored for initData to restore on the
        // next launch. Otherwise both stored values are overwritten with empty strings.
        if (this.cb_login_pass.isChecked()) {
            PrefsHelper.putStrings(this, new String[]{"loginUsername", "loginUserPassword"},
                    new String[]{this.et_name.getText().toString(), this.et_password
                            .getText().toString()});
        } else {
            PrefsHelper.putStrings(this, new String[]{"loginUsername", "loginUserPassword"},
                    new String[]{"", ""});
        }
        // The link mode index is reset to -1 on every successful login.
        PrefsHelper.putInt(this, "loginSelectedLinkModeIndex", -1);
        BTApplication app = getApp();
        // The token repeats the "_bt" suffix used for loginInfo.userName in doLogin.
        app.setToken(et_name.getText().toString() + "_bt");
        MobclickAgent.onProfileSignIn(app.getToken());
        startActivity(new Intent(this, HomeActivity.class));
        finish();
    }

    /**
     * Both values are trimmed, so "  alice " is checked and sent as "alice". This path never
     * forces the login.
     */
    private void collectAndLogin() {
        this.userName = this.et_name.getText().toString().trim();
        this.password = this.et_password.getText().toString().trim();
        doLogin(false);
    }

    /**
     * Shown for error 8. Confirm re-runs doLogin(true) with the userName and password kept from
     * the failed attempt; it does not re-read the fields. Cancel only dismisses.
     */
    private void showConnectionLimitDialog() {
        this.loginDialog
                .setTitleText("登录失败")
                .setContentText("用户连接数已满，请先登出之前已登录的连接，或选择强制登录！")
                .setConfirmText("强制登录").setCancelText("放弃登录").setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                sweetAlertDialog.dismiss();
                LoginActivity.this.doLogin(true);
            }
        }).setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                sweetAlertDialog.dismiss();
            }
        }).changeAlertType(SweetAlertDialog.ERROR_TYPE);
        this.loginDialog.show();
    }

    /**
     * Shown for error 13. There is no cancel button, and doLogin has already made the dialog
     * non-cancelable, so the only way out is the update screen. Opening it also finishes this
     * activity.
     */
    private void showVersionExpiredDialog() {
        this.loginDialog
                .setTitleText("登录失败")
                .setContentText("此版本过旧，已限制登录！")
                .showCancelButton(false)
                .setConfirmText("立即更新")
                .setCancelClickListener(null)
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        sweetAlertDialog.dismiss();
                        LoginActivity.this.startActivity(new Intent(
                                LoginActivity.this,
                                UpdateVersionActivity.class));

                        LoginActivity.this.finish();
                    }
                }).changeAlertType(SweetAlertDialog.ERROR_TYPE);
        this.loginDialog.show();
    }

    @OnCheckedChanged(R.id.cb_login_auto)
    void chkAutoLogineCheckedChanged() {
        // Each checkbox handler writes its box state under the same key that initData reads back
        // on the next launch.
        PrefsHelper.putBoolean(this, "autoLoginSet ", cb_login_auto.isChecked());
    }

    @OnCheckedChanged(R.id.cb_login_pass)
    void chkSavePassCheckedChanged() {
        PrefsHelper.putBoolean(this, "savePassSet", cb_login_pass.isChecked());
    }

    @OnCheckedChanged(R.id.cb_login_time)
    void chkTimeCheckedChanged() {
        PrefsHelper.putBoolean(this, "saveTimeSet", cb_login_time.isChecked());
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    protected int getStatusBarColor() {
        return R.color.color_login_top_bg;
    }

    @Override
    protected void initData() {
        // The values come back in key order: index 0 is the name and index 1 is the password. The
        // fields are filled only when both are non-empty, so a saved name with no password leaves
        // both fields blank.
        String[] authInfo = PrefsHelper.getStrings(this,
                new String[]{"loginUsername", "loginUserPassword"});
        String authName = authInfo[0];
        String authPass = authInfo[1];
        if (!StringUtils.isEmpty(authName) && !StringUtils.isEmpty(authPass)) {
            this.et_name.setText(authName);
            this.et_password.setText(authPass);
        }

        this.cb_login_pass.setChecked(PrefsHelper.getBoolean(this, "savePassSet"));
        this.cb_login_auto.setChecked(PrefsHelper.getBoolean(this, "autoLoginSet "));
        this.cb_login_time.setChecked(PrefsHelper.getBoolean(this, "saveTimeSet"));
    }

    @Override
    protected void initReceivers() {
        // Forwards to onFocusChange for the layout highlight first. It then shows the clear icon
        // (0 is VISIBLE) only when the field is focused and non-empty, and hides it (8 is GONE)
        // otherwise.
        this.et_name.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                LoginActivity.this.onFocusChange(v, hasFocus);
                if (hasFocus) {
                    if (LoginActivity.this.et_name.getText().length() > 0) {
                        LoginActivity.this.imgCleanUsername.setVisibility(0);
                    } else {
                        LoginActivity.this.imgCleanUsername.setVisibility(8);
                    }
                } else {
                    LoginActivity.this.imgCleanUsername.setVisibility(8);
                }
            }
        });
        // Updates the same icon after every edit, whatever the focus. Clearing the field with the
        // icon therefore hides the icon again.
        this.et_name.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            public void afterTextChanged(Editable s) {
                if (LoginActivity.this.et_name.getText().length() > 0) {
                    LoginActivity.this.imgCleanUsername.setVisibility(0);
                } else {
                    LoginActivity.this.imgCleanUsername.setVisibility(8);
                }
            }
        });
        // Same focus rule as the name field, applied to the password field and its clear icon.
        this.et_password.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                LoginActivity.this.onFocusChange(v, hasFocus);
                if (hasFocus) {
                    if (LoginActivity.this.et_password.getText().length() > 0) {
                        LoginActivity.this.imgCleanPassword.setVisibility(0);
                    } else {
                        LoginActivity.this.imgCleanPassword.setVisibility(8);
                    }
                } else {
                    LoginActivity.this.imgCleanPassword.setVisibility(8);
                }
            }
        });
        this.et_password.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            public void afterTextChanged(Editable s) {
                if (LoginActivity.this.et_password.getText().length() > 0) {
                    LoginActivity.this.imgCleanPassword.setVisibility(0);
                } else {
                    LoginActivity.this.imgCleanPassword.setVisibility(8);
                }
            }
        });
        // Turning off long click on the password field blocks the long-press text selection menu.
        this.et_password.setLongClickable(false);

        // Moves the cursor to the end of any restored name.
        this.et_name.setSelection(this.et_name.getText().length());

        // 初始化定时器
        countdownTimer = new CountdownTimer();
        countdownTimer.setListener(new CountdownCallback());
    }

    @Override
    protected void initListeners() {
        // The launching intent is handled here. Later intents arrive through onNewIntent.
        handleIntent(getIntent());
    }

    /**
     * login activity 关闭时，登录对话框要关闭
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The dialog is dismissed so it does not outlive the activity window. Stopping the timer
        // keeps onFinish from starting a login on a destroyed screen.
        if (this.loginDialog != null) {
            this.loginDialog.dismiss();
        }
        this.autoLoginPending = false;
        this.countdownTimer.stop();
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // At most one of the two layouts is selected at a time. When the focus moves from name to
        // password, the name's loss clears login_name, then the password's gain clears login_name
        // again and selects login_password.
        switch (v.getId()) {
            case R.id.et_login_name:
                if (hasFocus) {
                    this.login_password.setSelected(false);
                    this.login_name.setSelected(true);
                    break;
                }
                this.login_name.setSelected(false);
                break;
            case R.id.et_login_password:
                if (hasFocus) {
                    this.login_name.setSelected(false);
                    this.login_password.setSelected(true);
                    break;
                }
                this.login_password.setSelected(false);
                break;
        }
    }

    @OnClick(R.id.imgCleanPassword)
    void onImgCleanPasswordClicked() {
        this.et_password.setText("");
    }

    @OnClick(R.id.imgCleanUsername)
    void onImgCleanUsernameClicked() {
        this.et_name.setText("");
    }

    @OnClick(R.id.btn_login_regist)
    void onLoginRegistClicked() {
        // A pending countdown is cancelled before leaving, so the timer cannot fire a login
        // afterwards. goToRegister then finishes this activity.
        if (this.autoLoginPending) {
            this.autoLoginPending = false;
            this.countdownTimer.stop();
            this.btn_login_submit.setText("登录");
        }
        goToRegister();
    }

    /**
     * 按钮提交
     */
    @OnClick(R.id.btn_login_submit)
    void onLoginSubmitClicked() {
        // Cancels a pending countdown first, so a manual press and the timer never both start a
        // login.
        if (this.autoLoginPending) {
            this.autoLoginPending = false;
            this.countdownTimer.stop();
            this.btn_login_submit.setText("登录");
        }
        intercept();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // An intent delivered to the running activity gets the same handling. Action 1, for
        // example, refills the name field.
        handleIntent(intent);
    }

    /**
     * 跳转到注册页面
     */
    protected void goToRegister() {
        startActivity(new Intent(this, UserRegisterActivity.class));
        finish();
    }

    /**
     * This overridable step sits between the button press and the login, and here it only collects
     * the fields and logs in.
     */
    protected void intercept() {
        collectAndLogin();
    }

    /**
     * Static, holding the activity through a WeakReference, so a queued result does not keep a
     * closed screen reachable. If the activity has already been collected, the message is dropped.
     */
    static class LoginHandler extends Handler {

        WeakReference<LoginActivity> activityRef;

        LoginHandler(LoginActivity loginActivity) {
            this.activityRef = new WeakReference<>(loginActivity);
        }

        @Override
        public void handleMessage(Message msg) {

            LoginActivity loginActivity = this.activityRef.get();
            if (loginActivity == null) {
                return;
            }

            // Zero means success. Codes not listed, such as 10 or 11, keep the default
            // unknown-error text.
            byte errorNum = msg.getData().getByte("ErrorNum");
            if (errorNum != 0) {
                String errorInfo = "未知错误";
                switch (errorNum) {
                    case -1:
                        errorInfo = "请检查设备网络设置！";
                        break;
                    case 1:
                        errorInfo = "用户名不合法";
                        break;
                    case 2:
                        errorInfo = "验证密码为空字符串";
                        break;
                    case 3:
                        errorInfo = "用户名不存在";
                        break;
                    case 4:
                        errorInfo = "密码不正确";
                        break;
                    case 5:
                        errorInfo = "读取数据库用户信息发生错误";
                        break;
                    case 6:
                        errorInfo = "用户未激活，请先激活此用户再登录";
                        break;
                    case 7:
                        errorInfo = "用户未激活，并已经过期，请重新注册此用户";
                        break;
                    case 8:
                        // Returns instead of breaking, because this code shows its own choice
                        // dialog, not the generic error.
                        loginActivity.showConnectionLimitDialog();
                        return;
                    case 9:
                        errorInfo = "当前用户的连接数为0";
                        break;
                    case 12:
                        errorInfo = "登录IP不是有效的IP格式";
                        break;
                    case 13:
                        // Also returns early, because the version dialog replaces the generic
                        // error.
                        loginActivity.showVersionExpiredDialog();
                        return;
                    case 14:
                        errorInfo = "当前用户已经没有可用流量";
                        break;
                    case 20:
                        errorInfo = "用户类型错误";
                        break;
                    case 21:
                        errorInfo = "非包月用户不能以“消耗包月时间模式”登录";
                        break;
                    case 22:
                        errorInfo = "用户不存在，请重新注册";
                        break;
                }
                loginActivity.showErrorDialog("登录失败", errorInfo);
            } else {
                // 登陆成功标志位：0
                Bundle loginBundle = msg.getData();
                String returnUserID = loginBundle.getString("UserID");
                String returnSessID = loginBundle.getString("SessionID");
                String returnProceID = loginBundle.getString("ProcessID");
                String returnLinkMode = loginBundle.getString("LinkMode");
                String returnUserType = loginBundle.getString("UserType");

                BTApplication app = loginActivity.getApp();
                // Unparsable or missing text falls back to -1, and the result is then narrowed to
                // a byte. For example, "3" gives 3, while null gives -1.
                int linkModeValue = NumberParser.parseInt(returnLinkMode, -1);
                int userTypeValue = NumberParser.parseInt(returnUserType, -1);
                app.userInfo.update(returnUserID, returnSessID, returnProceID,
                        UserLoginLinkModeEnum.fromValue((byte) linkModeValue),
                        UserTypeEnum.fromValue((byte) userTypeValue));

                // 登陆成功，保存上次登陆模式
                PrefsHelper.putInts(loginActivity,
                        new String[]{"lastLoginSuccLinkModeValue",
                                "lastLoginSuccUserTypeValue"}, new int[]{linkModeValue,
                                userTypeValue});

                loginActivity.onLoginSuccess();
            }
        }
    }

    /**
     * A non-static inner class, because it changes the activity's pending flag, timer and button
     * label directly.
     */
    private class CountdownCallback implements CountdownTimer.CountdownListener {
        @Override
        public void onFinish() {
            // 定时完成，执行自动登陆
            autoLoginPending = false;
            // The timer is stopped and the label reset before the login. collectAndLogin reads the
            // fields as they are at this moment, including any edits made during the countdown.
            countdownTimer.stop();
            btn_login_submit.setText("登录");

            // 执行登录逻辑
            collectAndLogin();
        }

        @Override
        public void onTick() {
            // 更新按钮显示倒计时
            int remainingSeconds = countdownTimer.getRemainingSeconds();
            // The label shows whatever remaining count the timer reports on each tick.
            btn_login_submit.setText("(" + remainingSeconds + "秒)后自动登录");
        }
    }
}
