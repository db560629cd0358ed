package com.norvotro.btdaili;

import static com.norvotro.btdaili.RouteChoiceTest.click;
import static com.norvotro.btdaili.RouteChoiceTest.until;
import static com.norvotro.btdaili.Screens.home;
import static com.norvotro.btdaili.Ui.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.common.vpn.common.util.PrefsHelper;
import com.common.vpn.common.util.StringUtils;
import com.common.vpn.ui.activities.HomeActivity;
import com.common.vpn.ui.fragment.MainFragment;

import de.blinkt.openvpn.core.VpnStatus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import standin.ServerState;
import standin.StandIns;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;

/** Home's connect button: server info from the stand-in, the VPN engine, the check service, line info. */
@RunWith(RobolectricTestRunner.class)
public class ConnectTest {

    static boolean connected(HomeActivity home) {
        // Connected means the status prefix and the visible success panel together; the text alone
        // does not count.
        return text(home, R.id.txtConnectStatus).startsWith("已成功连接")
                && home.findViewById(R.id.ll_ip_success).getVisibility() == View.VISIBLE;
    }

    static String dialogTexts() {
        Dialog d = ShadowDialog.getLatestDialog();
        // Returns "" when no dialog is showing, so contains or startsWith checks simply keep
        // polling.
        return d != null && d.isShowing() ? Screens.texts(d.getWindow().getDecorView()) : "";
    }

    /** As if the user had chosen this static line last time: home shows it and connects to it. */
    static void lastChosenStaticLine(String name, String deviceId) {
        // Connect type 1 with a name and device ID stands for a stored static-line choice; home
        // shows that name on start.
        PrefsHelper.putInt(RuntimeEnvironment.getApplication(), "lastSelectedVpnServerConnectType", 1);
        PrefsHelper.putStrings(RuntimeEnvironment.getApplication(),
                new String[]{"lastSelectedServerName", "lastSelectedServerDeviceID"}, new String[]{name, deviceId});
    }

    @Test
    public void mixDialConnectShowsTheLinesIpAndItsInfo() {
        HomeActivity home = home("demo", "demo1234");
        assertEquals("中国混拨", text(home, R.id.tv_line_select));
        home.findViewById(R.id.ll_ip_change).performClick();
        until("the connection", () -> connected(home));

        assertEquals(VpnStatus.ConnectionStatus.LEVEL_CONNECTED, VpnStatus.getLastLevel());
        // The status must name one of four line names in brackets.
        assertTrue(text(home, R.id.txtConnectStatus).matches("已成功连接\\[(北京联通|广州电信|深圳移动|成都电信)\\]"));
        String ip = text(home, R.id.tv_replace_ip);
        assertTrue(ip, ip.matches("线路IP：\\d+\\.\\d+\\.\\d+\\.\\d+"));
        until("the line info", () -> text(home, R.id.tv_line_info).startsWith("已使用"));
        // All three counts must be positive whole numbers without leading zeros.
        assertTrue(text(home, R.id.tv_line_info).matches("已使用[1-9]\\d*次，共出现过[1-9]\\d*次，[1-9]\\d*个用户使用过"));
    }

    @Test
    public void whileConnectingTheTimeoutCountsDownAndRetriesOnExpiry() {
        PrefsHelper.putInt(RuntimeEnvironment.getApplication(), "settingWaitVpnResultTimeLimit", 1); // 15 s
        HomeActivity home = home("demo", "demo1234");
        home.findViewById(R.id.ll_ip_change).performClick();
        until("the connection", () -> connected(home));
        String firstIp = text(home, R.id.tv_replace_ip);

        // Putting the engine back into a connecting state with no further change starts the
        // connect timeout.
        VpnStatus.setLevel(VpnStatus.ConnectionStatus.LEVEL_CONNECTING_SERVER_REPLIED); // the engine gets no answer
        until("the countdown", () -> text(home, R.id.txtConnectStatus).contains("剩余"));
        // Any remaining value from 10 to 14 seconds is accepted, since the tick at which polling
        // sees the text varies.
        assertTrue(text(home, R.id.txtConnectStatus), text(home, R.id.txtConnectStatus).matches("正在重连\\[.+\\]\\.\\.\\.剩余1[0-4]秒"));
        until("the retry", () -> connected(home));
        // The retry must land on another server, so the IP differs.
        assertNotEquals(firstIp, text(home, R.id.tv_replace_ip));
    }

    @Test
    public void serverErrorsAreWordedByTheHandlers() {
        lastChosenStaticLine("旧线路-01", "GONE-001");
        HomeActivity home = home("demo", "demo1234");
        assertEquals("旧线路-01", text(home, R.id.tv_line_select));
        home.findViewById(R.id.ll_ip_change).performClick();
        until("the failure", () -> dialogTexts().contains("未找到此设备ID相关的服务信息"));
        assertTrue(dialogTexts().startsWith("连接失败"));
        assertEquals("连接[旧线路-01]失败!", text(home, R.id.txtConnectStatus));
    }

    @Test
    public void trafficUsedUpOffersTheRechargePage() {
        HomeActivity home = home("demo", "demo1234");
        ServerState.User user = StandIns.state().findUser("demo_bt");
        double traffic = user.remainTraffic;
        // Traffic is zeroed after login and restored in finally so the shared state is unchanged
        // for later tests.
        user.remainTraffic = 0; // used up while logged in
        try {
            home.findViewById(R.id.ll_ip_change).performClick();
            until("the notice", () -> dialogTexts().contains("抱歉，用户流量已用完！请及时充值，或选择时间模式重登"));
            click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "转至充值页面");
        } finally {
            user.remainTraffic = traffic;
        }
        // The recharge button starts HomeActivity again with goHomeDoAction 2.
        Intent next = Screens.nextStarted();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(2, next.getIntExtra("goHomeDoAction", 0));
    }

    /** The line name is the server name before its separator (北京联通-01 → 北京联通), whatever the separator. */
    @Test
    public void aLineNameIsCutAtALiteralSeparator() {
        // The separator is taken literally: "." is not a regex wildcard here, so the cut falls at
        // the dot and "北京联通" remains.
        assertEquals("北京联通", StringUtils.substringBefore("北京联通.01", "."));
    }

    /** A server's reply that comes after the home tab's fragment is gone (collected) is dropped. */
    @Test
    public void aReplyForACollectedHomeTabIsDropped() throws Exception {
        MainFragment main = Screens.main(home("demo", "demo1234"));
        // For each of the three handlers, reflection reaches its weak reference to the fragment
        // and clears it, then an empty message is delivered; the test passes if handleMessage
        // returns without throwing.
        for (String name : new String[]{"serverInfoHandler", "returnServerInfoHandler", "ipCheckHandler"}) {
            Field field = MainFragment.class.getDeclaredField(name);
            field.setAccessible(true);
            Handler handler = (Handler) field.get(main);
            Field fragment = handler.getClass().getDeclaredField("fragmentReference");
            fragment.setAccessible(true);
            ((WeakReference<?>) fragment.get(handler)).clear();
            handler.handleMessage(new Message()); // ErrorNum 0: a line or its info
        }
    }
}
