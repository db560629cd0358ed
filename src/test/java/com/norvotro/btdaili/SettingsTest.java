/*
 * Tests of the settings screen SetingActivity and the option lists it opens in SetLineActivity.
 * openRow, options and choose act as the user: they tap a row, build SetLineActivity from the
 * intent started for a result, render each adapter row to read its name and tick, and click a
 * position. pref reads the int that a choice saved through PrefsHelper, which the tests compare
 * with the chosen position. New SetingActivity instances then show that the switch and the choices
 * come back from the stored preferences.
 */
package com.norvotro.btdaili;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import com.common.vpn.common.util.PrefsHelper;
import com.common.vpn.ui.activities.HomeActivity;
import com.common.vpn.ui.activities.SetLineActivity;
import com.common.vpn.ui.activities.SetingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Settings: me → 设置, the switches and the option rows (SetLineActivity). */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /** Taps an option row and opens the SetLineActivity it starts. */
    static SetLineActivity openRow(SetingActivity settings, int rowId) {
        settings.findViewById(rowId).performClick();
        // Taken from the for-result queue; if the row started nothing, this returns null and
        // reading .intent throws.
        Intent started = shadowOf(settings).getNextStartedActivityForResult().intent;
        // The settings screen never gets this result back; tests that need it read it from the
        // SetLineActivity's shadow.
        return Robolectric.buildActivity(SetLineActivity.class, started).setup().get();
    }

    /** The options shown, the ticked one in brackets. */
    static String options(SetLineActivity line) {
        ListView list = line.findViewById(R.id.layout_seting_list);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Each row is rendered fresh with no convertView, so the tick reflects the adapter's
            // current state.
            View row = list.getAdapter().getView(i, null, list);
            String name = ((TextView) row.findViewById(R.id.setline_txt)).getText().toString();
            // A row counts as ticked when its setline_img is VISIBLE. For example, 3次 ticked and
            // 5次 not gives "[3次] 5次".
            boolean ticked = row.findViewById(R.id.setline_img).getVisibility() == View.VISIBLE;
            sb.append(sb.length() > 0 ? " " : "").append(ticked ? "[" + name + "]" : name);
        }
        return sb.toString();
    }

    static void choose(SetLineActivity line, int position) {
        ListView list = line.findViewById(R.id.layout_seting_list);
        // The freshly rendered row goes to the list's item click listener, with position also
        // passed as the id.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    static int pref(String key) {
        // Read from the application's preferences; the tests expect the chosen position, not the
        // option's text.
        return PrefsHelper.getInt(RuntimeEnvironment.getApplication(), key);
    }

    @Test
    public void meSettingsSwitchPersistsAndRowSavesChoice() {
        HomeActivity home = Screens.home("demo", "demo1234");
        SetingActivity settings = MeTabTest.fromMeTab(home, R.id.layout_me_rl_set, SetingActivity.class);
        assertTrue(Screens.screen(settings).contains("断线重连次数"));
        Switch autoOpen = settings.findViewById(R.id.chkAutoOpenApp);
        // Off at first; the click below turns it on, and the rebuilt screen must show it on.
        assertFalse(autoOpen.isChecked());
        autoOpen.performClick();

        SetLineActivity line = openRow(settings, R.id.seting_rl_forced_connect_number);
        assertTrue(Screens.screen(line).contains("断线重连次数"));
        // Nothing chosen yet: the first option is ticked.
        assertEquals("[3次] 5次 7次 10次", options(line));
        choose(line, 2);
        assertEquals("3次 5次 [7次] 10次", options(line));
        // Choosing position 2 (7次) stores the index 2, not the text.
        assertEquals(2, pref("settingAbnormalReconnectTimes"));
        // The back key returns the choice: RESULT_OK, with the chosen text in the extra "str".
        line.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(line.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(line).getResultCode());
        assertEquals("7次", shadowOf(line).getResultIntent().getStringExtra("str"));

        // A new screen only has the stored preferences to go on, so its checked switch and ticked
        // 7次 prove both were saved.
        SetingActivity again = Robolectric.buildActivity(SetingActivity.class).setup().get();
        assertTrue(((Switch) again.findViewById(R.id.chkAutoOpenApp)).isChecked());
        assertEquals("3次 5次 [7次] 10次", options(openRow(again, R.id.seting_rl_forced_connect_number)));
    }

    @Test
    public void eachRowSavesTheIndexTheConnectFlowReads() {
        // Parallel arrays: rows[i] saves under keys[i], and chosen[i] is that row's options after
        // the last one is picked.
        int[] rows = {R.id.seting_rl_LinkModel, R.id.seting_rl_forced_connect, R.id.seting_rl_vpn_connect_time_limit};
        String[] keys = {"settingVpnConnectMode", "settingAbnormalReconnectPolicy", "settingWaitVpnResultTimeLimit"};
        String[] chosen = {"UDP [TCP]", "强制重新连接 不连接，无动作 [不重连，并关闭设备网络]",
                "30秒 15秒 20秒 40秒 50秒 60秒 [无时间限制]"};
        SetingActivity settings = Robolectric.buildActivity(SetingActivity.class).setup().get();
        for (int i = 0; i < rows.length; i++) {
            SetLineActivity line = openRow(settings, rows[i]);
            // Every row opens with its first option ticked.
            assertTrue(options(line).startsWith("["));
            // last is count − 1, e.g. 6 for the seven time limits.
            int last = ((ListView) line.findViewById(R.id.layout_seting_list)).getAdapter().getCount() - 1;
            choose(line, last);
            assertEquals(last, pref(keys[i]));
            // Reopening the same row from the same settings screen shows the last option ticked.
            assertEquals(chosen[i], options(openRow(settings, rows[i])));
        }
    }
}
