/*
 * Drives the change-phone screen, where the user types a new number, a case-insensitive image
 * captcha and an SMS code. Pressing the TimerButton validates the number and captcha, generates a
 * five-digit code, stores it in the shared PhoneBindModel and posts it with the phone and user
 * credentials to the app server. Submitting checks the fields again and requires that the model
 * still reports a valid code, sent to the same number and matching the typed SMS code. It then
 * runs BindPhoneTask on a new thread, and BindResultHandler either shows an error dialog or resets
 * the code state and closes.
 */
package com.common.vpn.ui.activities;

import android.os.Handler;
import android.os.Message;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.common.vpn.VpnImp.request.BindPhoneTask;
import com.common.vpn.VpnImp.vpnms.thriftStruct.UserVerificationDataPacket;
import com.common.vpn.common.util.AppInfoUtil;
import com.common.vpn.common.util.CaptchaGenerator;
import com.common.vpn.common.util.Md5Util;
import com.common.vpn.common.util.StringUtils;
import com.common.vpn.common.util.ToastUtils;
import com.common.vpn.ui.base.BaseGenericActivity;
import com.common.vpn.ui.bean.CodeResult;
import com.common.vpn.ui.config.ServerConfig;
import com.common.vpn.ui.control.TimerButton;
import com.common.vpn.ui.model.PhoneBindModel;
import com.google.gson.Gson;
import com.norvotro.btdaili.BTApplication;
import com.norvotro.btdaili.R;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.lang.ref.WeakReference;
import java.security.SecureRandom;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Call;

/**
 * 更换手机号
 */
public class ResetPhoneActivity extends BaseGenericActivity {

    @Bind(R.id.iv_modify_code)
    ImageView iv_modify_code;

    @Bind(R.id.bt_send_code)
    TimerButton timerBtn;

    @Bind(R.id.et_replace_phone)
    EditText et_replace_phone;
    @Bind(R.id.et_replace_code)
    EditText et_replace_code;
    @Bind(R.id.et_modify_code)
    EditText et_modify_code;

    @Bind(R.id.tv_replace_phone_hotline)
    TextView tv_replace_phone_hotline;

    private String verifyCode;//图片验证码
    private boolean codeSent;//短信验证码已发送
    private String codePhone;//短信验证码发往的手机号
    private String userId;
    private String sessionId;
    private String userName;
    private String appPassword;
    /**
     * Last generated SMS code, always in 10000–99999; the same value is written into the
     * PhoneBindModel.
     */
    private int authNum;
    private PhoneBindModel phoneModel;
    /**
     * Created during activity construction and handed to every BindPhoneTask, so results are
     * delivered through this Handler rather than on the worker thread.
     */
    private BindResultHandler handler = new BindResultHandler(this);

