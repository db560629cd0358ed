/*
 * Runs the home screen's VPN connect and disconnect workflow and mirrors the tunnel's progress in
 * the views. An attempt starts from a chosen device (connectToDevice) or a mix-dial region
 * (setMixDialRegion): each stops any tunnel, then one second later starts a request task on a new
 * thread. The task's reply reaches one of the static Handler subclasses, which either start the
 * tunnel through onServerInfoReceived or report a failure. A StatusPoller maps the application's
 * connectionStatus onto setConnectStatus, the one place that redraws per state, and a
 * CountdownTimer retries connect when the wait limit runs out. Selections and a pending countdown
 * persist through PrefsHelper.
 */
package com.common.vpn.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.common.vpn.VpnImp.request.DeviceConnectTask;
import com.common.vpn.VpnImp.request.LineInfoTask;
import com.common.vpn.VpnImp.request.MixDialConnectTask;
import com.common.vpn.VpnImp.vpnms.thriftStruct.UserVerificationDataPacket;
import com.common.vpn.common.util.ActivityUtils;
import com.common.vpn.common.util.LogUtil;
import com.common.vpn.common.util.PrefsHelper;
import com.common.vpn.common.util.StringUtils;
import com.common.vpn.common.util.ToastUtils;
import com.common.vpn.ui.activities.HomeActivity;
import com.common.vpn.ui.activities.RouteChoiceActivity;
import com.common.vpn.ui.broadcast.VpnCanNotTunBcReceiver;
import com.common.vpn.ui.callbacks.Interceptor;
import com.common.vpn.ui.control.CountdownTimer;
import com.common.vpn.ui.control.StatusPoller;
import com.common.vpn.ui.enumeration.ConnectionLevelUtil;
import com.common.vpn.ui.enumeration.UserLoginLinkModeEnum;
import com.common.vpn.ui.enumeration.UserLoginModeEnum;
import com.common.vpn.ui.enumeration.UserTypeEnum;
import com.common.vpn.ui.enumeration.VpnConnectStatusTypeEnum;
import com.common.vpn.ui.model.PhoneNeedVpnServerParcelableInfo;
import com.umeng.analytics.MobclickAgent;
import com.norvotro.btdaili.BTApplication;
import com.norvotro.btdaili.R;

import de.blinkt.openvpn.core.VpnStatus;

import java.lang.ref.WeakReference;

/**
 * intercept reports whether the loading animation is running. onVpnReset, the TunErrorListener
 * callback, stops the VPN and returns the views to idle.
 */
public class MainFragment extends ActivityChildBaseFragment implements Interceptor, VpnCanNotTunBcReceiver.TunErrorListener {

    /**
     * Filled by the generated ViewBinder, and null before bind and after unbind; that is why
     * fetchLineInfo, showLineInfo and handleIpCheckError test tv_line_info for null before using
     * it.
     */
    @Bind(R.id.iv_ip_start)
    ImageView iv_ip_start;
    @Bind(R.id.iv_home_connet)
    ImageView iv_home_connet;
    @Bind(R.id.tv_line_select)
    TextView tv_line_select;
    @Bind(R.id.tv_replace_ip)
    TextView tv_replace_ip;
    @Bind(R.id.tv_ip_change)
    TextView tv_ip_change;
    @Bind(R.id.txtConnectStatus)
    TextView txtConnectStatus;
    @Bind(R.id.tv_line_info)
    TextView tv_line_info;
    @Bind(R.id.ll_ip_change)
    LinearLayout ll_ip_change;
    @Bind(R.id.ll_ip_success)
    LinearLayout ll_ip_success;
    @Bind(R.id.rl_weixin)
    RelativeLayout rl_weixin;
    /**
     * Prefix chosen in the Connecting state (first attempt or reconnect) and reused by
     * CountdownCallback.onTick when it appends the remaining seconds.
     */
    private String connectStatusText;
    //连接选项
    private int connectType = 1;            //1特定通道 2混拨
    /**
     * 1 selects a province region and 2 a city. connect refuses to start mix-dial for any other
     * value.
     */
    private int mixDialRegionType=1;

    /**
     * Device selection for channel mode (connectType 1). connect requires both serverName and
     * serverDeviceId to be non-empty before it connects.
     */
    private String serverName;
    private String serverDeviceId;
    /**
     * Name inserted into the status texts. Mix-dial selections append a suffix to the region, and
     * onServerInfoReceived replaces it with the part of the server name before "-".
     */
    private String lineName;
    private String mixDialRegionName;
    /**
     * Current view state. setConnectStatus redraws only when a new state differs from this one.
     */
    private VpnConnectStatusTypeEnum connectStatus = VpnConnectStatusTypeEnum.NoneStatus;
    private StatusPoller statusPoller = null;
    /**
     * Last tunnel level StatusCallback acted on. A tick whose level equals this one is skipped,
     * and resetConnectionUi sets it back to UNKNOWN_LEVEL so the next real level is processed
     * again.
     */
    private VpnStatus.ConnectionStatus lastVpnLevel = VpnStatus.ConnectionStatus.UNKNOWN_LEVEL;
    private CountdownTimer countdownTimer = null;
    /**
     * -1 means no automatic reconnect cycle is running. handleAbnormalReconnect sets a budget of
     * 3, 5, 7 or 10, connect spends one per call, and ConnectSuccess sets it back to -1.
     */
    private int reconnectCount = -1;
    /**
     * Frame animation on iv_ip_start during Connecting and GetConnetIP; intercept treats a running
     * animation as busy.
     */
    private AnimationDrawable loadingAnim;
    /**
     * Each handler holds the fragment only weakly. Created with the no-argument Handler
     * constructor, they run on the looper of the thread that builds the fragment, which lets them
     * update views.
     */
    private IpCheckHandler ipCheckHandler = new IpCheckHandler(this);
    /**
     * Set to false when a line-info fetch or display was skipped because tv_line_info was null.
     * onResume sees false, sets it back to true and fetches again; the initial true means no
     * refetch until a miss is recorded.
     */
    public boolean lineInfoPending = true;
    private ServerInfoHandler serverInfoHandler = new ServerInfoHandler(this);
    private ReturnServerInfoHandler returnServerInfoHandler = new ReturnServerInfoHandler(this);
    /**
     * Remaining seconds copied from the timer on each tick. onStop stores this as VpnWaitTime
     * while still Connecting.
     */
    private int countdownSeconds;
    /**
     * Countdown seconds saved by onStop and read again in onResume.
     */
    private int waitTime;

