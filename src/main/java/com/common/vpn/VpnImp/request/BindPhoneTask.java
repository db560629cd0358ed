package com.common.vpn.VpnImp.request;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.common.vpn.VpnImp.vpnms.thrift.VpnManagerMainServer;
import com.common.vpn.VpnImp.vpnms.thriftStruct.ReturnErrorNumStruct;
import com.common.vpn.VpnImp.vpnms.thriftStruct.UserVerificationDataPacket;
import com.common.vpn.ui.config.ServerConfig;

import org.apache.thrift.protocol.TBinaryProtocol;
import org.apache.thrift.transport.layered.TFramedTransport;
import org.apache.thrift.transport.TSocket;
import org.apache.thrift.transport.TTransport;

/**
 * 为当前用户绑定手机号
 */
public class BindPhoneTask implements Runnable {

	private Handler handler = null;
	private UserVerificationDataPacket verificationData = null;
	private String phone = null;

	public BindPhoneTask(Handler _handler, UserVerificationDataPacket _userVerificationDataPacket, String _phone){
		handler = _handler;
		verificationData = _userVerificationDataPacket;
		phone = _phone;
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

	        ReturnErrorNumStruct returnData = client.bindPhone(verificationData, phone);
	        //传递消息  
            Message setMessage = new Message();  
            Bundle data = new Bundle();  
            data.putByte("ErrorNum", returnData.errorNum);  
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

}
