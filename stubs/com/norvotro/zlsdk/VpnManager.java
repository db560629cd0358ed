// 代替物：VPN SDK com.norvotro.zlsdk（无仓库提供）的 VpnManager。真正的 VPN 引擎是设备级的宿主，不在此重建；
// 这个替身让应用的代码照常运行：start 把 VpnStatus 经“连接中”推到 LEVEL_CONNECTED 并回调 onSuccess，
// stop 置 LEVEL_NOTCONNECTED。没有服务器地址时回调 onFailure；系统不让建 VPN 隧道
// （VpnService.prepare 要求先征得用户同意，或别的 VPN 应用占着隧道）时发出 BC_USER_CANNOT_TUN 广播并回调 onFailure。
// 状态的每一步和回调都投递到主线程。
package com.norvotro.zlsdk;

import android.content.Context;
import android.content.Intent;
import android.net.VpnService;
import android.os.Handler;
import android.os.Looper;

import com.common.vpn.common.utils.AppContextHolder;
import com.norvotro.zlsdk.proxy.callback.VpnCallback;
import com.norvotro.zlsdk.proxy.state.ProxyState;

import de.blinkt.openvpn.VpnProfile;
import de.blinkt.openvpn.core.OpenVPNManagement;
import de.blinkt.openvpn.core.OpenVPNService;
import de.blinkt.openvpn.core.VpnStatus;
import de.blinkt.openvpn.core.ProfileManager;

public class VpnManager {
    /** VpnCanNotTunBcReceiver 监听的广播（HomeActivity 注册） */
    private static final String ACTION_CANNOT_TUN = "com.bt.vpn.BC_USER_CANNOT_TUN";

    private static final int CODE_CONNECTED = 0;
    private static final int CODE_NO_SERVER = 1;
    private static final int CODE_CANNOT_TUN = 2;

    private static VpnManager instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /** 每次 start/stop 加一，使更早的 start 尚未走完的步骤作废 */
    private int session = 0;
    /** 已连上的线路；未连上时为 null */
    private VpnProfile connectedProfile;

    /** 登记到 OpenVPNService 的隧道管理接口，stopVPN() 停止隧道 */
    private final OpenVPNManagement management = new OpenVPNManagement() {
        @Override
        public void stopVPN() {
            stop();
        }
    };

    private VpnManager() {
    }

    public static synchronized VpnManager getInstance() {
        if (instance == null) {
            instance = new VpnManager();
        }
        return instance;
    }

    /** 以 profile 建立隧道（已有隧道时换到这条线路） */
    public synchronized void start(final VpnProfile profile, final VpnCallback<String> callback) {
        if (profile == null || profile.strServer == null || profile.strServer.trim().isEmpty()) {
            postFailure(callback, CODE_NO_SERVER, "线路没有服务器地址");
            return;
        }
        final Context context = AppContextHolder.getContext();
        final int current = ++session;
        final VpnProfile previous = connectedProfile;
        connectedProfile = null;

        if (VpnService.prepare(context) != null) {
            OpenVPNService.setManagement(null);
            VpnStatus.setLevel(VpnStatus.ConnectionStatus.LEVEL_NOTCONNECTED);
            Intent intent = new Intent(ACTION_CANNOT_TUN);
            intent.setPackage(context.getPackageName());
            context.sendBroadcast(intent);
            postFailure(callback, CODE_CANNOT_TUN, "无法建立VPN隧道");
            return;
        }

        OpenVPNService.setManagement(management);
        VpnStatus.setLevel(VpnStatus.ConnectionStatus.LEVEL_CONNECTING_NO_SERVER_REPLY_YET);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                synchronized (VpnManager.this) {
                    if (current != session) {
                        return;
                    }
                    VpnStatus.setLevel(VpnStatus.ConnectionStatus.LEVEL_CONNECTING_SERVER_REPLIED);
                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        synchronized (VpnManager.this) {
                            if (current != session) {
                                return;
                            }
                            connectedProfile = profile;
                            VpnStatus.setLevel(VpnStatus.ConnectionStatus.LEVEL_CONNECTED);
                            if (previous != null && !previous.strServer.equals(profile.strServer)) {
                                ProxyState.changed = true;
                            }
                        }
                        ProfileManager.setConnectedVpnProfile(context, profile);
                        callback.onSuccess(CODE_CONNECTED, "已连接" + profile.strServer);
                    }
                });
            }
        });
    }

    /** 停止隧道（也使正在进行的 start 作废） */
    public synchronized void stop() {
        session++;
        connectedProfile = null;
        OpenVPNService.setManagement(null);
        VpnStatus.setLevel(VpnStatus.ConnectionStatus.LEVEL_NOTCONNECTED);
    }

    private void postFailure(final VpnCallback<String> callback, final int code, final String msg) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onFailure(code, msg);
            }
        });
    }
}
