/*
 * Fetches the logged-in user's profile and, on error number 0, copies every field into the reply
 * Bundle under fixed keys. String fields pass through nonNull so readers never get null for them.
 * Numeric fields are copied as the server sent them. ServerRequestTask handles the connection, the
 * verification check and posting.
 */
package com.common.vpn.VpnImp.request;

import android.os.Bundle;
import android.os.Handler;

import com.common.vpn.VpnImp.vpnms.thrift.VpnManagerMainServer;
import com.common.vpn.VpnImp.vpnms.thriftStruct.UserInfoStruct;
import com.common.vpn.VpnImp.vpnms.thriftStruct.UserVerificationDataPacket;

/**
 * 获取当前用户的信息
 */
public class UserInfoTask extends ServerRequestTask {

	public UserInfoTask(Handler _handler, UserVerificationDataPacket _userVerificationDataPacket){
		super(_handler, _userVerificationDataPacket);
	}

	@Override
	byte request(VpnManagerMainServer.Client client, Bundle data) throws Exception {
		UserInfoStruct returnData = client.getUserInfo(verificationData);
		if(returnData.errorNum == 0){
			// Gender is stored as a byte, so readers must use getByte.
			data.putByte("Gender", returnData.gender);
			data.putString("Type", nonNull(returnData.type));
			data.putString("UserName", nonNull(returnData.userName));
			data.putString("PhoneNumber", nonNull(returnData.phoneNumber));
			// Traffic amounts are stored as doubles, without unit conversion.
			data.putDouble("RemainTraffic", returnData.remainTraffic);
			// Times and durations are stored as longs in whatever unit the server uses; nothing
			// converts them here.
			data.putLong("LeftTime", returnData.leftTime);
			data.putString("TrafficExpireTime", nonNull(returnData.trafficExpireTime));
			data.putString("TrafficLinkQty", nonNull(returnData.trafficLinkQty));
			data.putString("TrafficCanLinkMaxQty", nonNull(returnData.trafficCanLinkMaxQty));
			data.putString("LinkQty", nonNull(returnData.linkQty));
			data.putString("CanLinkMaxQty", nonNull(returnData.canLinkMaxQty));
			data.putString("Email", nonNull(returnData.email));
			data.putString("Referrer", nonNull(returnData.referrer));
			data.putString("AgencyName", nonNull(returnData.agencyName));
			data.putString("QQ", nonNull(returnData.qq));
			data.putString("LastLoginIP", nonNull(returnData.lastLoginIp));
			data.putLong("EndTime", returnData.endTime);
			data.putLong("ServiceTime", returnData.serviceTime);
			data.putLong("LastLoginTime", returnData.lastLoginTime);
			data.putLong("RegisterTime", returnData.registerTime);
			data.putDouble("RechargeTrafficSum", returnData.rechargeTrafficSum);
		}
		return returnData.errorNum;
	}

	//空字符串代替 null，页面直接使用这些字段
	private static String nonNull(String s){
		// Applies only to string fields, since primitive fields cannot be null.
		return s == null ? "" : s;
	}

}
