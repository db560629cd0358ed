package com.common.vpn.VpnImp.request;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.common.vpn.VpnImp.vpnms.thrift.VpnManagerMainServer;
import com.common.vpn.VpnImp.vpnms.thriftStruct.ReturnErrorNumStruct;
import com.common.vpn.VpnImp.vpnms.thriftStruct.UserRegisterInfoStruct;
import com.common.vpn.ui.config.ServerConfig;

import org.apache.thrift.protocol.TBinaryProtocol;
import org.apache.thrift.transport.layered.TFramedTransport;
import org.apache.thrift.transport.TSocket;
import org.apache.thrift.transport.TTransport;

/**
 * 注册新用户，只返回错误码
 */
public class RegisterTask implements Runnable {

	private Handler handler = null;
	private UserRegisterInfoStruct registerInfo = null;

	public RegisterTask(Handler _handler, UserRegisterInfoStruct _registerInfo){
		handler = _handler;
		registerInfo = _registerInfo;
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
	    TTransport transport = null;  
	    try {  
	        transport = new TFramedTransport(new TSocket(ServerConfig.host, 3334, 10000));  
	        TBinaryProtocol protocol = new TBinaryProtocol(transport);  
	        VpnManagerMainServer.Client client = new VpnManagerMainServer.Client(protocol);  
	        transport.open();

	        ReturnErrorNumStruct returnData = client.userRegister(registerInfo);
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
