/*
 * Runs two pollers in the background. Every second one compares the OpenVPN library's last
 * connection level with the previous one and forwards proxy-change notices. Every 90 seconds the
 * other builds a verification packet and runs VerifyUserTask on a new thread. The task reports
 * back through StatusHandler, and a positive error number stops verification and clears the login.
 * The service shares stopRequested, returnHomePending, connectionStatus and userInfo with
 * BTApplication. onDestroy uses stopRequested to tell a requested stop from an unexpected one and
 * broadcasts a restart request only for the latter.
 */
package com.common.vpn.ui.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.common.vpn.VpnImp.request.VerifyUserTask;
import com.common.vpn.VpnImp.vpnms.thriftStruct.UserVerificationDataPacket;
import com.common.vpn.common.util.PrefsHelper;
import com.common.vpn.ui.activities.HomeActivity;
import com.common.vpn.ui.broadcast.UserCrowdedOfflineBcReceiver;
import com.common.vpn.ui.broadcast.VpnBroadcastSender;
import com.common.vpn.ui.control.StatusPoller;
import com.norvotro.btdaili.BTApplication;
import com.norvotro.zlsdk.proxy.state.ProxyState;

import de.blinkt.openvpn.core.VpnStatus;

import java.lang.ref.WeakReference;

public class BkCheckStatusService extends Service {
    private LocalBinder binder = null;
    private StatusPoller checkTimer;
    private StatusPoller verifyTimer;
    /**
     * Starts at UNKNOWN_LEVEL, so the first real level the check tick sees counts as a change.
     */
    public VpnStatus.ConnectionStatus currentStatus = VpnStatus.ConnectionStatus.UNKNOWN_LEVEL;
    /**
     * The handler is built during field initialisation on the thread that creates the service, so
     * verification results are handled on that thread.
     */
    private StatusHandler statusHandler = new StatusHandler(this);

    public class LocalBinder extends Binder {
        public BkCheckStatusService getService() {
            return BkCheckStatusService.this;
        }
    }

    public BkCheckStatusService() {

    }

    private void onErrorStatus() {

    }

    // 停止验证、清除登录信息并发送广播。
    private void stopChecking() {
        // This is set first so that a later onDestroy treats the shutdown as requested and sends
        // no restart broadcast.
        getBTApp().stopRequested = true;

        // Only verification stops here; the one-second status check keeps running.
        verifyTimer.stop();
        ((BTApplication) getApplicationContext()).userInfo.clear();

        VpnBroadcastSender.notifyVerificationFailed(BkCheckStatusService.this);
    }

    static class StatusHandler extends Handler {
        /**
         * A weak reference lets the service be collected while verification replies are still
         * queued; handleMessage then returns without acting.
         */
        WeakReference<BkCheckStatusService> serviceRef;

        StatusHandler(BkCheckStatusService service) {
            this.serviceRef = new WeakReference<>(service);
        }

        @Override
        public void handleMessage(Message msg) {
            BkCheckStatusService service = serviceRef.get();
            if (service == null) {
                return;
            }
            // A missing key reads as 0. A positive value stops checking, -1 goes to onErrorStatus,
            // and 0 or any other negative value is ignored.
            final byte ERROR_NUM = msg.getData().getByte("ErrorNum");
            if (ERROR_NUM > 0) {
                service.stopChecking();
            } else if (ERROR_NUM == -1) {
                service.onErrorStatus();
            }
        }
    }

    public BTApplication getBTApp() {
        return (BTApplication) getApplicationContext();
    }

    private class StatusCheckCallback implements StatusPoller.StatusListener {

        @Override
        public void onTick() {

            VpnStatus.ConnectionStatus cs = VpnStatus.getLastLevel();

            // A proxy change takes priority. On that tick the status comparison is skipped and
            // happens on the next tick, one second later.
            if (ProxyState.changed) {
                ProxyState.changed = false;
                VpnBroadcastSender.notifyProxyChanged(BkCheckStatusService.this);

            } else if (currentStatus != cs) {

                BTApplication app = (BTApplication) getApplicationContext();

                //状态变为已连接。
                if (cs == VpnStatus.ConnectionStatus.LEVEL_CONNECTED) {
                    // Reaching CONNECTED clears the pending flag that resetConnectionState sets,
                    // so a later drop from CONNECTED can trigger the jump home.
                    app.returnHomePending = false;
                }

                // Example: currentStatus is CONNECTED, cs is any other level, the pending flag is
                // false and the setting is on, so HomeActivity opens with goHomeDoAction=1. Drops
                // that start from a level other than CONNECTED never jump.
                if (!app.returnHomePending
                        && PrefsHelper.getBoolean(getApplicationContext(), "settingIsReConnetReturnHome")) {

                    //从已连接状态断开，且用户设置为自动回到主页。
                    if (currentStatus == VpnStatus.ConnectionStatus.LEVEL_CONNECTED) {
                        Intent intent = new Intent(BkCheckStatusService.this, HomeActivity.class);
                        intent.putExtra("goHomeDoAction", 1);
                        // Starting an activity from a Service context requires
                        // FLAG_ACTIVITY_NEW_TASK.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    }
                }

                // Updated only after the jump check, because that check compares against the
                // previous level.
                currentStatus = cs;
                app.connectionStatus = cs;
            }

        }
    }

    private class VerificationCallback implements StatusPoller.StatusListener {

        @Override
        public void onTick() {
            UserVerificationDataPacket udp = null;
            BTApplication app = (BTApplication) getApplicationContext();
            // This is null when no credentials are held, and it is handed to the task as it is.
            udp = app.userInfo.buildVerificationPacket();

            // 单开一个线程，进行验证请求。
            VerifyUserTask task = new VerifyUserTask(statusHandler, udp);
            // The network request runs off the main thread, and its result comes back through
            // statusHandler.
            new Thread(task).start();
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Each bind creates a new binder, but every binder returns this same service.
        binder = new LocalBinder();

        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        checkTimer = new StatusPoller();
        // Listeners are attached before start so that the first tick already has a callback.
        checkTimer.setListener(new StatusCheckCallback());

        verifyTimer = new StatusPoller();
        verifyTimer.setListener(new VerificationCallback());

        // 1秒检查一次当前vpn连接状态。
        checkTimer.start(1000);

        // 90秒向服务器发送一次用户验证请求。
        verifyTimer.start(90000);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        checkTimer.stop();
        verifyTimer.stop();

        // Example: if the system kills the service, stopRequested is false and the restart
        // broadcast goes out. After stopChecking it is true, so it is reset here for the next run.
        if (!getBTApp().stopRequested) {

            //非手动停止时，发送重启service的广播。
            Intent intent = new Intent(UserCrowdedOfflineBcReceiver.ACTION_USER_CROWDED_RESTART_SERVICE);
            sendBroadcast(intent);

        } else {
            getBTApp().stopRequested = false;
        }
    }
}
