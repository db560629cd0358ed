/*
 * Fetches one line's connection details for a mixed-dial region. When the error number is 0, it
 * puts them in the reply Bundle under ReturnServerInfo, using the same conversion as
 * DeviceConnectTask.
 */
package com.common.vpn.VpnImp.request;

import android.os.Bundle;
import android.os.Handler;

import com.common.vpn.VpnImp.vpnms.thrift.VpnManagerMainServer;
import com.common.vpn.VpnImp.vpnms.thriftStruct.VpnServerInfoStruct;
import com.common.vpn.VpnImp.vpnms.thriftStruct.UserVerificationDataPacket;

/**
 * 按混拨地区（省份或城市，均为空表示全国）获取一条线路的连接信息
 */
public class MixDialConnectTask extends ServerRequestTask {

	/**
	 * Both region names are passed to getMixDialServerInfo unchanged, including null.
	 */
	private String provinceName = null;
	private String cityName = null;

	public MixDialConnectTask(Handler _handler, UserVerificationDataPacket _userVerificationDataPacket, String _provinceName, String _cityName){
		super(_handler, _userVerificationDataPacket);
		provinceName = _provinceName;
		cityName = _cityName;
	}

	@Override
	byte request(VpnManagerMainServer.Client client, Bundle data) throws Exception {
		VpnServerInfoStruct returnData = client.getMixDialServerInfo(verificationData, provinceName, cityName);
		if(returnData.errorNum == 0){
			// Unlike DeviceConnectTask, no IsPersonHonourLine flag is added, and the key is
			// ReturnServerInfo rather than ServerInfo.
			data.putParcelable("ReturnServerInfo", DeviceConnectTask.toParcelable(returnData));
		}
		return returnData.errorNum;
	}

}
