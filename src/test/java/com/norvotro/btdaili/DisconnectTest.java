package com.norvotro.btdaili;

import static com.norvotro.btdaili.ConnectTest.connected;
import static com.norvotro.btdaili.ConnectTest.dialogTexts;
import static com.norvotro.btdaili.ConnectTest.lastChosenStaticLine;
import static com.norvotro.btdaili.RouteChoiceTest.click;
import static com.norvotro.btdaili.RouteChoiceTest.deliver;
import static com.norvotro.btdaili.RouteChoiceTest.openRoutes;
import static com.norvotro.btdaili.RouteChoiceTest.until;
import static com.norvotro.btdaili.Screens.home;
import static com.norvotro.btdaili.Screens.main;
import static com.norvotro.btdaili.Ui.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.view.View;

import com.common.vpn.common.util.PrefsHelper;
import com.common.vpn.ui.activities.HomeActivity;
import com.common.vpn.ui.activities.RouteChoiceActivity;
import com.common.vpn.ui.fragment.MainFragment;

import de.blinkt.openvpn.core.VpnStatus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

/** Leaving a connection: disconnect, 更换IP, and an abnormal drop under each reconnect policy. */
@RunWith(RobolectricTestRunner.class)
public class DisconnectTest {

    /**
     * Taps start and blocks until connected(home) holds.
     */
    static void connect(HomeActivity home) {
        home.findViewById(R.id.ll_ip_change).performClick();
        until("the connection", () -> connected(home));
    }

    @Test
    public void disconnectAsksForConfirmationAndResetsHome() {
        HomeActivity home = home("demo", "demo1234");
        connect(home);
        home.findViewById(R.id.ll_ip_break).performClick();
        assertTrue(dialogTexts(), dialogTexts().startsWith("确认操作 | 确定要断开当前的VPN连接？"));
        // Cancel keeps the connection; the 2 s advance lets pending work run before checking it is
        // still up.
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "取消");
        Screens.advance(2000);
        assertTrue(connected(home));

        home.findViewById(R.id.ll_ip_break).performClick();
        // Confirming stops the engine and returns home to its start state: panels hidden, button
        // reading 开始连接, status empty.
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        Screens.advance(2000);
        assertEquals(VpnStatus.ConnectionStatus.LEVEL_NOTCONNECTED, VpnStatus.getLastLevel());
        assertEquals(View.GONE, home.findViewById(R.id.ll_ip_success).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.tv_replace_ip).getVisibility());
        assertEquals(View.VISIBLE, home.findViewById(R.id.ll_ip_change).getVisibility());
        assertEquals("开始连接", text(home, R.id.tv_ip_change));
        assertEquals("", text(home, R.id.txtConnectStatus));
    }

    @Test
    public void changeIpGetsANewServerOnlyOnAMixDialLine() {
        // With a static line preset, 更换IP is refused with a dialog.
        lastChosenStaticLine("北京电信-01", "BJDX-001");
        HomeActivity home = home("demo", "demo1234");
        connect(home);
        home.findViewById(R.id.ll_ip_reconnect).performClick();
        assertTrue(dialogTexts(), dialogTexts().startsWith("更换IP失败 | 该连接非混拨线路"));

        // openRoutes fills request[0] with the intent home started; the random entry is tapped and
        // deliver hands the result back to home, switching it to mix-dial.
        Intent[] request = new Intent[1];
        RouteChoiceActivity route = openRoutes(home, request);
        route.findViewById(R.id.route_choice_rl_radom).performClick();
        deliver(home, request[0], route);
        until("the mix-dial line", () -> connected(home));
        String ip = text(home, R.id.tv_replace_ip);
        home.findViewById(R.id.ll_ip_reconnect).performClick();
        // Waits for a connection and an IP that differs from the one before.
        until("a new server", () -> connected(home) && !ip.equals(text(home, R.id.tv_replace_ip)));
        assertNotEquals(ip, text(home, R.id.tv_replace_ip));
    }

    @Test
    public void anAbnormalDisconnectFollowsTheReconnectPolicy() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        HomeActivity home = home("demo", "demo1234");
        connect(home);

        PrefsHelper.putInt(app, "settingAbnormalReconnectPolicy", 1); // 不连接，无动作
        // Dropping the level to not-connected stands for an abnormal drop.
        VpnStatus.setLevel(VpnStatus.ConnectionStatus.LEVEL_NOTCONNECTED);
        until("the drop", () -> text(home, R.id.txtConnectStatus).equals("连接异常中断"));
        // After 5 more seconds the status is unchanged, showing that policy 1 does not retry.
        Screens.advance(5000);
        assertEquals("连接异常中断", text(home, R.id.txtConnectStatus));

        connect(home);
        PrefsHelper.putInt(app, "settingAbnormalReconnectPolicy", 2); // 不重连，并关闭设备网络
        VpnStatus.setLevel(VpnStatus.ConnectionStatus.LEVEL_NOTCONNECTED);
        until("the drop", () -> "设备Wifi功能已被自动关闭！".equals(ShadowToast.getTextOfLatestToast()));
        // Policy 2 also turns Wi-Fi off, checked through the system WifiManager.
        assertFalse(((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).isWifiEnabled());
        assertEquals("连接异常中断", text(home, R.id.txtConnectStatus));

        connect(home);
        PrefsHelper.putInt(app, "settingAbnormalReconnectPolicy", 0); // 强制重新连接
        PrefsHelper.putInt(app, "settingAbnormalReconnectTimes", 1);  // 5次
        String ip = text(home, R.id.tv_replace_ip);
        VpnStatus.setLevel(VpnStatus.ConnectionStatus.LEVEL_NOTCONNECTED);
        // The test expects reconnectCount at 4 once the first retry runs and at -1 after the
        // reconnection succeeds.
        Field retries = MainFragment.class.getDeclaredField("reconnectCount");
        retries.setAccessible(true);
        until("the first retry", () -> {
            try {
                return retries.getInt(main(home)) == 4;
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        });
        // The reconnection must come up on a different IP.
        until("the reconnection", () -> connected(home) && !ip.equals(text(home, R.id.tv_replace_ip)));
        assertEquals(-1, retries.getInt(main(home)));
    }
}
