// 代替物：ics-openvpn（de.blinkt.openvpn.core）的 OpenVPNService。真正的 VPN 引擎是设备级的宿主，不在此重建；
// 这个替身只是可绑定的服务：经 LocalBinder 交出自身，getManagement() 给出正在运行的隧道的管理接口。
package de.blinkt.openvpn.core;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

/**
 * Extends plain Service, unlike ics-openvpn, whose OpenVPNService is a VpnService; here the tunnel
 * handle is a static field set from outside.
 */
public class OpenVPNService extends Service {
    /** 进程中正在运行（或正在建立）的隧道；没有时为 null */
    private static volatile OpenVPNManagement management;

    private final IBinder binder = new LocalBinder();

    public class LocalBinder extends Binder {
        public OpenVPNService getService() {
            return OpenVPNService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    /** 当前隧道的管理接口；没有隧道时为 null */
    public OpenVPNManagement getManagement() {
        return management;
    }

    /** VPN 引擎在隧道建立时登记、停止时以 null 注销 */
    public static void setManagement(OpenVPNManagement tunnel) {
        management = tunnel;
    }
}
