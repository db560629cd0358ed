/*
 * Queries usage counts for one line IP. When the server answers with error number 0, it copies the
 * three counts and the IP into the Bundle that ServerRequestTask posts to the Handler.
 */
package com.common.vpn.VpnImp.request;

import android.os.Bundle;
import android.os.Handler;

import com.common.vpn.VpnImp.vpnms.thrift.VpnManagerMainServer;
import com.common.vpn.VpnImp.vpnms.thriftStruct.LineInfoStruct;
import com.common.vpn.VpnImp.vpnms.thriftStruct.UserVerificationDataPacket;

/**
 * 查询线路IP的使用情况：本用户使用次数、出现次数、使用过的用户数
 */
public class LineInfoTask extends ServerRequestTask {

	private String ip = null;

	public LineInfoTask(Handler _handler, UserVerificationDataPacket _userVerificationDataPacket, String _ip){
		super(_handler, _userVerificationDataPacket);
		ip = _ip;
	}

	@Override
	byte request(VpnManagerMainServer.Client client, Bundle data) throws Exception {
		LineInfoStruct returnData = client.getLineInfo(verificationData, ip);
		if(returnData.errorNum == 0){
			data.putInt("CurrentUserUseNum", returnData.currentUserUseNum);
			data.putInt("AppearNum", returnData.appearNum);
			data.putInt("HowManyUserUseit", returnData.howManyUserUseit);
			// The IP stored is the one the server returns, not the ip field sent in the request.
			data.putString("ip", returnData.ip);
		}
		return returnData.errorNum;
	}

}