    @Override
    protected void initArguments(Bundle args) {
        // Consumes a server choice left pending on the host activity: it connects in device mode,
        // then blanks both fields so the choice is used once. Both the name and the device id must
        // be non-empty.
        if (!StringUtils.isEmpty(activity.pendingServerName) && !StringUtils.isEmpty(activity.pendingServerDeviceId)) {
            connectToDevice((byte) 1, activity.pendingServerName, activity.pendingServerDeviceId);
            activity.pendingServerDeviceId = "";
            activity.pendingServerName = "";
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.home;
    }

    @Override
    public void lazyLoad() {
        // connectStatus already starts as NoneStatus, so this redraws only if the state changed
        // since creation. setConnectStatus also ignores the request while connectedFlag is set.
        setConnectStatus(VpnConnectStatusTypeEnum.NoneStatus);
    }

    @Override
    protected void initViews() {
        restoreLastSelection();
    }

    @Override
    protected void initListeners() {
        // These objects must exist before onResume starts the poller. resetConnectionUi,
        // setConnectStatus and both callbacks call countdownTimer without a null check.
        statusPoller = new StatusPoller();
        statusPoller.setListener(new StatusCallback());
        countdownTimer = new CountdownTimer();
        countdownTimer.setListener(new CountdownCallback());
    }

    @Override
    protected void initEvents() {
        // Connects to whatever restoreLastSelection put back in initViews, if auto-connect is
        // enabled in the settings.
        if (PrefsHelper.getBoolean(context, "settingIsAutoConnectLastLine"))
            connect();
    }

    @Override
    public void onVpnReset() {
        resetConnectionUi();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode != Activity.RESULT_OK)
            return;

        // Only request code 3, the route choice screen, is handled. An error of -1 (the route screen's
        // session was rejected) sends the user to log in again through hideLoading.
        Bundle returnBundle = data.getExtras();

        switch (requestCode) {
            case 3:
                byte action = returnBundle.getByte("action");
                byte error = returnBundle.getByte("error");

                if (error == -1) {
                    hideLoading();
                    break;
                }

                // action 2 is a concrete device and connects at once. action 1 is a mix-dial
                // region, where a province name wins over a city name when both are given. Any
                // other action only shows a toast.
                if (action == 2) {
                    String vpnServerName = returnBundle.getString("serverName");
                    String vpnServerDeviceID = returnBundle.getString("serverDeviceID");
                    connectToDevice((byte) 1, vpnServerName, vpnServerDeviceID);
                } else if (action == 1) {
                    String provinceName = returnBundle.getString("provinceName");
                    String cityName = returnBundle.getString("cityName");
                    // With neither a province nor a city name, the current selection stays
                    // unchanged.
                    if (!StringUtils.isEmpty(provinceName)) {
                        setMixDialRegion(1, provinceName);
                    } else if (!StringUtils.isEmpty(cityName)) {
                        setMixDialRegion(2, cityName);
                    }
                } else {
                    ToastUtils.show(getActivity(), "线路连接异常！请重新选择");
                }

                break;
        }
    }

