/*
 * Hosts four bottom tabs (home, pay, help, me) in one content frame and relays web, payment and
 * VPN callbacks to whichever tab fragment is shown. Only the tab-selection methods change
 * currentTab, currentFragment and pageIndex. Most interface methods cast currentFragment to the
 * needed callback type and forward, so each works only while a fragment implementing it is
 * current. The activity also binds the OpenVPN and status-check services for every launch intent,
 * listens for forced-offline and tunnel-error broadcasts, builds profiles in connectVpn, and exits
 * on a second back press within 2 seconds after a background logout.
 */
package com.common.vpn.ui.activities;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.net.VpnService;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.common.vpn.VpnImp.request.LogoutTask;
import com.common.vpn.VpnImp.vpnms.thriftStruct.UserVerificationDataPacket;
import com.common.vpn.common.util.AppUtils;
import com.common.vpn.common.util.PrefsHelper;
import com.common.vpn.common.util.ToastUtils;
import com.common.vpn.common.util.WebUrlFetcher;
import com.common.vpn.common.x5web.JSHook;
import com.common.vpn.common.x5web.MEJSHook;
import com.common.vpn.common.x5web.X5WebView;
import com.common.vpn.ui.callbacks.AmountListener;
import com.common.vpn.ui.callbacks.BackHandler;
import com.common.vpn.ui.callbacks.ExitCallback;
import com.common.vpn.ui.callbacks.Interceptor;
import com.common.vpn.ui.callbacks.OnPayClickListener;
import com.common.vpn.ui.base.BaseActivity;
import com.common.vpn.ui.broadcast.UserCrowdedOfflineBcReceiver;
import com.common.vpn.ui.broadcast.VpnCanNotTunBcReceiver;
import com.common.vpn.ui.broadcast.VpnStatusChangedBcReceiver;
import com.common.vpn.ui.enumeration.PayItemModel;
import com.common.vpn.ui.enumeration.UserLoginLinkModeEnum;
import com.common.vpn.ui.fragment.ActivityChildBaseFragment;
import com.common.vpn.ui.fragment.HelpFragment;
import com.common.vpn.ui.fragment.MainFragment;
import com.common.vpn.ui.fragment.MeFragment;
import com.common.vpn.ui.fragment.PayFragment;
import com.common.vpn.ui.kalive.KeepAliveService;
import com.common.vpn.ui.service.BkCheckStatusService;
import com.tencent.smtt.sdk.CookieManager;
import com.norvotro.btdaili.BTApplication;
import com.norvotro.btdaili.R;
import com.norvotro.zlsdk.VpnManager;
import com.norvotro.zlsdk.proxy.callback.VpnCallback;

import de.blinkt.openvpn.VpnProfile;
import de.blinkt.openvpn.core.OpenVPNService;
import de.blinkt.openvpn.core.ProfileManager;

import java.io.File;

