/*
 * Asks the server over a framed binary Thrift connection for client version information and
 * reports through the given Handler. The Bundle always holds the byte "ErrorNum": -1 if anything
 * throws, otherwise the server's code. Code 0 adds the newest version number and name, the lowest
 * allowed version, the download address and the update time. The transport is closed in finally.
 */
package com.common.vpn.VpnImp.request;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.common.vpn.VpnImp.vpnms.thrift.VpnManagerMainServer;
import com.common.vpn.VpnImp.vpnms.thriftStruct.VpnClientSoftVersionInfoStruct;
import com.common.vpn.ui.config.ServerConfig;

import org.apache.thrift.protocol.TBinaryProtocol;
import org.apache.thrift.transport.layered.TFramedTransport;
import org.apache.thrift.transport.TSocket;
import org.apache.thrift.transport.TTransport;

public class VersionCheckTask implements Runnable{
	private Handler handler = null;
	public VersionCheckTask(Handler _handler){
		handler = _handler;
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
	        
	        // The byte 11 is sent unchanged as the only argument, and the reply's fields are put
	        // into the Bundle as they arrive.
	        VpnClientSoftVersionInfoStruct returnData = client.getSoftVersionInfo((byte)11);
	        //传递消息  
            Message setMessage = new Message();  
            Bundle data = new Bundle();  
            data.putByte("ErrorNum", returnData.errorNum);  
            if(returnData.errorNum == 0){
            	data.putInt("AppNewestVersion", returnData.appNewestVersion);
            	data.putString("AppNewestVersionName", returnData.appNewestVersionName);
            	data.putInt("LowestVersionLimit", returnData.lowestVersionLimit);
            	data.putString("AppDownloadURL", returnData.appDownloadUrl);
            	data.putLong("UpdateTime", returnData.updateTime);
            }
            setMessage.setData(data);  
            handler.sendMessage(setMessage);
	    } catch (Exception e) {  
	         e.printStackTrace();  
	         // Any failure, including a failed connect or a timeout, reaches the handler as -1
	         // instead of being thrown out of the thread.
	         sendError();
	    } finally {  
	         if (null != transport)  
	              transport.close();  
	    }
	}

}
