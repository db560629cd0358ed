/*
 * Asks the server over a framed binary Thrift connection for the regions of one province and
 * reports through the given Handler. Each outcome is one Message whose Bundle always holds the
 * byte "ErrorNum": 111 with no verification packet, -1 when anything throws, otherwise the
 * server's own code. Only code 0 adds "ProvinceName" and "RegionInfoList". The transport is closed
 * in finally, including on the early return.
 */
package com.common.vpn.VpnImp.request;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.common.vpn.VpnImp.vpnms.thrift.VpnManagerMainServer;
import com.common.vpn.VpnImp.vpnms.thriftStruct.ReturnStringListStruct;
import com.common.vpn.VpnImp.vpnms.thriftStruct.UserVerificationDataPacket;
import com.common.vpn.common.util.LogUtil;
import com.common.vpn.ui.config.ServerConfig;
import com.common.vpn.ui.model.MixDialRegionDisplayParcelableInfo;

import java.util.ArrayList;

import org.apache.thrift.protocol.TBinaryProtocol;
import org.apache.thrift.transport.layered.TFramedTransport;
import org.apache.thrift.transport.TSocket;
import org.apache.thrift.transport.TTransport;

public class RegionListTask  implements Runnable {

	private Handler handler = null;
	private UserVerificationDataPacket verificationData = null;
	private String provinceName = null;
	
	public RegionListTask(Handler _handler, UserVerificationDataPacket _userVerificationDataPacket,
									String _provinceName){
		handler = _handler;
		verificationData = _userVerificationDataPacket;
		// The name is stored and sent with a leading "#", and that prefixed form is also what
		// comes back in the result, so "X" becomes "#X".
		provinceName = "#"+_provinceName;
		LogUtil.log("_provinceName:"+provinceName);
	}
	
	/**
	 * Sends nothing unless the packet is null.
	 */
	private void sendMissingVerification(){
		if(verificationData == null){
			Message setMessage = new Message();  
		    Bundle data = new Bundle();  
		    byte ErrorC = 111;
		    data.putByte("ErrorNum", ErrorC);  
		    setMessage.setData(data);  
		    handler.sendMessage(setMessage);
		}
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
	        // The socket is opened before the null check below, so even the missing-verification
	        // case needs a reachable server. A failed open reports -1 instead of 111.
	        transport.open();
	        
	        //验证数据为空时只返回错误码111，不再请求
	        if(verificationData == null){
	        	sendMissingVerification();
	        	return;
	        }
	        ReturnStringListStruct returnData = client.getRegionList(verificationData, provinceName);
	        //传递消息  
            Message setMessage = new Message();  
            Bundle data = new Bundle();  
            data.putByte("ErrorNum", returnData.errorNum);  
            if(returnData.errorNum == 0){
            	int regionNum = returnData.getStringList().size();
            	
            	ArrayList<MixDialRegionDisplayParcelableInfo> regionParcelableList = new ArrayList<MixDialRegionDisplayParcelableInfo>();
            	// Index i is read from both lists, so the int list must be at least as long as the
            	// string list; otherwise the exception is caught and -1 is sent. For example,
            	// names ["所有","A"] with ids [0,7] yield the single entry A/7.
            	for(int i=0; i<regionNum; i++){
            		String regionName = returnData.getStringList().get(i);
            		int regionId = returnData.getIntList().get(i);
            		if(!regionName.equals("所有")){
            			regionParcelableList.add(new MixDialRegionDisplayParcelableInfo(
            					regionName, regionId, 0, provinceName, 0));
            		}
            	}
            	
            	data.putString("ProvinceName", provinceName);  
            	data.putParcelableArrayList("RegionInfoList", regionParcelableList);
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