public class HomeActivity extends BaseActivity implements
        WebUrlFetcher.UrlCallback, JSHook.JSHookIf, MEJSHook.MeJsHook,
        X5WebView.X5interface, AmountListener, Interceptor, ExitCallback,
        OnPayClickListener, UserCrowdedOfflineBcReceiver.OfflineListener,
        VpnCanNotTunBcReceiver.TunErrorListener {

    /**
     * Set when the bind made in handleLaunchIntent connects and cleared on disconnect; it is null
     * until then, so stopVpn checks it before use.
     */
    public OpenVPNService vpnService;
    /**
     * Filled by checkConnection; rebindCheckService binds again with the same connection object,
     * and each connect overwrites this field.
     */
    public BkCheckStatusService checkService;

    @Bind(R.id.imgHome)
    ImageView imgHome;
    @Bind(R.id.txtHome)
    TextView txtHome;
    @Bind(R.id.imgSetting)
    ImageView imgSetting;
    @Bind(R.id.txtSetting)
    TextView txtSetting;
    @Bind(R.id.imgLog)
    ImageView imgLog;
    @Bind(R.id.txtLog)
    TextView txtLog;
    @Bind(R.id.imgUser)
    ImageView imgUser;
    @Bind(R.id.txtUser)
    TextView txtUser;
    @Bind(R.id.relayoutHome)
    RelativeLayout relayoutHome;

    private MainFragment mainFragment;
    private PayFragment payFragment;
    private MeFragment meFragment;
    private HelpFragment helpFragment;
    /**
     * Index of the selected tab: 0 home, 1 pay, 2 help, 3 me. It starts at -1 so the first
     * selection never hits the same-tab early return.
     */
    private int currentTab = -1;
    /**
     * The fragment that every forwarding method casts and calls; null until a tab is first
     * selected.
     */
    private ActivityChildBaseFragment currentFragment = null;
    /**
     * Static, so it is shared by all instances and survives activity recreation; it is true during
     * the 2-second window after a first back press.
     */
    private static boolean exitPending = false;

    // Status Receiver
    private VpnStatusChangedBcReceiver statusReceiver = null;
    // User Not Tun Receiver
    private VpnCanNotTunBcReceiver notTunReceiver = null;
    // User Crowded And Offline Receiver
    private UserCrowdedOfflineBcReceiver crowdedReceiver = null;

    public String pendingServerName = "";
    public String pendingServerDeviceId = "";
    /**
     * Value returned by getPage. Home is -1 here rather than 0, and the selection methods write it
     * before their early-return checks.
     */
    private int pageIndex = -1;

    /* Service */
    private ServiceConnection vpnConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            // The binder is cast to OpenVPNService.LocalBinder, so the bind intent in
            // handleLaunchIntent must target that service.
            vpnService = ((OpenVPNService.LocalBinder) service).getService();
        }

        @Override
        public void onServiceDisconnected(ComponentName arg0) {
            vpnService = null;
        }
    };

    private ServiceConnection checkConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            checkService = ((BkCheckStatusService.LocalBinder) service).getService();

        }

        @Override
        public void onServiceDisconnected(ComponentName arg0) {
            checkService = null;
        }
    };

    /**
     * Created on the thread that builds the activity, so it uses that thread's looper; its only
     * job is the delayed reset message posted by handleBackPress.
     */
    private ExitResetHandler resetHandler = new ExitResetHandler();

    /**
     * To restore the exit flag
     */
    private static class ExitResetHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Any message clears the flag, so a back press after the 2000 ms delay counts as a new
            // first press.
            exitPending = false;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.aai_main;
    }

    @Override
    protected void initArguments(Bundle savedInstanceState) {
        // On first creation the home tab. On recreation the fragment manager restores the previously
        // shown fragment itself; it is taken back as the current fragment and its tab is selected.
        if (savedInstanceState == null) {
            selectHomeTab();
        } else {
            // The tab follows whatever the manager restored into the frame. If nothing was
            // restored, shown is null, the cast in the last branch yields null, and selectHomeTab
            // builds a new MainFragment.
            Fragment shown = getSupportFragmentManager().findFragmentById(R.id.frameMainContent);
            if (shown instanceof PayFragment) {
                payFragment = (PayFragment) shown;
                // Here currentTab is still -1 and currentFragment is null, so the selection passes
                // both early returns and replaces the frame with the same restored instance.
                selectPayTab();
            } else if (shown instanceof HelpFragment) {
                helpFragment = (HelpFragment) shown;
                selectHelpTab();
            } else if (shown instanceof MeFragment) {
                meFragment = (MeFragment) shown;
                selectMeTab();
            } else {
                mainFragment = (MainFragment) shown;
                selectHomeTab();
            }
        }
    }

    @Override
    protected int getStatusBarColor() {
        return R.color.color_home_top_bg;
    }

    @Override
    protected void initData() {
        // The bottom container gets a bottom margin equal to the height from
        // AppUtils.getBottomBarHeight; for example, 96 px gives a 96 px bottom margin, with the
        // other margins zero.
        int bottomHeight = AppUtils.getBottomBarHeight(this);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        lp.setMargins(0, 0, 0, bottomHeight);
        relayoutHome.setLayoutParams(lp);
        // Started rather than bound, so its lifetime is not tied to this activity's bindings.
        startService(new Intent(this, KeepAliveService.class));
    }

    @Override
    protected void initReceivers() {

        /* UserCrowdedOfflineBcReceiver */
        IntentFilter filter1 = new IntentFilter();
        // Both actions go to one receiver instance, which reports back to this activity through
        // setListener.
        filter1.addAction(UserCrowdedOfflineBcReceiver.ACTION_USER_CROWDED_OFFLINE);
        filter1.addAction(UserCrowdedOfflineBcReceiver.ACTION_USER_CROWDED_RESTART_SERVICE);
        crowdedReceiver = new UserCrowdedOfflineBcReceiver();
        registerReceiver(crowdedReceiver, filter1);
        crowdedReceiver.setListener(this);

        /* VpnCanNotTunBcReceiver */
        IntentFilter filter2 = new IntentFilter();
        filter2.addAction(VpnCanNotTunBcReceiver.ACTION_USER_CANNOT_TUN);
        notTunReceiver = new VpnCanNotTunBcReceiver();
        registerReceiver(notTunReceiver, filter2);
        notTunReceiver.setListener(this);

    }

    @Override
    protected void initListeners() {
        // Shares one path with onNewIntent, so both a fresh launch and a re-delivered intent bind
        // the services and apply goHomeDoAction.
        handleLaunchIntent(getIntent());
    }

    /**
     * These MeJsHook forwarders cast currentFragment on every call instead of holding a typed
     * reference, so they reach whichever tab is shown, and that fragment must implement
     * MEJSHook.MeJsHook.
     */
    public void getMeInfo() {
        ((MEJSHook.MeJsHook) currentFragment).getMeInfo();
    }

    public BTApplication getMyapp() {
        return getApp();
    }

    /**
     * Returns -1 for home, 1 for pay, 2 for help and 3 for me, as written by the tab-selection
     * methods.
     */
    public int getPage() {
        return pageIndex;
    }

    public void getUseServerLog() {
        ((MEJSHook.MeJsHook) currentFragment).getUseServerLog();
    }

    public void getUserCoupons() {
        ((MEJSHook.MeJsHook) currentFragment).getUserCoupons();
    }

    public void getUserInfo() {
        ((MEJSHook.MeJsHook) currentFragment).getUserInfo();
    }

    public void getUserPayLog() {
        ((MEJSHook.MeJsHook) currentFragment).getUserPayLog();
    }

    public void getUserPayLog2() {
        ((MEJSHook.MeJsHook) currentFragment).getUserPayLog2();
    }

    public void onBackClick() {
        ((MEJSHook.MeJsHook) currentFragment).onBackClick();
    }

    @Override
    public boolean allowExternalLaunch() {
        return true;
    }

    @Override
    public boolean checkAmount(double value) {
        // Forwarded to the shown fragment, so it is meaningful only while a fragment implementing
        // AmountListener is current.
        return ((AmountListener) currentFragment).checkAmount(value);
    }

    /**
     * 清除指定目录下所有文件
     */
    private void clearCachedFiles() {
        // Builds the app data directory plus /files, normally the directory getFilesDir returns.
        // Only its direct entries are deleted, and File.delete leaves a non-empty subdirectory in
        // place.
        String rootPath = getFilesDir().getParent();
        String filePath = rootPath + "/files";
        File catchDir = new File(filePath);
        if (catchDir.exists()) {
            File[] files = catchDir.listFiles();
            for (int i = 0; i < files.length; i++) {
                files[i].delete();
            }
        }
    }

    /**
     * Exit Process
     */
    private void exitProcess() {
        // The VPN is stopped first; 1000 ms later, on the creating thread's looper, the activity
        // finishes and System.exit(0) ends this process.
        VpnManager.getInstance().stop();
        new Handler() {
            public void handleMessage(Message msg) {
                finish();
                System.exit(0);
            }
        }.sendMessageDelayed(new Message(), 1000);
    }

    /**
     * Press back twice to exit
     */
    private void handleBackPress() {
        // Worked timing: a press at t=0 sets the flag and schedules a reset for t=2000 ms. A
        // second press at t=1500 takes the exit branch, while one at t=2500 starts the cycle
        // again.
        if (!exitPending) {
            exitPending = true;
            ToastUtils.show(this, "再按一次退出程序");
            resetHandler.sendEmptyMessageDelayed(0, 2000);
        } else {
            UserVerificationDataPacket userVerificationDataPacket = getApp().userInfo
                    .buildVerificationPacket();
            // When buildVerificationPacket returns null, the logout request is skipped and the
            // exit happens at once, with no dialog.
            if (userVerificationDataPacket != null) {
                showLogoutDialog("正在退出程序...");
                // LogoutTask runs on a new thread and reports through a Handler built here, so the
                // callback runs on this thread's looper. It resets the home UI or stops the VPN,
                // then exits without inspecting the message.
                LogoutTask task = new LogoutTask(new Handler(
                        new Handler.Callback() {
                            @Override
                            public boolean handleMessage(Message msg) {
                                if (currentFragment instanceof MainFragment) {
                                    ((MainFragment) currentFragment).resetUi();
                                } else {
                                    stopVpn();
                                }
                                exitProcess();
                                return false;
                            }
                        }), userVerificationDataPacket);
                new Thread(task).start();
            } else {
                exitProcess();
            }
        }
    }

    /**
     * Bind services and switch tab by the intent's goHomeDoAction
     *
     * @param intent
     */
    private void handleLaunchIntent(Intent intent) {

        /* VpnService */
        Intent vpnConnIntent = new Intent(this, OpenVPNService.class);
        // The intent names OpenVPNService explicitly and carries this action; BIND_AUTO_CREATE
        // creates the service if it is not already running.
        vpnConnIntent.setAction("de.blinkt.openvpn.START_SERVICE");
        bindService(vpnConnIntent, vpnConnection, BIND_AUTO_CREATE);

        /* CheckService */
        bindCheckService();

        /* goHomeDoAction */
        if (intent != null) {
            // Runs for every non-null intent, so each launch or new intent empties the files
            // directory before any tab switch.
            clearCachedFiles();
            // A missing extra reads as 0. A value of 1 selects home, 2 selects pay, and 0 or any
            // other value keeps the current tab.
            int goHomeDoAction = intent.getIntExtra("goHomeDoAction", 0);
            switch (goHomeDoAction) {
                case 1:
                    selectHomeTab();
                    break;
                case 2:
                    selectPayTab();
                    break;
                default:
                    break;
            }
        }

    }

    private void bindCheckService() {
        Intent checkConnIntent = new Intent();
        checkConnIntent.setClass(this, BkCheckStatusService.class);
        // Used by both the first bind and rebindCheckService, and each call passes the same
        // checkConnection.
        bindService(checkConnIntent, checkConnection, BIND_AUTO_CREATE);
    }

    private void clearSessionCookie() {
        CookieManager.getInstance().removeSessionCookie();
    }

    /**
     * 重置首页底部图标
     */
    private void resetTabIcons() {
        // Puts all four tabs into their unselected icon and text colour, so each selection method
        // only has to highlight its own tab.
        imgHome.setImageResource(R.drawable.main_bottom_home);
        txtHome.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.main_text_color));

        imgSetting.setImageResource(R.drawable.main_bottom_pay);
        txtSetting.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.main_text_color));

        imgLog.setImageResource(R.drawable.main_bottom_help);
        txtLog.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.main_text_color));

        imgUser.setImageResource(R.drawable.main_bottom_me);
        txtUser.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.main_text_color));
    }

    /**
     * 选择主界面
     */
    private void selectHomeTab() {
        // Written before the guard, so getPage is updated even when the tab is already selected.
        pageIndex = -1;
        if (currentTab == 0) {
            return;
        }
        currentTab = 0;
        // When the current fragment is already a MainFragment, only currentTab changes, and the
        // icons and frame are left as they are.
        if (currentFragment instanceof MainFragment) {
            return;
        }

        // Created once and then reused, so returning to home shows the same MainFragment instance.
        if (mainFragment == null) {
            mainFragment = new MainFragment();
            mainFragment.setArguments(null);
        }
        currentFragment = mainFragment;

        /* 切换按钮选中 */
        resetTabIcons();
        imgHome.setImageResource(R.drawable.main_bottom_home_check);
        txtHome.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.main_text_check_color));

        /* mainFragment显示 */
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        // replace removes whatever the frame holds and adds this fragment. commit is asynchronous,
        // so the fragment's view may not exist yet when this method returns.
        transaction.replace(R.id.frameMainContent, mainFragment);
        transaction.commit();
        setStatusBarColor(R.color.color_home_top_bg);

        mainFragment.setUserVisibleHint(true);
    }

    /**
     * 选择购买界面
     */
    private void selectPayTab() {
        // Same sequence as selectHomeTab, with index 1, the pay icons and the pay status-bar
        // colour.
        pageIndex = 1;
        if (currentTab == 1) {
            return;
        }

        currentTab = 1;
        if (currentFragment instanceof PayFragment) {
            return;
        }

        if (payFragment == null) {
            payFragment = new PayFragment();
        }
        currentFragment = payFragment;

        /* 切换按钮选中 */
        resetTabIcons();
        imgSetting.setImageResource(R.drawable.main_bottom_pay_check);
        txtSetting.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.main_text_check_color));

        /* 使用最新的Fragment替换原Fragment */
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.replace(R.id.frameMainContent, payFragment);
        transaction.commit();
        setStatusBarColor(R.color.color_pay_top_bg);

        payFragment.setUserVisibleHint(true);
    }

    /**
     * 选择帮助界面
     */
    private void selectHelpTab() {
        // Same sequence with index 2; it reuses the pay status-bar colour.
        pageIndex = 2;
        if (currentTab == 2) {
            return;
        }

        currentTab = 2;
        if (currentFragment instanceof HelpFragment) {
            return;
        }

        if (helpFragment == null) {
            helpFragment = new HelpFragment();
        }
        currentFragment = helpFragment;

        /* 切换按钮选中 */
        resetTabIcons();
        imgLog.setImageResource(R.drawable.main_bottom_help_check);
        txtLog.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.main_text_check_color));

        /* 使用最新的Fragment替换原Fragment */
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.replace(R.id.frameMainContent, helpFragment);
        transaction.commit();
        setStatusBarColor(R.color.color_pay_top_bg);

        helpFragment.setUserVisibleHint(true);

    }

    /**
     * 选择我的界面
     */
    private void selectMeTab() {
        // Same sequence with index 3 and the me status-bar colour.
        pageIndex = 3;
        if (currentTab == 3) {
            return;
        }

        currentTab = 3;
        if (currentFragment instanceof MeFragment) {
            return;
        }

        if (meFragment == null) {
            meFragment = new MeFragment();
        }
        currentFragment = meFragment;

        /* 切换按钮选中 */
        resetTabIcons();
        imgUser.setImageResource(R.drawable.main_bottom_me_check);
        txtUser.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.main_text_check_color));

        /* 使用最新的Fragment替换原Fragment */
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.replace(R.id.frameMainContent, meFragment);
        transaction.commit();
        setStatusBarColor(R.color.color_me_top_bg);

        meFragment.setUserVisibleHint(true);

    }

    @OnClick(R.id.layoutHome)
    void onLayoutHomeClicked() {
        // Home is always reachable; the other three tabs first consult intercept, which can block
        // only while the home tab is current.
        selectHomeTab();
    }

    @OnClick(R.id.layoutSetting)
    void onLayoutSettingClicked() {
        // For example, on tab 0 a true result from the home fragment keeps home selected, while on
        // any other tab intercept is false and the switch proceeds.
        if (!intercept()) {
            selectPayTab();
        }
    }

    @OnClick(R.id.layoutLog)
    void onLayoutLogClicked() {
        if (!intercept()) {
            selectHelpTab();
        }
    }

    @OnClick(R.id.layoutUser)
    void onLayoutUserClicked() {
        if (!intercept()) {
            selectMeTab();
        }
    }

    public void LoadPage() {
        // meFragment is set only after the me tab has been selected or restored.
        meFragment.onDataReset();
    }

    /**
     * Builds the account name by appending a suffix chosen by the free flag or the login mode,
     * then requests an asynchronous start. It returns null once the start is requested, or an
     * error message when the mode is neither ConsumeTraffic nor ConsumeMonthlyTime. For example,
     * user abc in ConsumeMonthlyTime connects as abc@VPN_1, and the free path always gives
     * abc@VPN_4.
     */
    public String connectVpn(boolean isFreePough, String strName,
                             String strServer, String strUserName, String strPassword,
                             String strPort, String connToken) {
        BTApplication app = getApp();
        String um = app.vpnAccount.getUserName();
        String authuser = app.vpnAccount.getAuthUser();

        if (isFreePough) {
            um += "@VPN_4";
        } else {
            UserLoginLinkModeEnum mode = app.userInfo.getLoginLinkMode();
            switch (mode) {
                case ConsumeTraffic:
                    um += "@VPN_0";
                    break;
                case ConsumeMonthlyTime:// 包月
                    um += "@VPN_1";
                    break;
                default:
                    return "当前用户登录消耗模式类型错误！";
            }
        }

        // The files directory is emptied before each new profile is built.
        clearCachedFiles();
        int m = PrefsHelper.getInt(this,"settingVpnConnectMode");
        // Only a stored value of 0 selects UDP; any other stored value gives isUdp false.
        boolean isUdp = m == 0;
        VpnProfile vp = new VpnProfile(strName, strPort, connToken,
                strPassword, strServer, strUserName, isUdp, um, authuser);
        // Set before the start completes and cleared only in onFailure, so it reads true while the
        // start is still pending.
        app.vpnIsStart = true;
        VpnManager.getInstance().start(vp, new VpnCallback<String>() {
            @Override
            public void onSuccess(int code, String msg) {
                ToastUtils.show(HomeActivity.this, "启动VPN成功");
            }

            @Override
            public void onFailure(int code, String msg) {
                ToastUtils.show(HomeActivity.this, "启动VPN失败");
                getApp().vpnIsStart = false;
            }
        });
        return null;
    }

    public void stopVpn() {
        // App state is reset and the profile is marked disconnected even when no service is bound;
        // the management stop is sent only when both the service and its management interface
        // exist.
        getApp().resetConnectionState();
        ProfileManager.setConnectedVpnProfileDisconnected(this);
        if (vpnService != null && vpnService.getManagement() != null)
            vpnService.getManagement().stopVPN();
    }


    @Override
    public boolean intercept() {
        // Only the home tab can veto navigation, and there the current fragment must implement
        // Interceptor; every other tab returns false.
        if (currentTab == 0) {
            return ((Interceptor) currentFragment).intercept();
        }
        return false;
    }

    @Override
    public void reload(boolean isSessionTimeout) {
        ((JSHook.JSHookIf) currentFragment).reload(isSessionTimeout);
    }

    @Override
    public void showError(String msg) {
        ((WebUrlFetcher.UrlCallback) currentFragment).showError(msg);
    }

    @Override
    public void showRechargeList(String msg, int code) {
        ((WebUrlFetcher.UrlCallback) currentFragment).showRechargeList(msg, code);
    }

    @Override
    public void showUsageLog(String html) {
        ((WebUrlFetcher.UrlCallback) currentFragment).showUsageLog(html);
    }

    @Override
    public void showCoupon(String html) {
        ((WebUrlFetcher.UrlCallback) currentFragment).showCoupon(html);
    }

    @Override
    public void submitAmount(String tradeNo, double money) {
        ((AmountListener) currentFragment).submitAmount(tradeNo, money);
    }

    @Override
    public void onPayClick(PayItemModel payModel) {
        ((OnPayClickListener) currentFragment).onPayClick(payModel);
    }

    @Override
    public void confirmExit() {
        // Goes through the same double-press logic, so a single call only arms the 2-second window
        // unless a press is already pending.
        handleBackPress();
    }

    @Override
    public void disconnectVpn() {
        stopVpn();
    }

    /**
     * 重新登录
     */
    @Override
    public void onUserOffline() {
        // The VPN is stopped before the dialog appears. The dialog has no cancel button and is not
        // cancelable, so the only way out is the confirm button, which goes to re-login.
        stopVpn();
        dismissLoadingDialog();
        SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(HomeActivity.this, SweetAlertDialog.ERROR_TYPE)
                .setTitleText("用户下线通知").setContentText("当前用户会话信息已过期或被用户其他连接挤下线！")
                .setConfirmText("重新登录").showCancelButton(false)
                .setCancelClickListener(null).setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        sDialog.dismiss();
                        gotoLoginPageForReauth();
                    }
                });
        sweetAlertDialog.show();
        sweetAlertDialog.setCancelable(false);


    }

    /**
     * VPN连接异常时弹出提示
     */
    @Override
    public void onVpnReset() {
        // mainFragment must exist here, which means the home tab has been created or restored at
        // least once.
        mainFragment.onVpnReset();
        SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(HomeActivity.this, SweetAlertDialog.ERROR_TYPE)
                .setTitleText("VPN连接异常").setContentText("请关闭护眼进程重试，或重启手机设备！")
                .setConfirmText("知道了").showCancelButton(false)
                .setCancelClickListener(null).setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        VpnService.prepare(HomeActivity.this);
                        sDialog.dismiss();
                    }
                });

        sweetAlertDialog.show();
        sweetAlertDialog.setCancelable(false);
    }

    @Override
    public void rebindCheckService() {
        // Binds again with the same checkConnection, so a new connect overwrites checkService.
        bindCheckService();
    }

    @Override
    public void onDestroy() {
        // Teardown order is: receivers, VPN, session cookies, the app stop request, then both
        // service bindings.
        super.onDestroy();
        if (statusReceiver != null) {
            unregisterReceiver(statusReceiver);
        }

        // userinUseReceiver
        if (crowdedReceiver != null) {
            unregisterReceiver(crowdedReceiver);
        }

        // NotTunReceiver
        if (notTunReceiver != null) {
            unregisterReceiver(notTunReceiver);
        }

        // Runs before the unbinds below, while vpnService may still be set, so the management stop
        // can still be sent.
        stopVpn();

        clearSessionCookie();
        getApp().requestStop();

        if (vpnConnection != null) {
            unbindService(vpnConnection);
        }

        if (checkConnection != null) {
            unbindService(checkConnection);
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // On the me tab, back goes to that fragment's BackHandler and never starts the exit
        // sequence; on other tabs it runs the double-press exit. In both cases the key does not
        // reach super.onKeyDown.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (currentTab == 3) {
                ((BackHandler) currentFragment).intercept();
                return false;
            }
            handleBackPress();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A re-delivered intent binds both services again and applies its goHomeDoAction.
        handleLaunchIntent(intent);
    }

}
