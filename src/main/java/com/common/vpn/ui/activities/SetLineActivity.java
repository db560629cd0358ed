/*
 * Shows a single-choice list for one of four VPN settings, selected by the "index" extra, and
 * saves the tapped option's position through PrefsHelper. It returns the selected label to the
 * caller under "str". onCreate reads the title, index and current value, then calls initViews,
 * which builds the options and calls initReceivers to attach the click listener and highlight the
 * current value.
 */
package com.common.vpn.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.Bind;

import com.common.vpn.common.util.PrefsHelper;
import com.common.vpn.common.util.ToastUtils;
import com.common.vpn.ui.adapter.SetLineAdapter;
import com.common.vpn.ui.base.BaseGenericActivity;
import com.common.vpn.ui.bean.GridBean;
import com.norvotro.btdaili.R;

import java.util.LinkedList;
import java.util.List;

public class SetLineActivity extends BaseGenericActivity implements AdapterView.OnItemClickListener {

    @Bind(R.id.layout_seting_list)
    ListView listView;
    /**视图选项*/
    private String[] options;
    /**选项类型*/
    private int settingType;
    /**已经选择值*/
    private String selectedValue;
    /**列表适配器*/
    private SetLineAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent != null) {
            setGenericTitle(intent.getStringExtra("title"));
            // Defaults to -1 when the extra is absent. -1, like any value above 2, falls to the
            // timeout options in initViews, but saveSettingValue stores nothing for it.
            settingType = intent.getIntExtra("index", -1);
            selectedValue = intent.getStringExtra("str");
            initViews();
        } else {
            ToastUtils.show(this, "参数错误！请重新尝试");
        }
    }

    @Override
    protected void intercept() {
        disconnectVpn();
    }

    /**
     * Both the back key and intercept end here: the current label goes back as "str" with
     * RESULT_OK, even when nothing was changed.
     */
    private void disconnectVpn(){
        Intent intent = new Intent();
        intent.putExtra("str",selectedValue);
        setResult(RESULT_OK,intent);
        finish();
    }

    private void saveSettingValue(int value) {
        // The stored value is the row position, not the label. For example, tapping "TCP" in type
        // 0 stores 1, and tapping "15秒" in type 3 also stores 1.
        switch (settingType){
            case 0://vpn连接方式
                PrefsHelper.putInt(this, "settingVpnConnectMode", value);
                break;
            case 1://vpn连接异常重连策略
                PrefsHelper.putInt(this, "settingAbnormalReconnectPolicy", value);
                break;
            case 2://vpn异常重连次数限制
                PrefsHelper.putInt(this, "settingAbnormalReconnectTimes", value);
                break;
            case 3://等待vpn连接状态结果返回时间限制
                PrefsHelper.putInt(this, "settingWaitVpnResultTimeLimit", value);
                break;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_seting_list;
    }

    @Override
    protected void initViews() {
        if (settingType == 0) {
            options = new String[]{"UDP","TCP"};
        } else if (settingType ==1) {
            options = new String[]{"强制重新连接","不连接，无动作","不重连，并关闭设备网络"};
        } else if (settingType == 2) {
            options = new String[]{"3次","5次", "7次", "10次"};
        } else {
            // Position 0 is 30 seconds, not the smallest value, and the saved index follows this
            // order.
            options = new String[]{"30秒","15秒","20秒","40秒","50秒","60秒","无时间限制"};
        }
        List<GridBean> list = new LinkedList<>();
        for (int i = 0; i < options.length; i ++) {
            GridBean gridBean = new GridBean();
            gridBean.setLineName(options[i]);
            list.add(gridBean);
        }
        adapter = new SetLineAdapter(this, list);
        listView.setAdapter(adapter);
        initReceivers();
    }

    @Override
    protected void initReceivers() {
        super.initReceivers();
        listView.setOnItemClickListener(this);
        // Highlights the row whose label equals the value passed in. This needs the adapter, which
        // initViews creates before calling here.
        adapter.selectLine(selectedValue);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The preference is written on every tap, before any result is returned.
        saveSettingValue(position);
        selectedValue = adapter.getLineAt(position).getLineName();
        adapter.selectLine(selectedValue);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            disconnectVpn();
            // super.onKeyDown is never called for the back key, so leaving the screen always goes
            // through disconnectVpn.
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }
}
