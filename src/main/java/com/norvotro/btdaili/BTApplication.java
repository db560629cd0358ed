/*
 * Application object that holds the app-wide state shared by activities and the status service:
 * login info, server, settings, update info, account, token, and connection and stop flags. At
 * startup it installs MultiDex, stores a main-thread Handler and the application context in
 * statics, initialises AppContextHolder and applies PRNGFixes.
 */
package com.norvotro.btdaili;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.support.multidex.MultiDex;

import com.common.vpn.common.utils.AppContextHolder;
import com.common.vpn.ui.model.AppSettings;
import com.common.vpn.ui.model.PhoneBindModel;
import com.common.vpn.ui.model.UserLoginInfo;
import com.common.vpn.ui.model.VersionUpdateInfo;
import com.common.vpn.ui.model.VpnAccount;

import de.blinkt.openvpn.core.PRNGFixes;
import de.blinkt.openvpn.core.VpnStatus;

public class BTApplication extends Application {

    /**
     * The status service reads and clears this same instance, and LoadingActivity clears it at
     * startup.
     */
    public UserLoginInfo userInfo = new UserLoginInfo();
    public PhoneBindModel serverInfo = new PhoneBindModel();
    public AppSettings appSettings = new AppSettings();
    public VersionUpdateInfo updateInfo = new VersionUpdateInfo();
    // 登录时保存的帐号（用户名、密码、登录模式），连接VPN时用于认证
    public VpnAccount vpnAccount = new VpnAccount();
    private String token = null;

    public VpnStatus.ConnectionStatus connectionStatus = VpnStatus.ConnectionStatus.UNKNOWN_LEVEL;
    public boolean returnHomePending = false;       //表示即将回到主页，但尚未回到主页中。

    // 是否手动停机。
    public boolean stopRequested = false;
    public boolean connectedFlag = false;
    public boolean isOnline = false;
    public boolean isUpdateChecked = false;
    // 已向VPN发出启动请求（启动失败时复位）
    public boolean vpnIsStart = false;

    /**
     * Stays null until onCreate runs, so getMainHandler returns null if called earlier.
     */
    private static Handler mainHandler;

    private static Context appContext;

    public static Handler getMainHandler() {
        return mainHandler;
    }

    public void resetConnectionState() {
        this.connectionStatus = VpnStatus.ConnectionStatus.UNKNOWN_LEVEL;
        // Setting the pending flag stops BkCheckStatusService's automatic return to home until the
        // status next reaches CONNECTED.
        this.returnHomePending = true;
        this.connectedFlag = false;
    }

    public void setToken(String token) {
        this.token = token;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex must be installed here, before code in secondary dex files is loaded.
        MultiDex.install(this);
    }

    public void requestStop() {
        // This only ever sets the flag. BkCheckStatusService.onDestroy clears it again after a
        // requested stop.
        if (!stopRequested) {
            stopRequested = true;
        }
    }

    public String getToken() {
        return token;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Application.onCreate runs on the main thread, so this no-argument Handler is bound to
        // the main looper.
        mainHandler = new Handler();
        appContext = getApplicationContext();

        AppContextHolder.init(appContext);

        PRNGFixes.apply();
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
    }
}
