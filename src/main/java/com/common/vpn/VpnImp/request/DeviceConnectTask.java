package com.common.vpn.VpnImp.request;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.common.vpn.VpnImp.vpnms.thrift.VpnManagerMainServer;
import com.common.vpn.VpnImp.vpnms.thriftStruct.VpnServerInfoStruct;
import com.common.vpn.VpnImp.vpnms.thriftStruct.UserVerificationDataPacket;
import com.common.vpn.ui.model.PhoneNeedVpnServerParcelableInfo;
import com.common.vpn.ui.config.ServerConfig;

import org.apache.thrift.protocol.TBinaryProtocol;
import org.apache.thrift.transport.layered.TFramedTransport;
import org.apache.thrift.transport.TSocket;
import org.apache.thrift.transport.TTransport;

/**
 * 获取指定设备ID的线路连接信息
 */
public class DeviceConnectTask implements Runnable {

	private Handler handler = null;
	private UserVerificationDataPacket verificationData = null;
	private String deviceId = null;

	public DeviceConnectTask(Handler _handler, UserVerificationDataPacket _userVerificationDataPacket, String _deviceId){
		handler = _handler;
		verificationData = _userVerificationDataPacket;
		deviceId = _deviceId;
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

	        VpnServerInfoStruct returnData = client.getDeviceServerInfo(verificationData, deviceId);
	        //传递消息  
            Message setMessage = new Message();  
            Bundle data = new Bundle();  
            data.putByte("ErrorNum", returnData.errorNum);  
            if(returnData.errorNum == 0){
            	data.putParcelable("ServerInfo", toParcelable(returnData));
            	data.putBoolean("IsPersonHonourLine", returnData.isPersonHonourLine);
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

	//服务器返回的线路信息转为页面使用的 Parcelable 对象
	static PhoneNeedVpnServerParcelableInfo toParcelable(VpnServerInfoStruct info){
		return new PhoneNeedVpnServerParcelableInfo(info.deviceId, info.serverName,
				info.serverType, info.dialStatus, info.address, info.currentIp,
				info.vpnType, info.vpnUserName, info.vpnPassword, info.serverPort);
	}

}
