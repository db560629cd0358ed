/*
 * Ends the user's session on the server through the userLogout call. ServerRequestTask posts only
 * the error number, or 111 without connecting when the verification data is null.
 */
package com.common.vpn.VpnImp.request;

import android.os.Bundle;
import android.os.Handler;

import com.common.vpn.VpnImp.vpnms.thrift.VpnManagerMainServer;
import com.common.vpn.VpnImp.vpnms.thriftStruct.UserVerificationDataPacket;

/**
 * 用户登出：结束服务器上的会话
 */
public class LogoutTask extends ServerRequestTask {

	public LogoutTask(Handler _handler, UserVerificationDataPacket _userVerificationDataPacket){
		super(_handler, _userVerificationDataPacket);
	}

	@Override
	byte request(VpnManagerMainServer.Client client, Bundle data) throws Exception {
		return client.userLogout(verificationData).errorNum;
	}

}
