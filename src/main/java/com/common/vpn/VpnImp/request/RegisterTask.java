/*
 * Submits a new user's registration details and returns only the server's error number.
 */
package com.common.vpn.VpnImp.request;

import android.os.Bundle;
import android.os.Handler;

import com.common.vpn.VpnImp.vpnms.thrift.VpnManagerMainServer;
import com.common.vpn.VpnImp.vpnms.thriftStruct.UserRegisterInfoStruct;

/**
 * 注册新用户，只返回错误码
 */
public class RegisterTask extends ServerRequestTask {

	private UserRegisterInfoStruct registerInfo = null;

	public RegisterTask(Handler _handler, UserRegisterInfoStruct _registerInfo){
		// Uses the constructor without a verification packet, so the 111 check in run is skipped
		// and a connection is always attempted.
		super(_handler);
		registerInfo = _registerInfo;
	}

	@Override
	byte request(VpnManagerMainServer.Client client, Bundle data) throws Exception {
		return client.userRegister(registerInfo).errorNum;
	}

}
