package com.norvotro.btdaili;

import static com.norvotro.btdaili.Ui.click;
import static com.norvotro.btdaili.Ui.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.common.vpn.common.util.CaptchaGenerator;
import com.common.vpn.ui.activities.ResetPhoneActivity;
import com.common.vpn.ui.config.ServerConfig;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.pedant.SweetAlert.SweetAlertDialog;
import standin.ServerState;
import standin.StandIns;

/** Bind phone: me → 绑定手机 → ResetPhoneActivity, SMS code from the web stand-in, BindPhoneTask on the server. */
@RunWith(RobolectricTestRunner.class)
public class BindPhoneTest {

    @After
    public void restoreServerData() {
        StandIns.state().reload();
    }

    static ResetPhoneActivity openBindPhone() {
        return MeTabTest.fromMeTab(Screens.home("vipuser", "vip12345"), R.id.layout_me_rl_phone, ResetPhoneActivity.class);
    }

    /** Fills phone and captcha (typed in capitals: case does not matter) and taps 获取验证码. */
    static void requestCode(ResetPhoneActivity a, String phone) {
        type(a, R.id.et_replace_phone, phone);
        type(a, R.id.et_modify_code, CaptchaGenerator.getInstance().getCode().toUpperCase());
        click(a, R.id.bt_send_code);
    }

    /** The authnum in the last SMS the stand-in sent to the phone. */
    static String smsCode(String phone) {
        Screens.waitFor("the SMS", () -> lastSms(phone) != null);
        // The regex keeps only the digits after "验证码是 "; a message without that phrase would come
        // back whole.
        return lastSms(phone).replaceAll(".*验证码是 (\\d+).*", "$1");
    }

    static String lastSms(String phone) {
        ServerState s = StandIns.state();
        synchronized (s) {
            // Scans under the state's lock from the last entry back, so the newest SMS to that
            // phone wins; null when none matches.
            for (int i = s.outbox.size() - 1; i >= 0; i--) {
                if (s.outbox.get(i).contains("to " + phone + ":")) return s.outbox.get(i);
            }
        }
        return null;
    }

    static void waitSent() {
        Screens.waitFor("the send reply", () -> ShadowToast.showedToast("验证码已发送，请注意查收"));
    }

    static void waitDialog(String text) {
        // All three must hold: a dialog exists, it is showing, and its content text matches
        // exactly; the cast expects the latest dialog to be a SweetAlertDialog.
        Screens.waitFor("a dialog: " + text, () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing()
                && text.equals(((SweetAlertDialog) ShadowDialog.getLatestDialog()).getContentText()));
    }

    @Test
    public void smsCodeFromWebThenBindOnServer() {
        ResetPhoneActivity a = openBindPhone();
        // Happy path: send, read the code from the outbox, submit, and wait for the screen to
        // finish.
        requestCode(a, "13912345678");
        waitSent();
        type(a, R.id.et_replace_code, smsCode("13912345678"));
        click(a, R.id.tv_replace_submit);
        Screens.waitFor("the bind reply", a::isFinishing);
        assertEquals("绑定手机成功！", ShadowToast.getTextOfLatestToast());
        assertEquals("13912345678", StandIns.state().findUser("vipuser_bt").phone);
    }

    @Test
    public void phoneAndCaptchaCheckedBeforeTheCodeIsSent() {
        ResetPhoneActivity a = openBindPhone();
        // 12345678901 fails the phone check before the captcha is looked at; the wrong captcha
        // "0000" is refused next, and neither step sends an SMS.
        requestCode(a, "12345678901");
        waitDialog("请输入正确的手机号码");
        type(a, R.id.et_replace_phone, "13912345678");
        type(a, R.id.et_modify_code, "0000");
        click(a, R.id.bt_send_code);
        waitDialog("验证码不正确");
        assertTrue(a.findViewById(R.id.bt_send_code).isEnabled());
        assertNull(lastSms("13912345678"));
    }

    @Test
    public void boundNumberAndWrongSmsCodeAreRefused() {
        ResetPhoneActivity a = openBindPhone();
        requestCode(a, "13800138000");
        waitDialog("该手机号已绑定其他用户");
        assertNull(lastSms("13800138000"));

        requestCode(a, "13912345678");
        waitSent();
        String code = smsCode("13912345678");
        // One more than the real code is always a different code, e.g. 482913 becomes 482914.
        type(a, R.id.et_replace_code, String.valueOf(Integer.parseInt(code) + 1));
        click(a, R.id.tv_replace_submit);
        assertEquals("绑定手机失败！短信验证码错误", ShadowToast.getTextOfLatestToast());
        // The refused bind leaves the server's phone field empty.
        assertEquals("", StandIns.state().findUser("vipuser_bt").phone);

        // meanwhile another user binds the number: the server refuses it
        StandIns.state().findUser("demo_bt").phone = "13912345678";
        // The right code is resubmitted for a number the server now sees on another user.
        type(a, R.id.et_replace_phone, "13912345678");
        type(a, R.id.et_replace_code, code);
        click(a, R.id.tv_replace_submit);
        waitDialog("绑定手机异常！该手机号已绑定");
        assertFalse(a.isFinishing());

        // three minutes on, the SMS code has expired and must be asked for again
        Screens.advance(181000);
        // 181000 ms is just past the 180 s the send button counts down; the captcha is typed as
        // generated and the stale SMS code is still in its field.
        type(a, R.id.et_modify_code, CaptchaGenerator.getInstance().getCode());
        click(a, R.id.tv_replace_submit);
        assertEquals("绑定手机失败！请重新获取短信验证码", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aFailedSendLetsTheUserSendAgainAtOnce() {
        ResetPhoneActivity a = openBindPhone();
        String site = ServerConfig.webBase;
        // Port 1 on the same host gives a failed send; finally restores the site URL even if the
        // wait times out.
        ServerConfig.webBase = "http://" + ServerConfig.host + ":1";
        try {
            requestCode(a, "13912345678");
            waitDialog("发送验证码失败！请重新尝试");
        } finally {
            ServerConfig.webBase = site;
        }
        assertEquals("获取验证码", Ui.text(a, R.id.bt_send_code));
        assertTrue(a.findViewById(R.id.bt_send_code).isEnabled());
        // The failure dialog is dismissed before the retry.
        Ui.press(Ui.latest(), SweetAlertDialog.BUTTON_CONFIRM);

        requestCode(a, "13912345678");
        waitSent();
        // A successful send starts the 180 s countdown on the button.
        assertEquals("180s秒后重试", Ui.text(a, R.id.bt_send_code));
    }

    @Test
    public void aNumberChangedAfterTheCodeWasSentIsNotBound() {
        ResetPhoneActivity a = openBindPhone();
        requestCode(a, "13912345678");
        waitSent();
        // The number is changed after the code was sent, and the old number's code is submitted;
        // the 1 s advance lets the reply arrive.
        type(a, R.id.et_replace_phone, "13987654321");
        type(a, R.id.et_replace_code, smsCode("13912345678"));
        click(a, R.id.tv_replace_submit);
        Screens.advance(1000);
        assertEquals("绑定手机失败！验证手机号前后不一致", ShadowToast.getTextOfLatestToast());
        assertEquals("", StandIns.state().findUser("vipuser_bt").phone);
    }
}