    @OnClick({R.id.ll_ip_break})
    void onCloseConncet() {
        // Connecting stops at once. ConnectSuccess first asks for confirmation in the shared
        // dialog and resets only on confirm. Other states ignore the click.
        switch (connectStatus) {
            case Connecting:
                resetConnectionUi();
                break;
            case ConnectSuccess:
                dialog.setTitleText("确认操作")
                        .setContentText("确定要断开当前的VPN连接？")
                        .setConfirmText("确定")
                        .setCancelText("取消")
                        .showCancelButton(true)
                        .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                sweetAlertDialog.dismiss();
                            }
                        }).setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        resetConnectionUi();
                        sweetAlertDialog.dismiss();
                    }
                }).changeAlertType(SweetAlertDialog.WARNING_TYPE);
                dialog.show();
                break;
        }
    }

    @OnClick({R.id.ll_ip_change})
    void onConnetLine() {
        // GetConnetIP has no case in the switch below, so this check is what lets a tap cancel
        // while server info is still being fetched. It also covers Connecting, because both states
        // run the animation.
        if (intercept()) {
            tv_ip_change.setText(R.string.tv_vpn_start);
            resetConnectionUi();
            return;
        }
        switch (connectStatus) {
            case Connecting:
                resetConnectionUi();
                break;
            case ConnectSuccess:
                dialog.setTitleText("确认操作")
                        .setContentText("确定要断开当前的VPN连接？")
                        .setConfirmText("确定")
                        .setCancelText("取消")
                        .showCancelButton(true)
                        .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                sweetAlertDialog.dismiss();
                            }
                        }).setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        resetConnectionUi();
                        sweetAlertDialog.dismiss();
                    }
                }).changeAlertType(SweetAlertDialog.WARNING_TYPE);
                dialog.show();
                break;
            // Idle, failed and abnormally disconnected states all start a new attempt with the
            // stored selection.
            case NoneStatus:
                connect();
                break;
            case ConnectFail:
                connect();
                break;
            case AbnormalDisconnect:
                connect();
                break;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("MainFragment");
    }

    @OnClick({R.id.ll_ip_reconnect})
    void onReConnect() {
        // Changing the IP works only while connected on a mix-dial line: connectMixDial asks for a
        // fresh server in the same region. A device line gets an alert instead, and other states
        // ignore the click.
        switch (connectStatus) {
            case ConnectSuccess:
                if (connectType == 2) {
                    connectMixDial();
                } else {
                    showAlert("更换IP失败", "该连接非混拨线路");
                }
                break;
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("MainFragment");
        // Restores a countdown saved by onStop. A positive value while still Connecting restarts
        // the timer from it, and the stored value is zeroed so it is used only once.
        waitTime = PrefsHelper.getInt(activity, "VpnWaitTime");
        if (waitTime > 0 && connectStatus == VpnConnectStatusTypeEnum.Connecting) {
            if (countdownTimer == null) {
                countdownTimer = new CountdownTimer();
                countdownTimer.setListener(new CountdownCallback());
            }

            countdownTimer.start(waitTime);
            PrefsHelper.putInt(activity, "VpnWaitTime", 0);
        }
        // Polling resumes here, and onStop stops it, so state changes are only picked up while the
        // fragment is started.
        statusPoller.start(500);
        // Retries a line-info lookup that was skipped while the views were missing, using the IP
        // label currently shown.
        if (!lineInfoPending) {
            lineInfoPending = true;
            fetchLineInfo(tv_replace_ip.getText().toString());
        }
    }

    @OnClick({R.id.tv_line_select})
    void onSelectRouteLine() {

        // Blocked while an attempt is in progress. Request code 3 is the code onActivityResult
        // handles.
        if (intercept())
            return;

        Intent vpnActivity = new Intent();
        vpnActivity.setClass(context, RouteChoiceActivity.class);
        startActivityForResult(vpnActivity, 3);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Pauses polling and the countdown. While an attempt is still Connecting the remaining
        // seconds are saved (0 otherwise), so onResume can continue the countdown.
        if (statusPoller != null)
            statusPoller.stop();
        if (countdownTimer != null) {
            countdownTimer.stop();

            PrefsHelper.putInt(activity, "VpnWaitTime", connectStatus == VpnConnectStatusTypeEnum.Connecting ?
                    countdownSeconds : 0);
        }
    }

    @OnClick({R.id.rl_weixin})
    void onweixinClicked() {
    }

    @OnClick({R.id.iv_close_weixin})
    void oncloseweixinClicked() {
        rl_weixin.setVisibility(View.GONE);
    }


    public void setConnectStatus(VpnConnectStatusTypeEnum s) {
        BTApplication wbsApplication = getApp();
        // While the application's connectedFlag is set, NoneStatus requests are dropped and
        // connectStatus keeps its value. Connecting sets the flag; ConnectFail and the
        // LEVEL_CONNECTED tick clear it.
        if (wbsApplication.connectedFlag && s == VpnConnectStatusTypeEnum.NoneStatus) {
            return;
        }

        // Requests for the current state do nothing, so per-state side effects (starting the
        // countdown, fetching line info, reconnecting) run once per transition.
        if (connectStatus != s) {
            connectStatus = s;
            switch (connectStatus) {
                // Idle layout: stops the animation, clears the status text, hides the success
                // panel and line info, and shows the start button.
                case NoneStatus:

                    if (loadingAnim != null)
                        loadingAnim.stop();
                    iv_ip_start.clearAnimation();
                    iv_ip_start.setImageResource(R.drawable.loop0);
                    txtConnectStatus.setText("");
                    ll_ip_success.setVisibility(View.GONE);
                    iv_home_connet.setImageDrawable(getResources().getDrawable(R.drawable.iv_start_bg_nor));
                    tv_line_info.setVisibility(View.GONE);
                    tv_line_info.setText("");
                    ll_ip_change.setVisibility(View.VISIBLE);
                    tv_ip_change.setText(R.string.tv_vpn_start);
                    refreshState();
                    break;
                // Failure clears connectedFlag, which lifts the NoneStatus guard above, and stops
                // any pending retry countdown.
                case ConnectFail:
                    if (!StringUtils.isEmpty(lineName)) {
                        txtConnectStatus.setText(String.format("连接[%s]失败!", lineName));
                    } else {
                        txtConnectStatus.setText("连接失败!");
                    }
                    ll_ip_success.setVisibility(View.GONE);
                    iv_home_connet.setImageDrawable(getResources().getDrawable(R.drawable.iv_start_bg_nor));
                    tv_line_info.setVisibility(View.GONE);
                    tv_line_info.setText("");
                    tv_ip_change.setText(R.string.tv_vpn_start);
                    ll_ip_change.setVisibility(View.VISIBLE);
                    wbsApplication.connectedFlag = false;
                    countdownTimer.stop();
                    if (loadingAnim != null)
                        loadingAnim.stop();
                    iv_ip_start.clearAnimation();
                    iv_ip_start.setImageResource(R.drawable.loop0);
                    break;
                // A still-visible success panel means a connected line is being re-established.
                // That case chooses the reconnect wording and swaps the panels back. Either way
                // the prefix is kept in connectStatusText for the countdown text.
                case Connecting:
                    if (!StringUtils.isEmpty(lineName)) {

                        if (ll_ip_success.getVisibility() == View.VISIBLE) {
                            ll_ip_success.setVisibility(View.GONE);
                            iv_home_connet.setImageDrawable(getResources().getDrawable(R.drawable.iv_start_bg_nor));
                            ll_ip_change.setVisibility(View.VISIBLE);
                            connectStatusText = "正在重连";
                            txtConnectStatus.setText(String.format(connectStatusText + "[%s]...", lineName));
                        } else {
                            connectStatusText = "正在连接";
                            txtConnectStatus.setText(String.format(connectStatusText + "[%s]...", lineName));
                        }
                    } else {
                        if (ll_ip_success.getVisibility() == View.VISIBLE) {
                            ll_ip_success.setVisibility(View.GONE);
                            iv_home_connet.setImageDrawable(getResources().getDrawable(R.drawable.iv_start_bg_nor));
                            ll_ip_change.setVisibility(View.VISIBLE);
                            connectStatusText = "正在重连";
                            txtConnectStatus.setText(connectStatusText + "...");
                        } else {
                            connectStatusText = "正在连接";
                            txtConnectStatus.setText(connectStatusText + "...");
                        }
                    }
                    iv_ip_start.setImageResource(R.drawable.loading_anim);
                    // The drawable just set is an AnimationDrawable; keeping it lets intercept and
                    // the other states check or stop it.
                    loadingAnim = (AnimationDrawable) iv_ip_start.getDrawable();
                    loadingAnim.start();
                    wbsApplication.connectedFlag = true;
                    int timeLimit;
                    // Maps the stored wait setting index to seconds: 0 gives 30, 1 gives 15, 2
                    // gives 20, 3 gives 40, 4 gives 50 and 5 gives 60. Index 6 (-1) and any other
                    // value (0) start no countdown. For example, index 3 starts a 40-second
                    // countdown, and when it expires CountdownCallback calls connect again.
                    switch (PrefsHelper.getInt(activity, "settingWaitVpnResultTimeLimit")) {
                        case 0:
                            timeLimit = 30;
                            break;
                        case 1:
                            timeLimit = 15;
                            break;
                        case 2:
                            timeLimit = 20;
                            break;
                        case 3:
                            timeLimit = 40;
                            break;
                        case 4:
                            timeLimit = 50;
                            break;
                        case 5:
                            timeLimit = 60;
                            break;
                        case 6:
                            timeLimit = -1;
                            break;
                        default:
                            timeLimit = 0;
                            break;
                    }
                    if (timeLimit > 0)
                        countdownTimer.start(timeLimit);
                    tv_ip_change.setText(R.string.tv_vpn_stop);
                    break;
                // Shows the success panel, stops the animation and looks up load info for the IP
                // label shown. If the setting is on, the task is moved to the background.
                // reconnectCount is set back to -1 to end any reconnect cycle.
                case ConnectSuccess:
                    if (!StringUtils.isEmpty(lineName)) {
                        txtConnectStatus.setText(String.format("已成功连接[%s]", lineName));
                    } else {
                        txtConnectStatus.setText("已连接成功");
                    }
                    tv_line_info.setVisibility(View.VISIBLE);
                    tv_line_info.setText("");
                    ll_ip_success.setVisibility(View.VISIBLE);
                    iv_home_connet.setImageDrawable(getResources().getDrawable(R.drawable.iv_start_bg_select));
                    ll_ip_change.setVisibility(View.GONE);
                    tv_ip_change.setText(R.string.tv_vpn_start);
                    refreshState();

                    if (loadingAnim != null)
                        loadingAnim.stop();
                    iv_ip_start.clearAnimation();
                    iv_ip_start.setImageResource(R.drawable.loop0);
                    fetchLineInfo(tv_replace_ip.getText().toString());

                    if (PrefsHelper.getBoolean(context, "settingIsConnectSuccReturnHome"))
                        activity.moveTaskToBack(true);

                    reconnectCount = -1;
                    break;
                // Resets the views to idle and then applies the configured reconnect policy, which
                // may call connect at once.
                case AbnormalDisconnect:
                    txtConnectStatus.setText("连接异常中断");
                    ll_ip_success.setVisibility(View.GONE);
                    iv_home_connet.setImageDrawable(getResources().getDrawable(R.drawable.iv_start_bg_nor));
                    tv_line_info.setVisibility(View.GONE);
                    tv_line_info.setText("");
                    tv_ip_change.setText(R.string.tv_vpn_start);
                    ll_ip_change.setVisibility(View.VISIBLE);
                    refreshState();

                    if (loadingAnim != null)
                        loadingAnim.stop();
                    iv_ip_start.clearAnimation();
                    iv_ip_start.setImageResource(R.drawable.loop0);
                    handleAbnormalReconnect();
                    break;
                // Only starts the animation and switches the button text; the callers write the
                // status text after this call.
                case GetConnetIP:
                    iv_ip_start.setImageResource(R.drawable.loading_anim);
                    loadingAnim = (AnimationDrawable) iv_ip_start.getDrawable();
                    loadingAnim.start();
                    tv_ip_change.setText(R.string.tv_vpn_stop);
                    break;
                default:
                    break;
            }

        }
    }

    @Override
    public boolean intercept() {
        if (loadingAnim == null) return false;
        return loadingAnim.isRunning();
    }

    void connectMixDial() {
        // Restricted accounts stop here, before connectType changes.
        if (isRestricted()) {
            showAlert("操作受限", "抱歉，个人尊享线路模式或者黄金用户，暂时限制使用混拨连接！");
            return;
        }

        connectType = 2;
        connect();
    }

    public void resetUi() {
        resetConnectionUi();
    }

    /**
     * 处理混拨连接请求返回的服务信息
     */
    static class ReturnServerInfoHandler extends Handler {
        /**
         * Weak reference, so a reply that arrives after the fragment is gone does not keep it
         * alive; handleMessage then drops the message.
         */
        WeakReference<MainFragment> fragmentReference;

        ReturnServerInfoHandler(MainFragment activity) {
            fragmentReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            MainFragment fragment = fragmentReference.get();
            if (fragment == null) {
                return;
            }
            Bundle tempBundle = msg.getData();
            // ErrorNum 0 carries the server in ReturnServerInfo. The personal-honour flag passed
            // on is fixed to false for mix-dial.
            byte errNum = tempBundle.getByte("ErrorNum");
            if (errNum == 0) {
                boolean isPersonHonourServer = false;
                PhoneNeedVpnServerParcelableInfo serverInfo = tempBundle.getParcelable("ReturnServerInfo");
                fragment.onServerInfoReceived(isPersonHonourServer, serverInfo);
            } else {
                String errMsg = "未知错误";
                // Codes 1 and 111 reset the fragment state with no alert, and 5 opens the
                // traffic-exhausted dialog. Every other code, including unlisted ones that keep
                // the generic message, ends as a connect failure.
                switch (errNum) {
                    case -1:
                        errMsg = "请检查设备网络设置！";
                        break;
                    case 1:
                    case 111:
                        fragment.resetState();
                        return;
                    case 2:
                    case 3:
                        errMsg = "抱歉，个人尊享线路模式或者黄金用户，暂时限制使用混拨连接！";
                        break;
                    case 5:
                        fragment.showTrafficExhausted();
                        return;
                    case 6:
                        errMsg = "未找到可以连接的服务线路";
                        break;
                }
                fragment.onConnectFailed(errMsg);
            }
        }
    }

    /**
     * 获取指定通道线路
     */
    static class ServerInfoHandler extends Handler {
        /**
         * Weak reference for the device request reply, for the same reason as in the mix-dial
         * handler.
         */
        WeakReference<MainFragment> fragmentReference;

        ServerInfoHandler(MainFragment activity) {
            fragmentReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            MainFragment fragment = fragmentReference.get();
            if (fragment == null) {
                return;
            }
            Bundle tempBundle = msg.getData();
            // Success carries ServerInfo together with IsPersonHonourLine, which is passed through
            // to the tunnel start.
            byte errNum = tempBundle.getByte("ErrorNum");
            if (errNum == 0) {
                PhoneNeedVpnServerParcelableInfo serverInfo = tempBundle.getParcelable("ServerInfo");
                boolean isPersonHonourServer = tempBundle.getBoolean("IsPersonHonourLine");
                fragment.onServerInfoReceived(isPersonHonourServer, serverInfo);
            } else {
                String errMsg = "未知错误";
                // Special codes match the mix-dial handler (1 and 111 reset, 5 traffic exhausted).
                // Codes -1, 2 to 4 and 6 to 10 have their own messages, and unknown codes use the
                // generic one. All of them end in onConnectFailed.
                switch (errNum) {
                    case -1:
                        errMsg = "请检查设备网络设置！";
                        break;
                    case 1:
                    case 111:
                        fragment.resetState();
                        return;
                    case 2:
                        errMsg = "传入服务设备ID为空";
                        break;
                    case 3:
                        errMsg = "未找到此设备ID相关的服务信息";
                        break;
                    case 4:
                        errMsg = "VPN服务类型错误";
                        break;
                    case 5:
                        fragment.showTrafficExhausted();
                        return;
                    case 6:
                        errMsg = "用户类型错误";
                        break;
                    case 7:
                        errMsg = "非包月用户不能连接此服务";
                        break;
                    case 8:
                        errMsg = "黄金会员用户只能连接静态类型线路";
                        break;
                    case 9:
                        errMsg = "白金会员用户不能连接独享类型线路";
                        break;
                    case 10:
                        errMsg = "抱歉，当前连接线路不是我的尊享线路，不可连接！";
                        break;
                }
                fragment.onConnectFailed(errMsg);
            }
        }
    }

    /**
     * Receives LineInfoTask results for the IP of the connected line and forwards them to
     * showLineInfo or handleIpCheckError.
     */
    static class IpCheckHandler extends Handler {
        WeakReference<MainFragment> fragmentReference;

        IpCheckHandler(MainFragment activity) {
            fragmentReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            MainFragment fragment = fragmentReference.get();
            if (fragment == null) {
                return;
            }
            Bundle tempBundle = msg.getData();
            byte errNum = tempBundle.getByte("ErrorNum");
            if (errNum == 0) {
                // Missing counters default to -1 and a missing ip to empty. Any of these turns a
                // success into a retryable error, because handleIpCheckError with repeat set to
                // true fetches again.
                int currentUserUseNum = tempBundle.getInt("CurrentUserUseNum", -1);
                int appearNum = tempBundle.getInt("AppearNum", -1);
                int howManyUserUseit = tempBundle.getInt("HowManyUserUseit", -1);
                String ip = tempBundle.getString("ip", "");
                if (currentUserUseNum == -1 || appearNum == -1 || howManyUserUseit == -1 || StringUtils.isEmpty(ip)) {
                    fragment.handleIpCheckError("获取线路连接信息异常！即将重新获取", true);
                } else {
                    fragment.showLineInfo(ip, currentUserUseNum, appearNum, howManyUserUseit);
                }
            } else {
                String errMsg = "未知错误";
                switch (errNum) {
                    case -1:
                        errMsg = "请检查设备网络设置！";
                        break;
                    case 1:
                    case 111:
                        fragment.resetState();
                        return;
                    case 2:
                        errMsg = "检测ip为空";
                        break;
                    case 3:
                        errMsg = "检测ip格式不正确";
                        break;
                    case 4:
                        errMsg = "检测ip类型错误";
                        break;
                }
                // Failure codes are not retried; only the text in tv_line_info changes, except for
                // 1 and 111, which reset the state.
                fragment.handleIpCheckError(errMsg, false);
            }
        }
    }

    /**
     * On each poller tick, converts the application's OpenVPN connection level into a view state.
     * It acts only when the level differs from the last one handled.
     */
    private class StatusCallback implements StatusPoller.StatusListener {

        @Override
        public void onTick() {
            BTApplication wbsApplication = getApp();
            if (lastVpnLevel == wbsApplication.connectionStatus)
                return;

            switch (wbsApplication.connectionStatus) {
                case LEVEL_NONETWORK:
                    setConnectStatus(VpnConnectStatusTypeEnum.Connecting);
                    break;
                // Auth failure and not-connected count as an abnormal disconnect only if the
                // previous level was connected or connecting-with-no-reply and returnHomePending
                // is false; otherwise they give plain failure or idle. Example: CONNECTED followed
                // by NOTCONNECTED gives AbnormalDisconnect, while UNKNOWN_LEVEL followed by
                // NOTCONNECTED gives NoneStatus.
                case LEVEL_AUTH_FAILED:
                    if (wbsApplication.returnHomePending || !isConnectedLevel(lastVpnLevel)) {
                        setConnectStatus(VpnConnectStatusTypeEnum.ConnectFail);
                    } else {
                        ConnectionLevelUtil.handleConnectionLevel(wbsApplication.connectionStatus);
                        setConnectStatus(VpnConnectStatusTypeEnum.AbnormalDisconnect);
                    }
                    break;
                case LEVEL_NOTCONNECTED:
                    if (wbsApplication.returnHomePending || !isConnectedLevel(lastVpnLevel)) {
                        setConnectStatus(VpnConnectStatusTypeEnum.NoneStatus);
                    } else {
                        ConnectionLevelUtil.handleConnectionLevel(wbsApplication.connectionStatus);
                        setConnectStatus(VpnConnectStatusTypeEnum.AbnormalDisconnect);
                    }
                    break;
                // A pause is handed to ConnectionLevelUtil every time, but it changes the view
                // only when no return home is pending.
                case LEVEL_VPNPAUSED:
                    ConnectionLevelUtil.handleConnectionLevel(wbsApplication.connectionStatus);
                    if (!wbsApplication.returnHomePending)
                        setConnectStatus(VpnConnectStatusTypeEnum.AbnormalDisconnect);
                    break;
                case LEVEL_CONNECTED:
                    setConnectStatus(VpnConnectStatusTypeEnum.ConnectSuccess);
                    // Cleared after moving to ConnectSuccess; stopping the timer cancels the retry
                    // that would otherwise call connect on expiry.
                    wbsApplication.connectedFlag = false;
                    countdownTimer.stop();
                    break;
                case LEVEL_CONNECTING_NO_SERVER_REPLY_YET:
                    setConnectStatus(VpnConnectStatusTypeEnum.Connecting);
                    break;
                case LEVEL_CONNECTING_SERVER_REPLIED:
                    setConnectStatus(VpnConnectStatusTypeEnum.Connecting);
                    break;
                case LEVEL_WAITING_FOR_USER_INPUT:
                    setConnectStatus(VpnConnectStatusTypeEnum.Connecting);
                    break;
                default:
                    setConnectStatus(VpnConnectStatusTypeEnum.NoneStatus);
                    break;
            }

            // Stored after the switch, so the isConnectedLevel checks above see the previous
            // level, not the current one.
            lastVpnLevel = wbsApplication.connectionStatus;
        }
    }

    private class CountdownCallback implements CountdownTimer.CountdownListener {

        @Override
        public void onFinish() {
            // On expiry, connect runs again; if a reconnect cycle is active, that call uses up one
            // attempt.
            countdownTimer.stop();
            connect();
        }

        @Override
        public void onTick() {
            // Example: with lineName "X" and 12 seconds left, the status becomes the saved prefix,
            // then "[X]...", then the remaining-seconds text holding 12. Without a line name the
            // bracketed part is left out.
            countdownSeconds = countdownTimer.getRemainingSeconds();
            if (!StringUtils.isEmpty(lineName)) {

                txtConnectStatus.setText(String.format(connectStatusText + "[%s]...剩余%d秒", lineName, countdownSeconds));
            } else {
                txtConnectStatus.setText(String.format(connectStatusText + "...剩余%d秒", countdownSeconds));
            }
        }
    }

    /**
     * 设定混拨地区
     *
     * @param type 1-省份 2-城市
     */
    private void setMixDialRegion(int type, String Region) {
        // Restricted accounts are stopped before any selection is saved or the tunnel is touched.
        if (isRestricted()) {
            showAlert("操作受限", "抱歉，个人尊享线路模式或者黄金用户，暂时限制使用混拨连接！");
            return;
        }

        String parsedProvinceName = "";
        String parsedCityName = "";
        switch (type) {
            case 1:
                //连接省份
                parsedProvinceName = StringUtils.trimChar(Region, "#");
                // The nationwide choice is saved and shown under its own name, but it reaches
                // MixDialConnectTask as an empty province name.
                if (parsedProvinceName.equals("中国混拨")) {
                    tv_line_select.setText("中国混拨");
                    lineName = "中国混拨";
                    PrefsHelper.putString(activity, "lastSelectedMixDialRegionName", "中国混拨");
                    mixDialRegionName = "中国混拨";
                    parsedProvinceName = "";
                } else {
                    tv_line_select.setText(String.format("%s混拨", parsedProvinceName));
                    lineName = parsedProvinceName + "混拨";
                    PrefsHelper.putString(activity, "lastSelectedMixDialRegionName", parsedProvinceName);
                    mixDialRegionName = parsedProvinceName;
                }
                // Type and name are persisted so restoreLastSelection and connect can rebuild the
                // choice later.
                mixDialRegionType = 1;
                PrefsHelper.putInt(activity, "lastSelectedMixDialRegionType", 1);
                break;
            case 2:
                //连接城市
                parsedCityName = StringUtils.trimChar(Region, "#");
                tv_line_select.setText(String.format("%s混拨", parsedCityName));
                mixDialRegionType=2;
                mixDialRegionName = parsedCityName;
                lineName = parsedCityName + "混拨";
                PrefsHelper.putInt(activity, "lastSelectedMixDialRegionType", 2);
                PrefsHelper.putString(activity, "lastSelectedMixDialRegionName", parsedCityName);
                break;
        }

        final String finalParsedProvinceName = parsedProvinceName;
        final String finalParsedCityName = parsedCityName;
        // Stops any tunnel first. After one second on the calling thread's looper, the runnable
        // enters GetConnetIP, saves mix-dial mode and runs MixDialConnectTask on a new thread,
        // which replies through returnServerInfoHandler.
        resetConnectionUi();
        new Handler().postDelayed(new Runnable() {
            public void run() {
                setConnectStatus(VpnConnectStatusTypeEnum.GetConnetIP);

                txtConnectStatus.setText("正在获取ip...");
                /*将信息保存一遍*/
                connectType = 2;
                PrefsHelper.putInt(activity, "lastSelectedVpnServerConnectType", connectType);
                /*获取用户验证数据包*/
                UserVerificationDataPacket _tmp = getApp().userInfo.buildVerificationPacket();
                MixDialConnectTask mixDialConnectTask = new MixDialConnectTask(returnServerInfoHandler, _tmp, finalParsedProvinceName, finalParsedCityName);
                new Thread(mixDialConnectTask).start();
            }
        }, 1000);
    }

    /**
     * 连接建立失败处理
     */
    private void onConnectFailed(String msg) {
        // ConnectFail also clears connectedFlag and stops the countdown before the alert appears.
        setConnectStatus(VpnConnectStatusTypeEnum.ConnectFail);
        showAlert("连接失败", msg);
    }

    /**
     * 显示线路负载信息
     */
    private void showLineInfo(String ip, int currentUserUseNum, int appearNum, int howManyUserUseit) {
        // A null tv_line_info means the views are gone, and the miss is recorded for onResume to
        // retry. While the fragment is visible, the counts are shown only if the digits extracted
        // from the shown IP label equal ip, so a reply for a line no longer shown is ignored.
        if (tv_line_info == null) {
            lineInfoPending = false;
        } else if (getUserVisibleHint()) {
            if (StringUtils.extractNumbers(tv_replace_ip.getText().toString(), null).equals(ip)) {
                tv_line_info.setText("已使用" + currentUserUseNum + "次，共出现过" + appearNum + "次，" + howManyUserUseit + "个用户使用过");
            }
        }
    }

    /**
     * 检测IP及显示错误信息
     */
    private void handleIpCheckError(String msg, boolean repeat) {
        ToastUtils.show(activity, msg);

        // repeat is true only for an incomplete success reply, which starts a new fetch at once;
        // real error codes just show the failure text.
        if (repeat) {
            fetchLineInfo(tv_replace_ip.getText().toString());
        } else {
            if (tv_line_info == null) {
                lineInfoPending = false;
            } else if (getUserVisibleHint()) {
                tv_line_info.setText("获取线路连接信息失败！");
            }
        }
    }

    /**
     * 处理服务端返回服务器相关信息，建立VPN连接
     */
    private void onServerInfoReceived(boolean isPersonHonourLine, PhoneNeedVpnServerParcelableInfo serverInfo) {
        // A success code with no parcelable still ends the attempt as a failure.
        if (serverInfo == null) {
            onConnectFailed("未正确获得连接VPN服务信息");
            return;
        }
        lineName = StringUtils.substringBefore(serverInfo.getServerName(), "-");
        tv_replace_ip.setText(String.format("线路IP：%s", serverInfo.getCurrentIP()));
        tv_replace_ip.setVisibility(View.VISIBLE);

        //连接VPN
        txtConnectStatus.setText(String.format("开始代理线路"));
        // The host activity starts the tunnel with the server's address, port and certificate
        // material, and returns an error message when it cannot. An empty result means the start
        // went ahead, and StatusCallback then follows the tunnel's progress.
        String errMsg = activity.connectVpn(isPersonHonourLine, lineName, serverInfo.getCurrentIP(),
                serverInfo.getOpenvpnCert(), serverInfo.getOpenvpnKey(),
                serverInfo.getOpenvpnPort(), serverInfo.getOpenvpnCa());
        if (!StringUtils.isEmpty(errMsg)) {
            onConnectFailed(errMsg);
        }
    }

    /**
     * 判断VPN连接状态是否已连接或者连接中
     */
    private boolean isConnectedLevel(VpnStatus.ConnectionStatus level) {
        // LEVEL_CONNECTING_SERVER_REPLIED is not included, so an auth failure right after the
        // server replied is reported as ConnectFail rather than AbnormalDisconnect.
        return level == VpnStatus.ConnectionStatus.LEVEL_CONNECTED ||
                level == VpnStatus.ConnectionStatus.LEVEL_CONNECTING_NO_SERVER_REPLY_YET;
    }

    /**
     * 获取线路IP线路信息
     */
    private void fetchLineInfo(String cip) {
        // The request runs on a new thread with the user's verification packet and the digits
        // taken from cip; ipCheckHandler receives the reply. The loading text is shown only while
        // the fragment is visible to the user.
        if (tv_line_info == null) {
            lineInfoPending = false;
        } else {
            if (getUserVisibleHint()) {
                tv_line_info.setText("获取连接信息...");
            }

            LineInfoTask lineInfoTask = new LineInfoTask(ipCheckHandler,
                    getApp().userInfo.buildVerificationPacket(),
                    StringUtils.extractNumbers(cip, null));
            new Thread(lineInfoTask).start();
        }
    }

    private void showTitleAlert(String title, String confirmText) {
        if (dialog != null)
            dialog.dismiss();

        // Reuses the shared dialog as an error popup with one confirm button and no content, and
        // makes it non-cancelable after showing it.
        dialog.setTitleText(title)
                .showContentText(false)
                .setConfirmText(confirmText)
                .showCancelButton(false)
                .setCancelClickListener(null)
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        dialog.dismiss();
                    }
                })
                .changeAlertType(SweetAlertDialog.ERROR_TYPE);
        dialog.show();
        dialog.setCancelable(false);
    }

    /**
     * 是否限制使用混拨：个人尊享线路模式，或者包月时间模式的黄金用户
     */
    private boolean isRestricted() {
        BTApplication ___ = getApp();
        // True for the personal-honour login mode, or for a Gold user on the monthly-time link
        // mode. Both mix-dial entry points, connectMixDial and setMixDialRegion, check it.
        return ___.vpnAccount.getLoginMode() == UserLoginModeEnum.PersonHonourList || (___.userInfo.getLoginLinkMode() == UserLoginLinkModeEnum.ConsumeMonthlyTime && ___.userInfo.getUserType() == UserTypeEnum.Gold);
    }

    /**
     * 恢复上次选择的状态
     */
    private void restoreLastSelection() {
        connectType = PrefsHelper.getInt(activity, "lastSelectedVpnServerConnectType");
        // Stored type 0, meaning nothing was saved, defaults to nationwide mix-dial. Type 1
        // restores the saved device, and any other type restores the mix-dial region when its
        // stored type is 1 or 2 and its name is non-empty.
        if (connectType == 0) {
            connectType = 2;
            mixDialRegionType=1;
            tv_line_select.setText("中国混拨");
            mixDialRegionName = "中国混拨";
            lineName = "中国混拨";
        } else if (connectType == 1) {
            String lastServerName = PrefsHelper.getString(activity, "lastSelectedServerName");
            if (!StringUtils.isEmpty(lastServerName)) {
                tv_line_select.setText(String.format("%s", lastServerName));
                serverName = lastServerName;
                serverDeviceId = PrefsHelper.getString(activity, "lastSelectedServerDeviceID");
                lineName = lastServerName;
            } else {
                tv_line_select.setText("未选择线路");
            }
        } else {
            int lastRegionType = PrefsHelper.getInt(activity,"lastSelectedMixDialRegionType");
            if(lastRegionType==1||lastRegionType==2){
                mixDialRegionType = lastRegionType;
                String tempName = PrefsHelper.getString(activity, "lastSelectedMixDialRegionName");
                if (!StringUtils.isEmpty(tempName)) {
                    if(mixDialRegionType==1){
                        if (!tempName.equals("中国混拨")) {
                            tv_line_select.setText(String.format("%s混拨", tempName));
                        } else {
                            tv_line_select.setText(tempName);
                        }
                        mixDialRegionName = tempName;
                        lineName = tempName+"混拨";
                    }else{
                        tv_line_select.setText(String.format("%s混拨", tempName));
                        mixDialRegionName = tempName;
                        lineName = tempName+"混拨";
                    }
                } else {
                    tv_line_select.setText("未选择线路");
                }
            }else{
                tv_line_select.setText("未选择线路");
            }
        }
        // Whatever was restored, the views start in the idle layout.
        txtConnectStatus.setText("");
        ll_ip_change.setVisibility(View.VISIBLE);
        ll_ip_success.setVisibility(View.GONE);
        iv_home_connet.setImageDrawable(getResources().getDrawable(R.drawable.iv_start_bg_nor));
        tv_line_info.setVisibility(View.GONE);
        tv_line_info.setText("");
    }

    /**
     * 停止VPN并重置连接UI状态
     */
    private void resetConnectionUi() {
        // Stops the countdown before stopping the tunnel, so a late expiry cannot reconnect.
        // lastVpnLevel is cleared so the next poller tick is processed even if it repeats the old
        // level. The final NoneStatus redraw is skipped while connectedFlag is set.
        countdownTimer.stop();
        tv_replace_ip.setVisibility(View.GONE);
        ll_ip_success.setVisibility(View.GONE);
        iv_home_connet.setImageDrawable(getResources().getDrawable(R.drawable.iv_start_bg_nor));
        tv_line_info.setVisibility(View.GONE);
        tv_line_info.setText("");
        ll_ip_change.setVisibility(View.VISIBLE);
        tv_ip_change.setText(R.string.tv_vpn_start);
        lastVpnLevel = VpnStatus.ConnectionStatus.UNKNOWN_LEVEL;
        activity.stopVpn();
        setConnectStatus(VpnConnectStatusTypeEnum.NoneStatus);
    }

    private void connect() {
        // A value above -1 means a reconnect cycle, and each call spends one attempt. Starting
        // from 3, calls see 3, 2 and 1 and connect; the fourth call sees 0, resets the views, ends
        // the cycle and asks the user to pick a line again.
        if (reconnectCount > -1) {
            switch (reconnectCount) {
                case 0:
                    reconnectCount = -1;
                    resetConnectionUi();
                    showTitleAlert("线路异常重连失败,请重新选择", "确定");
                    return;
                default:
                    LogUtil.log("第" + reconnectCount + "次异常重连");
                    reconnectCount--;
                    break;
            }
        }
        // Device mode needs both a saved name and an id. Mix-dial needs region type 1 or 2 and a
        // region name, and sends the request through setMixDialRegion, which also saves the
        // selection again.
        if (connectType == 1) {
            if (StringUtils.isEmpty(serverName) || StringUtils.isEmpty(serverDeviceId)) {
                showAlert("连接信息未指定", "未选择一个可连接的线路！");
                return;
            }

            connectToDevice((byte) 1,
                    serverName, serverDeviceId);
        } else if (connectType == 2) {
            if (!(mixDialRegionType==1|| mixDialRegionType==2) || StringUtils.isEmpty(mixDialRegionName)) {
                showAlert("连接信息未指定", "未选定一个可连接的线路！");
                return;
            }
            setMixDialRegion(mixDialRegionType, mixDialRegionName);
        }
    }

    private void showTrafficExhausted() {
        // Marks the attempt failed and sets the application's isUpdateChecked flag, then offers a
        // path to recharging.
        setConnectStatus(VpnConnectStatusTypeEnum.ConnectFail);
        getApp().isUpdateChecked = true;
        dialog.setTitleText("连接失败")
                .setContentText("抱歉，用户流量已用完！请及时充值，或选择时间模式重登")
                .setConfirmText("转至充值页面")
                .setCancelText("知道了")
                .showCancelButton(true)
                .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        sweetAlertDialog.dismiss();
                    }
                })
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        goToRecharge();
                        sweetAlertDialog.dismiss();
                    }
                })
                .changeAlertType(SweetAlertDialog.ERROR_TYPE);
        dialog.show();
    }

    private void goToRecharge() {
        BTApplication _tmp = getApp();

        // Requires stored credentials with a non-empty user name and password, then opens
        // HomeActivity in a new task with goHomeDoAction set to 2.
        if(!_tmp.userInfo.hasCredentials()){
            showAlert("信息错误", "抱歉，当前登录用户信息错误或已失效，请重新登录！");
            return;
        }

        String userName = _tmp.userInfo.getUserName();
        String password = _tmp.userInfo.getPassword();
        if (StringUtils.isEmpty(userName) || StringUtils.isEmpty(password)) {
            showAlert("信息错误", "抱歉，当前登录用户信息错误或已失效，请重新登录！");
            return;
        }
        Intent goHomeIntent;
        goHomeIntent=new Intent(activity,HomeActivity.class);
        goHomeIntent.putExtra("goHomeDoAction", 2);
        goHomeIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(goHomeIntent);
    }

    private void handleAbnormalReconnect() {
        // Policy 0 maps the times setting 0, 1 and 2 to 3, 5 and 7 attempts, and any other value
        // to 10, then connects at once. Policy 2 turns Wi-Fi off instead, and other policies do
        // nothing.
        int reconnectPolicy = PrefsHelper.getInt(context, "settingAbnormalReconnectPolicy");
        if (reconnectPolicy == 0) {
            switch (PrefsHelper.getInt(context, "settingAbnormalReconnectTimes")) {
                case 0:
                    reconnectCount = 3;
                    break;
                case 1:
                    reconnectCount = 5;
                    break;
                case 2:
                    reconnectCount = 7;
                    break;
                default:
                    reconnectCount = 10;
                    break;
            }
            LogUtil.log("用户的异常重连次数" + reconnectCount);
            connect();
        } else if (reconnectPolicy == 2) {
            ActivityUtils.setWifiEnabled(context, false);
            ToastUtils.showLongToast(context, "设备Wifi功能已被自动关闭！");
        }
    }

    public void connectToDevice(byte action, final String serverName, final String serverDeviceId) {
        tv_line_select.setText(String.format("%s", serverName));

        // Name and device id are saved together as the last selection and become the current one,
        // even when no connection follows.
        String[] heihei = {"lastSelectedServerName", "lastSelectedServerDeviceID"};
        String[] jiojio = {serverName, serverDeviceId};
        PrefsHelper.putStrings(activity, heihei, jiojio);
        this.serverName = serverName;
        this.serverDeviceId = serverDeviceId;
        lineName = serverName;

        // Only action 1 connects. It stops any tunnel and, after one second on the calling
        // thread's looper, enters GetConnetIP, saves device mode and runs DeviceConnectTask on a
        // new thread, which replies through serverInfoHandler.
        if (action == 1) {
            resetConnectionUi();
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    setConnectStatus(VpnConnectStatusTypeEnum.GetConnetIP);

                    txtConnectStatus.setText("正在获取ip...");
                    /*将信息保存一遍*/
                    connectType = 1;
                    PrefsHelper.putInt(activity, "lastSelectedVpnServerConnectType", connectType);
                    /*获取用户验证数据包*/
                    UserVerificationDataPacket verificationDataPack = getApp().userInfo.buildVerificationPacket();
                    DeviceConnectTask __ = new DeviceConnectTask(serverInfoHandler, verificationDataPack, serverDeviceId);
                    new Thread(__).start();
                }
            }, 1000);
        }
    }
}
