/*
 * Binds a phone number to the logged-in user through the server's bindPhone call.
 * ServerRequestTask opens the connection and posts only the returned error number to the Handler.
 */
package com.common.vpn.VpnImp.request;

import android.os.Bundle;
import android.os.Handler;

import com.common.vpn.VpnImp.vpnms.thrift.VpnManagerMainServer;
import com.common.vpn.VpnImp.vpnms.thriftStruct.UserVerificationDataPacket;

/**
 * 为当前用户绑定手机号
 */
public class BindPhoneTask extends ServerRequestTask {

	/**
	 * Passed to the server unchanged; no format check happens here.
	 */
	private String phone = null;

	public BindPhoneTask(Handler _handler, UserVerificationDataPacket _userVerificationDataPacket, String _phone){
		super(_handler, _userVerificationDataPacket);
		phone = _phone;
	}

	@Override
	byte request(VpnManagerMainServer.Client client, Bundle data) throws Exception {
		return client.bindPhone(verificationData, phone).errorNum;
	}

}
