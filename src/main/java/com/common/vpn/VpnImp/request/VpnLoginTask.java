package com.common.vpn.VpnImp.request;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.common.vpn.VpnImp.vpnms.thrift.VpnManagerMainServer;
import com.common.vpn.VpnImp.vpnms.thriftStruct.UserLoginInfoStruct;
import com.common.vpn.VpnImp.vpnms.thriftStruct.VpnLoginReturnStruct;
import com.common.vpn.ui.config.ServerConfig;

import org.apache.thrift.protocol.TBinaryProtocol;
import org.apache.thrift.transport.layered.TFramedTransport;
import org.apache.thrift.transport.TSocket;
import org.apache.thrift.transport.TTransport;

/**
 * 用户登录：返回用户ID、会话ID、进程ID、登录消耗模式和用户类型
 */
public class VpnLoginTask implements Runnable {

	private Handler handler = null;
	private UserLoginInfoStruct loginInfo = null;

	public VpnLoginTask(Handler _handler, UserLoginInfoStruct _loginInfo){
		handler = _handler;
		loginInfo = _loginInfo;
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

	        VpnLoginReturnStruct returnData = client.userLogin(loginInfo);
	        //传递消息  
            Message setMessage = new Message();  
            Bundle data = new Bundle();  
            data.putByte("ErrorNum", returnData.errorNum);  
            if(returnData.errorNum == 0){
            	data.putString("UserID", returnData.userId);
            	data.putString("SessionID", returnData.sessionId);
            	data.putString("ProcessID", returnData.processId);
            	data.putString("LinkMode", returnData.linkMode);
            	data.putString("UserType", returnData.userType);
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

}
