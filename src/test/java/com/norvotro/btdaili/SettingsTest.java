package com.norvotro.btdaili;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import com.common.vpn.VpnImp.request.VpnLoginTask;
import com.common.vpn.VpnImp.vpnms.thriftStruct.UserLoginInfoStruct;
import com.common.vpn.common.util.AppInfoUtil;
import com.common.vpn.common.util.NumberParser;
import com.common.vpn.common.util.PrefsHelper;
import com.common.vpn.ui.activities.HomeActivity;
import com.common.vpn.ui.activities.SetLineActivity;
import com.common.vpn.ui.activities.SetingActivity;
import com.common.vpn.ui.enumeration.UserLoginLinkModeEnum;
import com.common.vpn.ui.enumeration.UserTypeEnum;
import com.common.vpn.ui.service.BkCheckStatusService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import de.blinkt.openvpn.core.OpenVPNService;

/** Settings: me → 设置, the switches and the option rows (SetLineActivity). */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /** Logs in as LoginActivity does (VpnLoginTask, then LoginHandler's and onLoginSuccess's steps) and opens home. */
    static HomeActivity openHome(String name, String password) {
        Screens.startServers();
        BTApplication app = (BTApplication) RuntimeEnvironment.getApplication();
        UserLoginInfoStruct info = new UserLoginInfoStruct();
        info.userName = name + "_bt";
        info.password = password;
        info.timeMode = -1;
        info.forceLogin = true;
        info.clientType = 2;
        info.productName = "btdaili";
        info.extraInfo = "";
        info.versionCode = String.valueOf(AppInfoUtil.getVersionCode(app));
        info.reserved = "0";
        final Bundle[] reply = new Bundle[1];
        new Thread(new VpnLoginTask(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                reply[0] = msg.getData();
            }
        }, info)).start();
        Screens.waitFor("the login reply", () -> reply[0] != null);
        assertEquals(0, reply[0].getByte("ErrorNum"));
        app.userInfo.update(reply[0].getString("UserID"), reply[0].getString("SessionID"), reply[0].getString("ProcessID"),
                UserLoginLinkModeEnum.fromValue((byte) NumberParser.parseInt(reply[0].getString("LinkMode"), -1)),
                UserTypeEnum.fromValue((byte) NumberParser.parseInt(reply[0].getString("UserType"), -1)));
        app.setToken(name + "_bt");
        Intent vpn = new Intent(app, OpenVPNService.class).setAction("de.blinkt.openvpn.START_SERVICE");
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(vpn, vpn.getComponent(), new OpenVPNService().onBind(null));
        Intent check = new Intent(app, BkCheckStatusService.class);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(check, check.getComponent(), new BkCheckStatusService().onBind(null));
        return Robolectric.buildActivity(HomeActivity.class, new Intent(app, HomeActivity.class)).setup().get();
    }

    static SetingActivity openSettings(HomeActivity home) {
        home.findViewById(R.id.layoutUser).performClick();
        Screens.advance(100);
        home.findViewById(R.id.layout_me_rl_set).performClick();
        return Screens.follow(SetingActivity.class);
    }

    /** Taps an option row and opens the SetLineActivity it starts. */
    static SetLineActivity openRow(SetingActivity settings, int rowId) {
        settings.findViewById(rowId).performClick();
        Intent started = shadowOf(settings).getNextStartedActivityForResult().intent;
        return Robolectric.buildActivity(SetLineActivity.class, started).setup().get();
    }

    /** The options shown, the ticked one in brackets. */
    static String options(SetLineActivity line) {
        ListView list = line.findViewById(R.id.layout_seting_list);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            String name = ((TextView) row.findViewById(R.id.setline_txt)).getText().toString();
            boolean ticked = row.findViewById(R.id.setline_img).getVisibility() == View.VISIBLE;
            sb.append(sb.length() > 0 ? " " : "").append(ticked ? "[" + name + "]" : name);
        }
        return sb.toString();
    }

    static void choose(SetLineActivity line, int position) {
        ListView list = line.findViewById(R.id.layout_seting_list);
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    static int pref(String key) {
        return PrefsHelper.getInt2(RuntimeEnvironment.getApplication(), key);
    }

    @Test
    public void meSettingsSwitchPersistsAndRowSavesChoice() {
        SetingActivity settings = openSettings(openHome("demo", "demo1234"));
        assertTrue(Screens.screen(settings).contains("断线重连次数"));
        Switch autoOpen = settings.findViewById(R.id.chkAutoOpenApp);
        assertFalse(autoOpen.isChecked());
        autoOpen.performClick();

        SetLineActivity line = openRow(settings, R.id.seting_rl_forced_connect_number);
        assertTrue(Screens.screen(line).contains("断线重连次数"));
        assertEquals("[3次] 5次 7次 10次", options(line));
        choose(line, 2);
        assertEquals("3次 5次 [7次] 10次", options(line));
        assertEquals(2, pref("settingAbnormalReconnectTimes"));
        line.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(line.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(line).getResultCode());
        assertEquals("7次", shadowOf(line).getResultIntent().getStringExtra("str"));

        SetingActivity again = Robolectric.buildActivity(SetingActivity.class).setup().get();
        assertTrue(((Switch) again.findViewById(R.id.chkAutoOpenApp)).isChecked());
        assertEquals("3次 5次 [7次] 10次", options(openRow(again, R.id.seting_rl_forced_connect_number)));
    }

    @Test
    public void eachRowSavesTheIndexTheConnectFlowReads() {
        int[] rows = {R.id.seting_rl_LinkModel, R.id.seting_rl_forced_connect, R.id.seting_rl_vpn_connect_time_limit};
        String[] keys = {"settingVpnConnectMode", "settingAbnormalReconnectPolicy", "settingWaitVpnResultTimeLimit"};
        String[] chosen = {"UDP [TCP]", "强制重新连接 不连接，无动作 [不重连，并关闭设备网络]",
                "30秒 15秒 20秒 40秒 50秒 60秒 [无时间限制]"};
        SetingActivity settings = Robolectric.buildActivity(SetingActivity.class).setup().get();
        for (int i = 0; i < rows.length; i++) {
            SetLineActivity line = openRow(settings, rows[i]);
            assertTrue(options(line).startsWith("["));
            int last = ((ListView) line.findViewById(R.id.layout_seting_list)).getAdapter().getCount() - 1;
            choose(line, last);
            assertEquals(last, pref(keys[i]));
            assertEquals(chosen[i], options(openRow(settings, rows[i])));
        }
    }
}
