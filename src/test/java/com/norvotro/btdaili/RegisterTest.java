/*
 * Runs UserRegisterActivity against a fresh server state and checks the refusals on the way to a
 * registration: captcha, SMS code and agreement on the device, then password match, name format
 * and a name already taken. filled types every field and takes the captcha from the
 * CaptchaGenerator singleton, so it matches what the screen drew. requestSms asks for an SMS and
 * types the code the server recorded for PHONE, and register ticks the agreement, submits and
 * waits for a dialog with the given title. A successful registration creates the server user with
 * "_bt" appended to the name.
 */
package com.norvotro.btdaili;

import static com.norvotro.btdaili.Ui.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.Button;
import android.widget.CheckBox;

import com.common.vpn.common.util.CaptchaGenerator;
import com.common.vpn.ui.activities.LoginActivity;
import com.common.vpn.ui.activities.UserRegisterActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import cn.pedant.SweetAlert.SweetAlertDialog;
import standin.ServerState;

/** Registration: captcha, the SMS code sent and checked through the web stand-in, RegisterTask on the server. */
@RunWith(RobolectricTestRunner.class)
public class RegisterTest {
    /**
     * Every registration here uses this number, so latestSms(PHONE) is the code from the most
     * recent request.
     */
    private static final String PHONE = "13900139000";
    private ServerState state;

    @Before
    public void servers() {
        state = Screens.freshServers();
    }

    private static UserRegisterActivity filled(UserRegisterActivity reg, String name, String pw, String pw2) {
        type(reg, R.id.et_regist_name, name);
        type(reg, R.id.et_regist_pass, pw);
        type(reg, R.id.et_regist_pass2, pw2);
        type(reg, R.id.et_regist_phone, PHONE);
        // The code is read at typing time, so it matches the captcha the screen shows at that
        // moment.
        type(reg, R.id.et_regist_code, CaptchaGenerator.getInstance().getCode());
        return reg;
    }

    private static UserRegisterActivity open(String name, String pw, String pw2) {
        return filled(Robolectric.buildActivity(UserRegisterActivity.class).setup().get(), name, pw, pw2);
    }

    /** 获取验证码, then types the code the stand-in sent. */
    private void requestSms(UserRegisterActivity reg) {
        Ui.click(reg, R.id.bt_bind_phone_code);
        // The SMS request is answered by a 发送成功 dialog, which is confirmed before the code is
        // typed.
        Ui.press(Ui.waitFor("发送成功"), SweetAlertDialog.BUTTON_CONFIRM);
        // The code comes from the server's record of SMS sent to PHONE, not from anything on
        // screen.
        type(reg, R.id.et_regist_phone_code, state.latestSms(PHONE).code);
    }

    private static SweetAlertDialog register(UserRegisterActivity reg, String title) {
        ((CheckBox) reg.findViewById(R.id.checkbox)).setChecked(true);
        // The agreement box is ticked on every call, so only the captcha test's unticked case
        // reaches the agreement toast.
        Ui.click(reg, R.id.btn_login_submit);
        return Ui.waitFor(title);
    }

    @Test
    public void registerThenLogInWithTheNewName() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        Ui.click(login, R.id.btn_login_regist);
        UserRegisterActivity reg = filled(Screens.follow(UserRegisterActivity.class), "newuser", "pass1234", "pass1234");
        System.out.println(Screens.screen(reg));

        requestSms(reg);
        // The newest outbox message carries the same code, so the sent text and the server's
        // record agree.
        assertTrue(state.outbox.get(state.outbox.size() - 1).contains(state.latestSms(PHONE).code));
        Button sms = reg.findViewById(R.id.bt_bind_phone_code);
        // The button counts down from 180 s and stays disabled meanwhile; after 1000 ms it reads
        // 179.
        assertEquals("180s秒后重试", sms.getText().toString());
        assertFalse(sms.isEnabled());
        Screens.advance(1000);
        assertEquals("179s秒后重试", sms.getText().toString());

        SweetAlertDialog done = register(reg, "操作成功");
        assertEquals("【newuser】用户注册成功", done.getContentText());
        assertNotNull(state.findUser("newuser_bt"));
        // A successful registration stops the countdown and restores the button text at once.
        assertEquals("获取验证码", sms.getText().toString());
        Ui.press(done, SweetAlertDialog.BUTTON_CONFIRM);

        login = Screens.follow(LoginActivity.class);
        // The login screen opens with the new name already filled in.
        assertEquals("newuser", Ui.text(login, R.id.et_login_name));
        LoginTest.fill(login, "newuser", "pass1234");
        LoginTest.submit(login);
        LoginTest.followHome();
    }

    @Test
    public void captchaSmsCodeAndAgreementAreCheckedFirst() {
        UserRegisterActivity reg = open("newuser", "pass1234", "pass1234");
        // A wrong captcha is refused before any SMS has been asked for.
        type(reg, R.id.et_regist_code, "####");
        assertEquals("验证码不正确", register(reg, "提示").getContentText());
        // Confirms that dialog before the next attempt.
        Ui.press(Ui.latest(), SweetAlertDialog.BUTTON_CONFIRM);

        type(reg, R.id.et_regist_code, CaptchaGenerator.getInstance().getCode());
        assertEquals("短信验证码不能为空", register(reg, "提示").getContentText());
        Ui.press(Ui.latest(), SweetAlertDialog.BUTTON_CONFIRM);

        // Any non-empty SMS code passes the empty check; with the agreement unticked the submit
        // then stops with a toast and no dialog.
        type(reg, R.id.et_regist_phone_code, "123456");
        ((CheckBox) reg.findViewById(R.id.checkbox)).setChecked(false);
        Ui.click(reg, R.id.btn_login_submit);
        assertEquals("请勾选用户协议，再进行注册！", ShadowToast.getTextOfLatestToast());
        // Nothing was sent, since no SMS was requested in this test.
        assertTrue(state.outbox.isEmpty());
    }

    @Test
    public void wrongSmsCodeBadNameAndTakenName() {
        UserRegisterActivity reg = open("newuser", "pass1234", "pass1234");
        requestSms(reg);
        // Overwrites the received code with a wrong one of the same length, which is refused under
        // 提示.
        type(reg, R.id.et_regist_phone_code, "000000");
        assertEquals("短信验证码不正确", register(reg, "提示").getContentText());

        // Each case uses a fresh screen and a fresh SMS, so only the name differs from a valid
        // registration.
        reg = open("ab", "pass1234", "pass1234");
        requestSms(reg);
        assertTrue(register(reg, "参数格式错误").getContentText().startsWith("用户名格式不正确"));

        reg = open("demo", "pass1234", "pass1234");
        requestSms(reg);
        assertEquals("用户名已存在", register(reg, "注册失败").getContentText());
        // None of the three attempts created newuser_bt.
        assertNull(state.findUser("newuser_bt"));
    }

    @Test
    public void differentPasswordsCorrectedRegisterWithTheSameSmsCode() {
        UserRegisterActivity reg = open("newuser", "pass1234", "pass9999");
        requestSms(reg);
        // The mismatch is refused under 参数错误, even with a valid SMS code typed.
        assertEquals("两次输入的密码不一致！", register(reg, "参数错误").getContentText());
        Ui.press(Ui.latest(), SweetAlertDialog.BUTTON_CONFIRM);

        // Only the second password is corrected; the SMS code typed earlier is submitted again and
        // still accepted.
        type(reg, R.id.et_regist_pass2, "pass1234");
        assertEquals("【newuser】用户注册成功", register(reg, "操作成功").getContentText());
        assertNotNull(state.findUser("newuser_bt"));
    }
}
