package com.common.vpn.VpnImp.request;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.common.vpn.VpnImp.vpnms.thrift.VpnManagerMainServer;
import com.common.vpn.VpnImp.vpnms.thriftStruct.UserInfoStruct;
import com.common.vpn.VpnImp.vpnms.thriftStruct.UserVerificationDataPacket;
import com.common.vpn.ui.config.ServerConfig;

import org.apache.thrift.protocol.TBinaryProtocol;
import org.apache.thrift.transport.layered.TFramedTransport;
import org.apache.thrift.transport.TSocket;
import org.apache.thrift.transport.TTransport;

/**
 * 获取当前用户的信息
 */
public class UserInfoTask implements Runnable {

	private Handler handler = null;
	private UserVerificationDataPacket verificationData = null;

	public UserInfoTask(Handler _handler, UserVerificationDataPacket _userVerificationDataPacket){
		handler = _handler;
		verificationData = _userVerificationDataPacket;
	}

	private void sendMissingVerification(){
		Message setMessage = new Message();  
	    Bundle data = new Bundle();  
	    byte ErrorC = 111;
	    data.putByte("ErrorNum", ErrorC);  
	    setMessage.setData(data);  
	    handler.sendMessage(setMessage);
	}

	private void sendError(){
		Message setMessage = new Message();  
	    Bundle data = new Bundle();  
	    byte ErrorC = -1;
	    data.putByte("ErrorNum", ErrorC);  
	    setMessage.setData(data);  
	    handler.sendMessage(setMessage);
	}

	@Override
	public void run() {
	    //验证数据为空
	    if(verificationData == null){
	        sendMissingVerification();
	        return;
	    }
	    TTransport transport = null;  
	    try {  
	        transport = new TFramedTransport(new TSocket(ServerConfig.host, 3334, 10000));  
	        TBinaryProtocol protocol = new TBinaryProtocol(transport);  
	        VpnManagerMainServer.Client client = new VpnManagerMainServer.Client(protocol);  
	        transport.open();

	        UserInfoStruct returnData = client.getUserInfo(verificationData);
	        //传递消息  
            Message setMessage = new Message();  
            Bundle data = new Bundle();  
            data.putByte("ErrorNum", returnData.errorNum);  
            if(returnData.errorNum == 0){
            	data.putByte("Gender", returnData.gender);
            	data.putString("Type", nonNull(returnData.type));
            	data.putString("UserName", nonNull(returnData.userName));
            	data.putString("PhoneNumber", nonNull(returnData.phoneNumber));
            	data.putDouble("RemainTraffic", returnData.remainTraffic);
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
            setMessage.setData(data);  
            handler.sendMessage(setMessage);  
	    } catch (Exception e) {  
	         e.printStackTrace();  
	         sendError();
	    } finally {  
	         if (null != transport)  
	              transport.close();  
	    }
	}

	//空字符串代替 null，页面直接使用这些字段
	private static String nonNull(String s){
		return s == null ? "" : s;
	}

}
