/*
 * Base for the request tasks. Its run method, on whichever thread executes it, opens a framed
 * binary Thrift connection. It then lets the subclass's request fill a Bundle and return the error
 * number, and posts that Bundle to the Handler as one Message. The ErrorNum key holds the server's
 * number, 111 when required verification data is null, or -1 on any exception.
 */
package com.common.vpn.VpnImp.request;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.common.vpn.VpnImp.vpnms.thrift.VpnManagerMainServer;
import com.common.vpn.VpnImp.vpnms.thriftStruct.UserVerificationDataPacket;
import com.common.vpn.ui.config.ServerConfig;

import org.apache.thrift.protocol.TBinaryProtocol;
import org.apache.thrift.transport.layered.TFramedTransport;
import org.apache.thrift.transport.TSocket;
import org.apache.thrift.transport.TTransport;

/**
 * 请求任务的公共部分：连接服务器、调用接口、把错误码和返回数据通过 Handler 发给页面
 */
abstract class ServerRequestTask implements Runnable {

	private Handler handler = null;
	//是否需要验证数据（需要时验证数据为空则只返回错误码111，不连接服务器）
	private boolean needVerification = false;
	/**
	 * Package-private so subclasses can pass it to their server calls; it stays null when the
	 * one-argument constructor is used.
	 */
	UserVerificationDataPacket verificationData = null;

	ServerRequestTask(Handler _handler){
		handler = _handler;
	}

	ServerRequestTask(Handler _handler, UserVerificationDataPacket _userVerificationDataPacket){
		handler = _handler;
		verificationData = _userVerificationDataPacket;
		needVerification = true;
	}

	//调用服务器接口，错误码为0时把返回数据放入 data，返回错误码
	abstract byte request(VpnManagerMainServer.Client client, Bundle data) throws Exception;

	//只传递错误码：111 验证数据为空，-1 连接或请求出错
	private void sendErrorNum(byte errorNum){
		Message setMessage = new Message();
		Bundle data = new Bundle();
		data.putByte("ErrorNum", errorNum);
		setMessage.setData(data);
		handler.sendMessage(setMessage);
	}

	@Override
	public void run() {
		//验证数据为空
		if(needVerification && verificationData == null){
			sendErrorNum((byte) 111);
			return;
		}
		TTransport transport = null;
		try {
			// The host comes from ServerConfig; the port is 3334 with a 10000 ms socket timeout.
			transport = new TFramedTransport(new TSocket(ServerConfig.host, 3334, 10000));
			TBinaryProtocol protocol = new TBinaryProtocol(transport);
			VpnManagerMainServer.Client client = new VpnManagerMainServer.Client(protocol);
			transport.open();

			Bundle data = new Bundle();
			// request runs before putByte, so if it throws, nothing is posted from here and the
			// catch block sends -1 instead.
			data.putByte("ErrorNum", request(client, data));
			//传递消息
			Message setMessage = new Message();
			setMessage.setData(data);
			handler.sendMessage(setMessage);
		} catch (Exception e) {
			e.printStackTrace();
			// -1 also covers exceptions thrown by subclass code, such as a list that is too short.
			sendErrorNum((byte) -1);
		} finally {
			// Closes the socket after success or failure. transport is still null here only if
			// building it threw.
			if (null != transport)
				transport.close();
		}
	}

}
