/*
 * Downloads the complete static line list on a new background thread and reports once on the main
 * thread through LoadCallback. fetch opens one framed Thrift connection, pages through
 * getVpnServerList until hasNextPage is false, and maps server error numbers to result codes.
 * messageOf turns the code into a user-facing text. Verification data comes from the application
 * object held in AppContextHolder, so AppContextHolder.init must run first.
 */
package com.common.vpn.common.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.common.vpn.VpnImp.vpnms.thrift.VpnManagerMainServer;
import com.common.vpn.VpnImp.vpnms.thriftStruct.UserVerificationDataPacket;
import com.common.vpn.VpnImp.vpnms.thriftStruct.VpnServerDisplayStruct;
import com.common.vpn.VpnImp.vpnms.thriftStruct.VpnServerListStruct;
import com.common.vpn.ui.callbacks.LoadCallback;
import com.common.vpn.ui.config.ServerConfig;
import com.common.vpn.ui.model.VpnServerPhoneDisplayParcelableInfo;
import com.norvotro.btdaili.BTApplication;

import org.apache.thrift.protocol.TBinaryProtocol;
import org.apache.thrift.transport.TSocket;
import org.apache.thrift.transport.TTransport;
import org.apache.thrift.transport.layered.TFramedTransport;

import java.util.ArrayList;

/**
 * 从服务器获取静态线路列表。
 * 在后台线程中逐页请求，全部取完后在主线程回调：code 1 成功（data 为线路列表，描述为线路 IP），
 * 111 登录信息失效，-1 网络异常，其他为服务器的错误码；msg 为可直接显示的提示。
 */
public class ServerListLoader {

    private static final int CODE_SUCCESS = 1;
    private static final int CODE_NOT_VERIFIED = 111;
    private static final int CODE_NETWORK_ERROR = -1;

    /**
     * Number of records requested per call; the list keeps growing until a page reports no next
     * page.
     */
    private static final int PAGE_SIZE = 20;

    public static void loadServerList(final LoadCallback<ArrayList<VpnServerPhoneDisplayParcelableInfo>> callback) {
        // Bound to the main Looper, so loadServerList may be called from any thread and the
        // callback still runs on the main thread.
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                // fetch fills this list. After a failure it may already contain earlier pages, and
                // the callback still receives it.
                final ArrayList<VpnServerPhoneDisplayParcelableInfo> list = new ArrayList<>();
                final int code = fetch(list);
                // The count in the success message is the total across all pages; for example, 45
                // lines arrive over pages of 20, 20 and 5.
                final String msg = messageOf(code, list.size());
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Runs on the main thread, so the callback may touch views.
                        callback.onResult(code, msg, list);
                    }
                });
            }
        }).start();
    }

    /**
     * 当前登录用户的验证数据包，未登录时为null
     */
    private static UserVerificationDataPacket currentPacket() {
        Context context = AppContextHolder.getContext();
        // A null context or one that is not a BTApplication, as before AppContextHolder.init, is
        // treated as not logged in.
        if (!(context instanceof BTApplication)) {
            return null;
        }
        return ((BTApplication) context).userInfo.buildVerificationPacket();
    }

    /**
     * 请求所有页，线路加入list，返回结果码
     */
    private static int fetch(ArrayList<VpnServerPhoneDisplayParcelableInfo> list) {
        UserVerificationDataPacket packet = currentPacket();
        // Without a packet, no connection is attempted.
        if (packet == null) {
            return CODE_NOT_VERIFIED;
        }
        TTransport transport = null;
        try {
            // Uses the same host, port and 10000 ms timeout as ServerRequestTask.
            transport = new TFramedTransport(new TSocket(ServerConfig.host, 3334, 10000));
            TBinaryProtocol protocol = new TBinaryProtocol(transport);
            VpnManagerMainServer.Client client = new VpnManagerMainServer.Client(protocol);
            transport.open();

            // Pages are numbered from 1.
            int pageIndex = 1;
            while (true) {
                VpnServerListStruct page = client.getVpnServerList(packet, pageIndex, PAGE_SIZE);
                // Server codes 1 and 111 both become 111. Other numbers, such as 3, 4, 8 or 9,
                // pass through for messageOf.
                if (page.errorNum != 0) {
                    // 1、111：验证失败
                    return (page.errorNum == 1 || page.errorNum == 111) ? CODE_NOT_VERIFIED : page.errorNum;
                }
                // A page may carry a null list and still report further pages.
                if (page.getServerList() != null) {
                    for (VpnServerDisplayStruct server : page.getServerList()) {
                        list.add(new VpnServerPhoneDisplayParcelableInfo(server.serverName,
                                server.description, server.serverDeviceId));
                    }
                }
                // While hasNextPage is true, the loop requests the next page on the same open
                // connection.
                if (!page.hasNextPage) {
                    return CODE_SUCCESS;
                }
                pageIndex++;
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception, including a failed open or a timeout, maps to -1.
            return CODE_NETWORK_ERROR;
        } finally {
            // Runs on every return path, so the socket closes after success, server errors and
            // exceptions alike.
            if (null != transport)
                transport.close();
        }
    }

    /**
     * Codes 3, 4, 8 and 9 are server error numbers that fetch passes through. Any other unlisted
     * code shows the generic message.
     */
    private static String messageOf(int code, int count) {
        switch (code) {
            case CODE_SUCCESS:
                return "获取线路列表完毕，共" + count + "条线路";
            case CODE_NOT_VERIFIED:
                return "用户验证失败，请重新登录";
            case CODE_NETWORK_ERROR:
                return "刷新失败！网络异常";
            case 3:
                return "传入分页参数错误";
            case 4:
                return "每页显示记录数，超出最大范围";
            case 8:
                return "未找到任何记录";
            case 9:
                return "混拨线路只能是动态共享类型线路";
            default:
                return "未知错误";
        }
    }
}
