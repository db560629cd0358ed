package com.common.vpn.VpnImp.request;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.common.vpn.VpnImp.vpnms.thrift.VpnManagerMainServer;
import com.common.vpn.VpnImp.vpnms.thriftStruct.LineInfoStruct;
import com.common.vpn.VpnImp.vpnms.thriftStruct.UserVerificationDataPacket;
import com.common.vpn.ui.config.ServerConfig;

import org.apache.thrift.protocol.TBinaryProtocol;
import org.apache.thrift.transport.layered.TFramedTransport;
import org.apache.thrift.transport.TSocket;
import org.apache.thrift.transport.TTransport;

/**
 * 查询线路IP的使用情况：本用户使用次数、出现次数、使用过的用户数
 */
public class LineInfoTask implements Runnable {

	private Handler handler = null;
	private UserVerificationDataPacket verificationData = null;
	private String ip = null;

	public LineInfoTask(Handler _handler, UserVerificationDataPacket _userVerificationDataPacket, String _ip){
		handler = _handler;
		verificationData = _userVerificationDataPacket;
		ip = _ip;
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

	        LineInfoStruct returnData = client.getLineInfo(verificationData, ip);
	        //传递消息  
            Message setMessage = new Message();  
            Bundle data = new Bundle();  
            data.putByte("ErrorNum", returnData.errorNum);  
            if(returnData.errorNum == 0){
            	data.putInt("CurrentUserUseNum", returnData.currentUserUseNum);
            	data.putInt("AppearNum", returnData.appearNum);
            	data.putInt("HowManyUserUseit", returnData.howManyUserUseit);
            	data.putString("ip", returnData.ip);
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
