/*
 * Drives user sign-up: the user fills in a name, two passwords, a phone number and an on-screen
 * captcha, requests an SMS code, then submits. Sending the SMS and checking it each first fetch a
 * URL list from the server's init endpoint, then post to the URL it names. A successful check
 * triggers doRegister, which validates the form locally, builds a UserRegisterInfoStruct and runs
 * RegisterTask on a new thread. RegisterTask reports back through RegisterHandler, which maps the
 * returned error number to a message, retries on one code, and on success offers a jump to login.
 * Shared state is the captcha answer, the SMS serial number and the phone number recorded at send
 * time, which later steps compare against.
 */
package com.common.vpn.ui.activities;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.common.vpn.VpnImp.request.RegisterTask;
import com.common.vpn.VpnImp.vpnms.thriftStruct.UserRegisterInfoStruct;
import com.common.vpn.account.BtSuffixRemover;
import com.common.vpn.common.util.CaptchaGenerator;
import com.common.vpn.common.util.Md5Util;
import com.common.vpn.common.util.PasswordEncoder;
import com.common.vpn.common.util.StringUtils;
import com.common.vpn.common.util.ToastUtils;
import com.common.vpn.common.utils.json.GsonUtils;
import com.common.vpn.ui.base.BaseGenericActivity;
import com.common.vpn.ui.bean.CodeResult;
import com.common.vpn.ui.bean.WebUrl;
import com.common.vpn.ui.bean.WebUrls;
import com.common.vpn.ui.config.ServerConfig;
import com.common.vpn.ui.control.TimerButton;
import com.norvotro.btdaili.R;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.lang.ref.WeakReference;
import java.util.Random;

import okhttp3.Call;

public class UserRegisterActivity extends BaseGenericActivity {

    @Bind(R.id.et_regist_name)
    EditText txtUserName;
    @Bind(R.id.et_regist_pass)
    EditText txtPassword;
    @Bind(R.id.et_regist_pass2)
    EditText txtConfirmPassword;
    @Bind(R.id.et_regist_phone)
    EditText txtPhoneNumber;
    @Bind(R.id.bt_bind_phone_code)
    TimerButton timerBtn;
    @Bind(R.id.et_regist_phone_code)
    EditText msgcode;
    @Bind(R.id.et_regist_code)
    EditText code;
    @Bind(R.id.checkbox)
    CheckBox checkbox;
    @Bind(R.id.tv_agreement)
   TextView tv_agreement;
    @Bind(R.id.imgShowPassword)
    ImageView imgShowPassword;
    @Bind(R.id.imgHidePassword)
    ImageView imgHidePassword;
    @Bind(R.id.imgShowPassword2)
    ImageView imgShowPassword2;
    @Bind(R.id.imgHidePassword2)
    ImageView imgHidePassword2;

    @Bind(R.id.iv_regist_code)
   ImageView iv_regist_code;

    private SweetAlertDialog registerDialog = null;
    /**
     * Set only when the send request returns code 0, and passed back unchanged as sms_no in the
     * check request.
     */
    private String smsNo; //短信流水号
    /**
     * Lower-cased answer for the current captcha image, set by refreshCaptcha; both validators
     * lower-case the input before comparing, so "AB3D" typed for "ab3d" passes.
     */
    private String captchaCode;

    /**
     * Phone number captured when the SMS code is sent; checkSmsCode rejects a submit if the field
     * was edited since, and doRegister sends this copy rather than the live field.
     */
    private String phoneNumber;
    /**
     * After doRegister this holds the submitted name with the "_bt" suffix, which
     * showRegisterSuccess and goLoginAfterRegister strip again for display and login.
     */
    private String userName;

    /**
     * Created during construction, so it is bound to the looper of the thread that constructs the
     * activity and receives RegisterTask's result there.
     */
    private RegisterHandler handler = new RegisterHandler(this);


