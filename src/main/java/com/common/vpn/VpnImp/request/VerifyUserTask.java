/*
 * Checks with the server that the current session is still valid through verifyUser. Only the
 * error number is posted, and a null verification packet yields 111 without connecting.
 */
package com.common.vpn.VpnImp.request;

import android.os.Bundle;
import android.os.Handler;

import com.common.vpn.VpnImp.vpnms.thrift.VpnManagerMainServer;
import com.common.vpn.VpnImp.vpnms.thriftStruct.UserVerificationDataPacket;

/**
 * 验证当前会话是否仍然有效（后台定时检查）
 */
public class VerifyUserTask extends ServerRequestTask {

	public VerifyUserTask(Handler _handler, UserVerificationDataPacket _userVerificationDataPacket){
		super(_handler, _userVerificationDataPacket);
	}

	@Override
	byte request(VpnManagerMainServer.Client client, Bundle data) throws Exception {
		return client.verifyUser(verificationData).errorNum;
	}

}
