/*
 * Logs a user in with the given login details. When the error number is 0, it copies the five
 * returned session strings into the reply Bundle.
 */
package com.common.vpn.VpnImp.request;

import android.os.Bundle;
import android.os.Handler;

import com.common.vpn.VpnImp.vpnms.thrift.VpnManagerMainServer;
import com.common.vpn.VpnImp.vpnms.thriftStruct.UserLoginInfoStruct;
import com.common.vpn.VpnImp.vpnms.thriftStruct.VpnLoginReturnStruct;

/**
 * 用户登录：返回用户ID、会话ID、进程ID、登录消耗模式和用户类型
 */
public class VpnLoginTask extends ServerRequestTask {

	private UserLoginInfoStruct loginInfo = null;

	public VpnLoginTask(Handler _handler, UserLoginInfoStruct _loginInfo){
		// No verification packet exists before login, so this constructor skips the 111 check in
		// run.
		super(_handler);
		loginInfo = _loginInfo;
	}

	@Override
	byte request(VpnManagerMainServer.Client client, Bundle data) throws Exception {
		VpnLoginReturnStruct returnData = client.userLogin(loginInfo);
		if(returnData.errorNum == 0){
			// These strings are stored as received. Unlike in UserInfoTask, null values are not
			// replaced with empty strings.
			data.putString("UserID", returnData.userId);
			data.putString("SessionID", returnData.sessionId);
			data.putString("ProcessID", returnData.processId);
			data.putString("LinkMode", returnData.linkMode);
			data.putString("UserType", returnData.userType);
		}
		return returnData.errorNum;
	}

}