    /**
     * Guarded by isRunning so every failure path and onDestroy can call it whether or not a
     * countdown is active.
     */
    private void stopTimer() {
        if (timerBtn.isRunning())
            timerBtn.stopTimer();
    }

    /**
     * Called with the URL list from loadSmsUrls; a null list or blank send URL aborts and stops
     * the countdown that onSend already let start, so the button becomes usable again.
     */
    private void sendSmsCode(WebUrl url) {
        if (url==null|| StringUtils.isNullOrBlank(url.getSendsms_zhilian())){
            stopTimer();
            ToastUtils.show(this, "发送验证码失败！数据异常,请重新尝试");
            return;
        }
        // Recording the number at send time lets checkSmsCode detect that the phone field was
        // changed after the code went out.
        phoneNumber=txtPhoneNumber.getText().toString();
        OkHttpUtils.post().url(url.getSendsms_zhilian())
                .addParams("phone", phoneNumber)
                .addParams("send_pwd", "YOUR_SEND_PWD")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onResponse(String response, int id) {
                        CodeResult codeResult = GsonUtils.fromJson(response, CodeResult.class);
                        if (codeResult != null) {
                            // Code 0 means the SMS went out and data carries the serial number
                            // checkSmsCode needs; any other code cancels the countdown and also
                            // refreshes the captcha, so the user must solve a new one before
                            // requesting again.
                            switch (codeResult.getCode()) {
                                case 0:
                                    smsNo = codeResult.getData();
                                    showAlert("发送成功", codeResult.getMsg());
                                    break;
                                default:
                                    stopTimer();
                                    refreshCaptcha();
                                    showMessageDialog("发送失败", codeResult.getMsg());
                                    break;
                            }

                        } else {
                            stopTimer();
                            ToastUtils.show(UserRegisterActivity.this, "发送验证码失败！数据获取异常,请重试");
                        }

                    }

                    @Override
                    public void onError(Call call, Exception e, int i) {
                        stopTimer();
                        ToastUtils.show(UserRegisterActivity.this, "发送验证码失败！若网络正常，请重新尝试");
                    }
                });


    }

    /**
     * 校验手机验证码是否正确
     */
    private void checkSmsCode(WebUrl url) {

        // Compares against the number the code was sent to; if no code was ever sent, phoneNumber
        // is null, equals returns false and any input is rejected here.
        if (!txtPhoneNumber.getText().toString().equals(phoneNumber)) {
            ToastUtils.show(this, "验证失败！验证手机号前后不一致");
            return;
        }
        if (url==null|| StringUtils.isNullOrBlank(url.getChecksms())){
            ToastUtils.show(this, "验证失败！数据异常,请重新尝试");
            return;
        }
        OkHttpUtils.post().url(url.getChecksms())
                .addParams("sms_no", smsNo)
                .addParams("code", msgcode.getText().toString())
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onResponse(String response, int id) {
                        CodeResult codeResult = GsonUtils.fromJson(response, CodeResult.class);
                        if (codeResult != null) {
                            // Only code 0 proceeds to doRegister; otherwise the server's message
                            // is shown and no timer or captcha state changes.
                            switch (codeResult.getCode()) {
                                case 0://验证成功
                                    doRegister();
                                    break;
                                default:
                                    showMessageDialog("提示", codeResult.getMsg());
                                    break;
                            }
                        } else {
                            ToastUtils.show(UserRegisterActivity.this, "验证失败！数据获取异常,请重试");
                        }

                    }

                    @Override
                    public void onError(Call call, Exception e, int i) {
                        ToastUtils.show(UserRegisterActivity.this, "验证失败！若网络正常，请重新尝试");
                    }
                });

    }


    /**
     * Reuses the base class's loadingDialog, turning it into a success alert whose single confirm
     * button just dismisses it.
     */
    private void showAlert(String title, String text) {
        loadingDialog.setTitleText(title)
                .setContentText(text)
                .setConfirmText("确定")
                .showCancelButton(false)
                .setCancelClickListener(null).setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                sweetAlertDialog.dismiss();
            }
        }).changeAlertType(SweetAlertDialog.SUCCESS_TYPE);
        loadingDialog.show();
    }


    /**
     * Converts the current registerDialog in place from progress to error type; doRegister creates
     * that dialog before any of its validation, and the handler only runs after doRegister.
     */
    private void showErrorAlert(String title, String text) {
        registerDialog.setTitleText(title)
                .setContentText(text)
                .setConfirmText("确定")
                .showCancelButton(false)
                .setCancelClickListener(null).setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                sweetAlertDialog.dismiss();
            }
        }).changeAlertType(SweetAlertDialog.ERROR_TYPE);
        registerDialog.show();
    }

    /**
     * Pre-check run before an SMS code is requested: phone present, captcha present, captcha
     * matching. Checks stop at the first failure so only one dialog appears; an empty phone field,
     * for example, is reported without the captcha being examined.
     */
    private boolean disconnectVpn() {
        boolean validateResult = true;

        if (txtPhoneNumber.getText().length() < 1) {
            showMessageDialog("提示", "请输入手机号码");
            validateResult = false;
        } else if (code.getText().length() < 1) {
            showMessageDialog("提示", "验证码不能为空");
            validateResult = false;
        } else if (!code.getText().toString().toLowerCase().equals(captchaCode)) {
            showMessageDialog("提示", "验证码不正确");
            validateResult = false;
        }
        return validateResult;
    }

    /**
     * 刷新验证码图片
     */
    private void refreshCaptcha() {
        // createBitmap runs before getCode is read from the same generator instance, so the stored
        // answer matches the picture just shown.
        iv_regist_code.setImageBitmap(CaptchaGenerator.getInstance().createBitmap());
        captchaCode = CaptchaGenerator.getInstance().getCode().toLowerCase();
    }

    /**
     * Finishing after starting LoginActivity keeps this screen off the back stack; used by both
     * intercept and the back key.
     */
    private void goToLogin() {
        startActivity(new Intent(UserRegisterActivity.this, LoginActivity.class));
        finish();
    }

    @Override
    protected void intercept() {
        goToLogin();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_regist;
    }

    @Override
    protected int getStatusBarColor() {
        return R.color.color_regist_top_bg;
    }

    @Override
    protected void initData() {
        setGenericTitle("用户注册");
        setGenericBackground(getStatusBarColor());
        tv_agreement.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
        tv_agreement.getPaint().setAntiAlias(true);//抗锯齿
        // Generates the first captcha so captchaCode is set before either validator compares
        // against it.
        refreshCaptcha();
    }
    @Override
    protected void initReceivers() {
        super.initReceivers();

        // The countdown length is passed as 180, and onTick receives the remaining count, which is
        // shown as the button label.
        timerBtn.setTimerDuration(180);
        timerBtn.setOnEverySecondListener(
                new TimerButton.EverySecondListener() {
                    @Override
                    public void onTick(int second) {
                        timerBtn.setText(second + "s秒后重试");
                    }

                    @Override
                    public boolean onSend() {
                        // Validation failure returns false before any request is made; otherwise
                        // the URL fetch starts and true is returned at once, before the SMS result
                        // is known, so each later failure path ends the countdown itself via
                        // stopTimer.
                        timerBtn.requestFocus();
                        if (!disconnectVpn()) {
                            return false;
                        }
                        loadSmsUrls();
                        return true;
                    }

                    @Override
                    public void onFinish() {
                        timerBtn.setText("获取验证码");
                    }
                });
    }

    @OnClick(R.id.btn_login_submit)
    void onButRegisterClicked() {
        if (!code.getText().toString().toLowerCase().equals(captchaCode)) {
            showMessageDialog("提示", "验证码不正确");
            return;
        } else if (msgcode.getText().length() < 1) {
            showMessageDialog("提示", "短信验证码不能为空");
            return;
        } else if (!checkbox.isChecked()) {
                ToastUtils.show(this,"请勾选用户协议，再进行注册！");
            return;
        }


        loadCheckUrls();

    }

    @Override
    protected void onDestroy() {
        // Stops any running countdown before the activity is torn down.
        stopTimer();
        super.onDestroy();
    }

    @OnClick(R.id.imgHidePassword)
    void onImgHidePasswordClicked() {
        // Password visibility toggle: the two icons swap so only the opposite action is offered,
        // and the transformation switches between masked and plain text.
        imgShowPassword.setVisibility(View.VISIBLE);
        imgHidePassword.setVisibility(View.GONE);
        txtPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
    }

    @OnClick(R.id.imgHidePassword2)
    void onImgHidePasswordClicked2() {
        // Same toggle for the confirm-password field, with its own independent icon pair.
        imgShowPassword2.setVisibility(View.VISIBLE);
        imgHidePassword2.setVisibility(View.GONE);
        txtConfirmPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
    }

    @OnClick(R.id.imgShowPassword)
    void onImgShowPasswordClicked() {
        imgShowPassword.setVisibility(View.GONE);
        imgHidePassword.setVisibility(View.VISIBLE);
        txtPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
    }

    @OnClick(R.id.imgShowPassword2)
    void onImgShowPasswordClicked2() {
        imgShowPassword2.setVisibility(View.GONE);
        imgHidePassword2.setVisibility(View.VISIBLE);
        txtConfirmPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is routed to goToLogin and super is skipped, so the base class's handling
        // does not run for this key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goToLogin();
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @OnClick(R.id.tv_agreement)
    void onLookAgreementOnClick() {
        // WebActivity receives a title and an action extra; which page it shows is decided there
        // from those values.
        startActivity(new Intent(this, WebActivity.class)
                .putExtra("title", "示例服务用户注册协议")
                .putExtra("action", 8));
    }

    @OnClick(R.id.iv_regist_code)
    void onResetCodeOnClick() {
        refreshCaptcha();
    }

    /**
     * 请求短信发送地址
     */
    private void loadSmsUrls() {
        // Fetches the URL list afresh on each send; an unparseable response passes null on, so
        // sendSmsCode reports it, while a network error stops the countdown here.
        OkHttpUtils.get().url(ServerConfig.webBase + "//Wap/App/init").build().execute(new StringCallback() {
            @Override
            public void onResponse(String response, int id) {
                WebUrls webUrls = GsonUtils.fromJson(response, WebUrls.class);
                sendSmsCode(webUrls == null ? null : webUrls.getUrl_list());
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                stopTimer();
                ToastUtils.show(UserRegisterActivity.this, "发送验证码异常！若网络正常，请重新尝试");
            }

        });
    }

    /**
     * 请求短信校验地址
     */
    private void loadCheckUrls() {
        // Same init request as loadSmsUrls but feeds checkSmsCode, and its error path leaves the
        // timer untouched.
        OkHttpUtils.get().url(ServerConfig.webBase + "//Wap/App/init").build().execute(new StringCallback() {
            @Override
            public void onResponse(String response, int id) {
                WebUrls webUrls = GsonUtils.fromJson(response, WebUrls.class);
                checkSmsCode(webUrls == null ? null : webUrls.getUrl_list());
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                ToastUtils.show(UserRegisterActivity.this, "验证异常！若网络正常，请重新尝试");
            }

        });
    }

    private void doRegister() {
        // Reached from checkSmsCode after the server accepts the SMS code, and again from
        // RegisterHandler on error 5. The form is re-read on every call, so the suffix added below
        // is applied once per attempt.
        userName = txtUserName.getText().toString();
        String password = txtPassword.getText().toString();
        String confirmPassword = txtConfirmPassword.getText().toString();
        if (registerDialog != null) registerDialog.dismiss(); // 邮箱已存在时再次注册，换下前一个对话框
        // The progress dialog is created before validation so showErrorAlert always has a
        // registerDialog to convert into the message.
        registerDialog = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE).setTitleText("正在注册用户...");
        registerDialog.show();
        registerDialog.setCancelable(false);
        if (StringUtils.isEmpty(userName)) {
            showErrorAlert("参数错误","请输入注册用户名！");
            return;
        } else if (StringUtils.isEmpty(password)) {
            showErrorAlert("参数错误","请输入用户密码！");
            return;
        } else if (StringUtils.isEmpty(confirmPassword)) {
            showErrorAlert("参数错误", "请输入确认用户密码！");
            return;
        } else if (!StringUtils.isValidUsername(userName)) {
            showErrorAlert("参数格式错误", "用户名格式不正确，用户名需由字母、数字或下划线组成，长度范围（4-15）！");
            return;
        } else if (!password.equals(confirmPassword)) {
            showErrorAlert("参数错误", "两次输入的密码不一致！");
            return;
        }


        UserRegisterInfoStruct userRegisterInfoStruct = new UserRegisterInfoStruct();

        // Because userName is reassigned from the text field at the top of each call, a retry for
        // "alice" yields "alice_bt", never "alice_bt_bt".
        userName = userName + "_bt";

        userRegisterInfoStruct.userName = userName;
        userRegisterInfoStruct.plainPassword = password;
        userRegisterInfoStruct.passwordMd5 = Md5Util.md5Upper(password);
        // The salt is the upper-cased, already suffixed name: password "pw" with name "alice_bt"
        // hashes "pwALICE_BT", so this line must follow the suffix assignment.
        userRegisterInfoStruct.saltedPasswordMd5 = Md5Util.md5Upper(password + userName.toUpperCase());
        userRegisterInfoStruct.encodedPassword = new PasswordEncoder().encode(password);

        // nextInt(10000000) + 10000 gives 10000 to 10009999, used for the qq field and the email's
        // local part; a fresh value is drawn on every call, so a retry after error 5 submits a
        // different email.
        String qq_email = "" + (new Random().nextInt(10000000) + 10000);
        userRegisterInfoStruct.qq = qq_email;
        userRegisterInfoStruct.email = qq_email + "@235.com"; //邮箱
        userRegisterInfoStruct.referrer = "";
        userRegisterInfoStruct.agentName = "demoagent";
        userRegisterInfoStruct.phone = phoneNumber;
        userRegisterInfoStruct.remark = "";
        userRegisterInfoStruct.extraInfo = null;
        userRegisterInfoStruct.userType = 103; //默认103


        // RegisterTask runs off the UI thread and delivers its result through handler, whose
        // handleMessage runs on the activity's thread.
        RegisterTask registerTask = new RegisterTask(handler, userRegisterInfoStruct);
        new Thread(registerTask).start();
    }

    /**
     * Static with a weak reference, so a pending result does not keep a finished activity alive;
     * once the activity has been collected, the message is dropped.
     */
    static class RegisterHandler extends Handler {
        WeakReference<UserRegisterActivity> activityRef;

        RegisterHandler(UserRegisterActivity activity) {
            activityRef = new WeakReference<UserRegisterActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            UserRegisterActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            String showMessage = "";
            // Every result, success or failure, resets the captcha and stops the countdown, so
            // another attempt needs a new captcha and can request a new SMS code.
            activity.refreshCaptcha(); //刷新验证码
            activity.stopTimer(); //关闭验证码发送按钮定时器
            // ErrorNum is read as a byte; each documented value maps to its text below, and any
            // value not listed falls to the default message.
            byte backValue = msg.getData().getByte("ErrorNum");
            /**
             ‘0’:典型的成功
             ‘-1’: 网络connect失败,请检查设备网络设置.
             ‘1’:用户名非法.
             ‘2’:用户密码非法.
             ‘3’:注册邮箱地址不是有效的邮箱格式.
             ‘4’:用户名已存在.
             ‘5’:注册邮箱地址已存在.
             ‘6’:请输入正确格式的电话号码
             ‘7’:请输入正确格式的qq号码
             ‘8’:推荐人用户不存在
             ‘9':注册软件类型参数错误，必须为0或者1
             ‘10':数据库更新数据时发生错误
             ‘11':限制连接数参数错误
             '12':每日注册用户超过上限
             ‘13':不存在此名称的代理商
             '14':不是代理商管理员类型
             '15':该手机号注册用户数量超过最大上限
             */

            switch (backValue) {
                case 0:
                    showMessage = "";
                    activity.showRegisterSuccess();
                    break;
                case -1:
                    showMessage = "请检查设备网络设置！";
                    break;
                case 1:
                    showMessage = "用户名不合法";
                    break;
                case 2:
                    showMessage = "用户密码格式错误";
                    break;
                case 3:
                    showMessage = "注册邮箱地址不是有效的邮箱格式";
                    break;
                case 4:
                    showMessage = "用户名已存在";
                    break;
                case 5:
                    showMessage = "注册邮箱地址已存在";
                    break;
                case 6:
                    showMessage = "请输入正确格式的电话号码";
                    break;
                case 7:
                    showMessage = "请输入正确格式的QQ号码";
                    break;
                case 8:
                    showMessage = "推荐人用户不存在";
                    break;
                case 9:
                    showMessage = "注册软件类型参数错误，必须为0或者1";
                    break;
                case 10:
                    showMessage = "数据库更新数据时发生错误";
                    break;
                case 11:
                    showMessage = "限制连接数参数错误";
                    break;
                case 12:
                    showMessage = "每日注册用户数量超过最大上限";
                    break;
                case 13:
                    showMessage = "不存在此名称的代理商";
                    break;
                case 14:
                    showMessage = "不是代理商管理员类型";
                    break;
                case 15:
                    showMessage = "该手机号注册用户数量超过最大上限";
                    break;
                default:
                    showMessage = "未知错误";
                    break;
            }

            // Code 5 shows no error: doRegister runs again with a newly drawn email and replaces
            // the progress dialog, and each further code 5 triggers another attempt.
            if (backValue == 5)  //邮箱已存在需要再次请求注册
            {
                activity.doRegister();
            } else {
                // Code 0 was already handled by showRegisterSuccess in the switch, so only the
                // other codes produce an error alert.
                if ((backValue != 0))
                    activity.showErrorAlert("注册失败", showMessage);
            }

        }
    }

    /**
     * 注册成功，显示注册成功弹框
     */
    private void showRegisterSuccess() {
        // Converts the progress dialog into a success alert showing the name with its "_bt" suffix
        // removed; confirming leads to goLoginAfterRegister.
        registerDialog.setTitleText("操作成功")
                .setContentText(String.format("【%s】用户注册成功", BtSuffixRemover.stripBtSuffix(userName)))
                .setConfirmText("立即登录").setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                sweetAlertDialog.dismiss();
                goLoginAfterRegister();
            }
        }).changeAlertType(SweetAlertDialog.SUCCESS_TYPE);
        registerDialog.show();
    }

    /**
     * 注册成功，然后跳转到登录界面
     */
    private void goLoginAfterRegister() {
        // Passes goLoginDoAction 1 and the unsuffixed name to LoginActivity, then finishes so back
        // does not return to the filled-in form.
        Intent intent = new Intent(this, LoginActivity.class);
        intent.putExtra("goLoginDoAction", 1);
        intent.putExtra("loginUserName", BtSuffixRemover.stripBtSuffix(userName));
        startActivity(intent);
        finish();
    }
}
