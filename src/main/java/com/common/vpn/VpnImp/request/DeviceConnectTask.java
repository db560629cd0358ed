/*
 * Asks the server for the line connection details bound to one device ID. On error number 0, it
 * stores them in the reply Bundle as a Parcelable, together with the IsPersonHonourLine flag.
 * ServerRequestTask opens the connection, calls request and posts the Bundle to the Handler.
 */
package com.common.vpn.VpnImp.request;

import android.os.Bundle;
import android.os.Handler;

import com.common.vpn.VpnImp.vpnms.thrift.VpnManagerMainServer;
import com.common.vpn.VpnImp.vpnms.thriftStruct.VpnServerInfoStruct;
import com.common.vpn.VpnImp.vpnms.thriftStruct.UserVerificationDataPacket;
import com.common.vpn.ui.model.PhoneNeedVpnServerParcelableInfo;

/**
 * 获取指定设备ID的线路连接信息
 */
public class DeviceConnectTask extends ServerRequestTask {

	private String deviceId = null;

	public DeviceConnectTask(Handler _handler, UserVerificationDataPacket _userVerificationDataPacket, String _deviceId){
		super(_handler, _userVerificationDataPacket);
		deviceId = _deviceId;
	}

	@Override
	byte request(VpnManagerMainServer.Client client, Bundle data) throws Exception {
		VpnServerInfoStruct returnData = client.getDeviceServerInfo(verificationData, deviceId);
		// On any nonzero error number the Bundle carries only ErrorNum, so receivers must check it
		// before reading ServerInfo.
		if(returnData.errorNum == 0){
			data.putParcelable("ServerInfo", toParcelable(returnData));
			data.putBoolean("IsPersonHonourLine", returnData.isPersonHonourLine);
		}
		return returnData.errorNum;
	}

	//服务器返回的线路信息转为页面使用的 Parcelable 对象
	static PhoneNeedVpnServerParcelableInfo toParcelable(VpnServerInfoStruct info){
		// Package-private and static so that MixDialConnectTask reuses the same field mapping. The
		// argument order must match the PhoneNeedVpnServerParcelableInfo constructor.
		return new PhoneNeedVpnServerParcelableInfo(info.deviceId, info.serverName,
				info.serverType, info.dialStatus, info.address, info.currentIp,
				info.openvpnCa, info.openvpnCert, info.openvpnKey, info.openvpnPort);
	}

}