    /**
     * 向APP服务器发送手机短信验证码
     */
    private void requestPhoneCode() {
        // The code is generated and stored before the request goes out, so a later submit can
        // compare against it without any value coming back from the server.
        generateAuthNum();
        // Remembering the number the code went to lets onReplaceSubmit reject a submit after the
        // number was edited.
        codePhone = "" + et_replace_phone.getText();
        loadUserInfo();
        OkHttpUtils.post()
                .addParams("phone", "" + et_replace_phone.getText())
                .addParams("authnum", "" + authNum)
                .addParams("userId", userId)
                .addParams("sessionId", sessionId)
                .addParams("userName", userName)
                .addParams("appPassword", appPassword)
                .url(ServerConfig.webBase + "//Api/Users/getPhoneCode")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        showMessageDialog("提示", "发送验证码失败！请重新尝试");
                        timerBtn.stopTimer();
                        resetAll();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        // An empty body leaves the countdown running and codeSent unchanged.
                        if (StringUtils.isEmpty(response)) return;
                        CodeResult result = new Gson().fromJson(response, CodeResult.class);
                        // Only codes 0, 101 and 103 are handled, and any other code changes
                        // nothing, so the countdown continues. On 101 and 103 the timer stops and
                        // resetAll clears the stored code and draws a new captcha.
                        switch (result.getCode()) {
                            case 0:
                                timerBtn.setText("180s秒后重试");
                                codeSent = true;
                                ToastUtils.show(ResetPhoneActivity.this, result.getMsg());
                                break;
                            case 101:
                                timerBtn.stopTimer();
                                resetAll();
                                showMessageDialog("提示", result.getMsg());
                                break;
                            case 103:
                                timerBtn.stopTimer();
                                resetAll();
                                showMessageDialog("提示", result.getMsg());
                                break;
                        }
                    }
                });
    }

    private UserVerificationDataPacket getVerificationPacket() {
        return getApp().userInfo.buildVerificationPacket();
    }

    /**
     * 绑定新手机号
     */
    private void bindPhone() {
        // The task runs on its own thread and reports back only through handler. The phone text is
        // read here, on the calling thread, before the thread starts.
        BindPhoneTask task = new BindPhoneTask(handler, getVerificationPacket(), et_replace_phone.getText().toString());
        new Thread(task).start();
    }

    /**
     * 判断手机号码
     */
    private boolean isValidPhone(String number) {
        // Example: 13912345678 matches as 1, then 39, then eight digits, and 14512345678 matches
        // through the 45 branch. 12012345678 fails because 20 is in no branch. The ^ and $ anchors
        // make find() require the whole eleven-digit string.
        String regex = "^[1]([3][0-9]{1}|[5][0-9]{1}|[7][0-9]{1}|[8][0-9]{1}|45|47|49)[0-9]{8}$";
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(number);
        return matcher.find();
    }

    /**
     * Checks in order that the phone is non-empty and valid, and that the captcha is non-empty and
     * equal to verifyCode after lowercasing. The first failure shows a dialog and returns false;
     * true is returned only when all checks pass.
     */
    private boolean disconnectVpn() {
        if (et_replace_phone.getText().length() < 1) {
            showMessageDialog("提示","请输入手机号码");
        } else if (!isValidPhone(et_replace_phone.getText().toString())) {
            showMessageDialog("提示","请输入正确的手机号码");
        } else if (et_modify_code.getText().length() < 1) {
            showMessageDialog("提示","验证码不能为空");
        } else if (!et_modify_code.getText().toString().toLowerCase().equals(verifyCode)) {
            showMessageDialog("提示","验证码不正确");
        } else {
            return true;
        }
        return false;
    }

    /**
     * Called after failures and after success: it drops the stored SMS code and replaces the
     * captcha, so the old captcha can't be reused.
     */
    private void resetAll() {
        clearSmsState();
        refreshCode();
    }

    private void refreshCode() {
        // 获取一个图片验证码
        iv_modify_code.setImageBitmap(CaptchaGenerator.getInstance().createBitmap());
        // 获取验证码的内容
        verifyCode = CaptchaGenerator.getInstance().getCode().toLowerCase();
    }

    private void generateAuthNum() {
        // nextInt(90000) yields 0–89999, so adding 10000 gives 10000–99999, always five digits.
        authNum = new SecureRandom().nextInt(90000) + 10000;
        getPhoneModel().setAuthNum(authNum);
    }

    private boolean hasSentCode() {
        return getPhoneModel().isAuthNumValid();
    }

    private void clearSmsState() {
        getPhoneModel().clearAuthNum();
    }

    /**
     * The model lives on the application object, so the stored code outlives this activity.
     */
    private PhoneBindModel getPhoneModel() {
        return getApp().serverInfo;
    }

    private void loadUserInfo() {
        BTApplication app = getApp();
        userId = app.userInfo.getUserName();
        sessionId = app.userInfo.getPassword();
        userName = app.getToken();
        // appPassword is derived from sessionId, so it must be computed after sessionId is
        // assigned above.
        appPassword = Md5Util.md5Salted(sessionId);
    }

    @Override
    protected void intercept() {
        finish();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_replace_phone;
    }

    @Override
    protected void initData() {
        setGenericTitle("更换手机号");
        tv_replace_phone_hotline.setText("\t13800000000");
        refreshCode();
        timerBtn.setText("获取验证码");
    }

    @Override
    protected void initReceivers() {
        // The duration is set before any tick so each countdown runs 180 seconds, and onTick
        // rewrites the label every second.
        timerBtn.setTimerDuration(180);
        timerBtn.setOnEverySecondListener(new TimerButton.EverySecondListener() {
            @Override
            public void onTick(int second) {
                timerBtn.setText(second+"s秒后重试");
            }

            @Override
            public boolean onSend() {
                timerBtn.requestFocus();
                // requestFocus pulls focus off the edit fields. Failed validation returns false
                // without sending anything; success sends the request and returns true.
                if (!disconnectVpn()) return false;
                requestPhoneCode();
                return true;
            }

            @Override
            public void onFinish() {
                timerBtn.setText("获取验证码");
            }
        });
    }

    @OnClick(R.id.tv_replace_phone_hotline)
    void onCallHotLine() {
        AppInfoUtil.callPhone(this, "13800000000");
    }

    @Override
    protected void onDestroy() {
        // Stopping a running timer here keeps it from updating the button after the activity is
        // destroyed.
        if (timerBtn.isRunning())
            timerBtn.stopTimer();
        super.onDestroy();
    }

    @OnClick(R.id.iv_modify_code)
    void onRefreshCode() {
        refreshCode();
    }

    @OnClick(R.id.tv_replace_submit)
    void onReplaceSubmit() {
        // Uses the same check order as disconnectVpn plus an SMS-code check, but reports errors as
        // toasts instead of dialogs.
        if (et_replace_phone.getText().length() < 1) {
            ToastUtils.show(this, "请输入手机号码");
        } else if (!isValidPhone(et_replace_phone.getText().toString())) {
            ToastUtils.show(this, "请输入正确的手机号码");
        } else if (et_modify_code.getText().length() < 1) {
            ToastUtils.show(this, "验证码不能为空");
        } else if (et_replace_code.getText().length() < 1) {
            ToastUtils.show(this, "短信验证码不能为空");
        }else if (!et_modify_code.getText().toString().toLowerCase().equals(verifyCode)) {
            ToastUtils.show(this, "验证码不正确");
        } else if (hasSentCode()) {
            // 已经获取过短信验证码, 短信验证码未过期
            phoneModel = getPhoneModel().getCurrent();
            // The number must equal the one the code was requested for. Otherwise the stored code
            // stays and nothing is sent.
            if (!et_replace_phone.getText().toString().equals(codePhone)) {
                ToastUtils.show(this, "绑定手机失败！验证手机号前后不一致");
            } else if (StringUtils.toInt(et_replace_code.getText().toString()) == phoneModel.getAuthNum()) {
                bindPhone();
            } else {
                // A wrong SMS code clears the phone field, so the next submit fails the
                // empty-number check until the number is retyped.
                et_replace_phone.setText("");
                ToastUtils.show(this, "绑定手机失败！短信验证码错误");
            }
        } else {
            // 短信验证码已过期
            resetAll();
            ToastUtils.show(this, "绑定手机失败！请重新获取短信验证码");
        }
    }

    /**
     * Holds the activity weakly so a queued result doesn't keep a finished activity alive; if the
     * activity has been collected, the message is ignored.
     */
    static class BindResultHandler extends Handler {
        WeakReference<ResetPhoneActivity> activityRef;

        BindResultHandler(ResetPhoneActivity act) {
            this.activityRef = new WeakReference<>(act);
        }

        @Override
        public void handleMessage(Message msg) {
            ResetPhoneActivity act = activityRef.get();
            if (act == null) return;
            // 0 means success. -1 and 1–4 map to specific messages, and any other value maps to an
            // unknown-error message.
            byte code = msg.getData().getByte("ErrorNum");
            String info = null;
            if (code != 0) {
                switch (code) {
                    case -1: info = "绑定手机异常！请再次尝试绑定";
                        break;
                    case 1: info ="绑定手机异常！请重新登录再尝试";
                        break;
                    case 2: info ="绑定手机异常！用户不存在";
                        break;
                    case 3: info ="绑定手机异常！该手机号码无效";
                        break;
                    case 4: info ="绑定手机异常！该手机号已绑定";
                        break;
                    default: info = "未知错误";
                }
                act.showMessageDialog("提示", info);
            } else {
                // On success the stored SMS code and captcha are reset before finishing, so
                // neither can be reused.
                act.resetAll();
                ToastUtils.show(act, "绑定手机成功！");
                act.finish();
            }
        }
    }
}
