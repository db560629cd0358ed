/*
 * Carries one VPN server's connection details (device, name, protocol type, dial status, address,
 * current IP and the OpenVPN CA, certificate, key and port) and lets them pass between Android
 * components as a Parcel. The full constructor fills every field and trims the port. The private
 * setters are called only by CREATOR, which refills a blank instance. writeToParcel and
 * createFromParcel must handle the same fields in the same order and with the same types, because
 * Parcel reads are positional. Only some fields have public getters.
 */
package com.common.vpn.ui.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.common.vpn.common.util.StringUtils;

/**
 * vpn服务器的信息
 */
public class PhoneNeedVpnServerParcelableInfo implements Parcelable {
	private String deviceID;              //设备识别码
	private String serverName;            //服务器名称
	private byte serverType;              //服务器协议类型
	private byte dialStatus;              //拨号状态
	private String address;               //连接地址
	private String currentIP;             //当前IP地址
	private String openvpnCa;           	//Openvpn访问的CA证书
	private String openvpnCert;             //Openvpn访问的授权证书
	private String openvpnKey;            //服务器指定Openvpn使用的认证密钥
	private String openvpnPort;           //服务器指定Openvpn使用的端口信息
	
	/**
	 * Used by CREATOR before it fills the fields; until then every string is null and both bytes
	 * are 0.
	 */
	public PhoneNeedVpnServerParcelableInfo() {
		
	}
	
	public PhoneNeedVpnServerParcelableInfo(String deviceID, String serverName,
			byte serverType, byte dialStatus, String address,
			String currentIP, String openvpnCa, String openvpnCert,
			String openvpnKey, String openvpnPort) {
		super();
		this.deviceID = deviceID;
		this.serverName = serverName;
		this.serverType = serverType;
		this.dialStatus = dialStatus;
		this.address = address;
		this.currentIP = currentIP;
		this.openvpnCa = openvpnCa;
		this.openvpnCert = openvpnCert;
		this.openvpnKey = openvpnKey;
		// Only this constructor trims the port. A copy rebuilt from a Parcel keeps whatever string
		// was written, which is already trimmed if the writer was built here.
		this.openvpnPort = StringUtils.trim(openvpnPort);
	}

	private void setServerType(byte serverType) {
		this.serverType = serverType;
	}

	private void setDeviceID(String deviceID) {
		this.deviceID = deviceID;
	}
	
	private void setDialStatus(byte dialStatus) {
		this.dialStatus = dialStatus;
	}

	private void setServerName(String serverName) {
		this.serverName = serverName;
	}

	private void setAddress(String address) {
		this.address = address;
	}

	private void setCurrentIP(String currentIP) {
		this.currentIP = currentIP;
	}

	private void setOpenvpnCa(String openvpnCa) {
		this.openvpnCa = openvpnCa;
	}

	private void setOpenvpnCert(String openvpnCert) {
		this.openvpnCert = openvpnCert;
	}

	private void setOpenvpnKey(String openvpnKey) {
		this.openvpnKey = openvpnKey;
	}

	private void setOpenvpnPort(String openvpnPort) {
		this.openvpnPort = openvpnPort;
	}

	public String getServerName() {
		return serverName;
	}

	public String getCurrentIP() {
		return currentIP;
	}

	public String getOpenvpnCa() {
		return openvpnCa;
	}

	public String getOpenvpnCert() {
		return openvpnCert;
	}

	@Override
	public int describeContents() {
		// Returning 0 declares that the parcel holds no file descriptors or other special objects.
		return 0;
	}

	public String getOpenvpnKey() {
		return openvpnKey;
	}

	public String getOpenvpnPort() {
		return openvpnPort;
	}

	@Override
	public String toString() {
		return "PhoneNeedVpnServerParcelableInfo [deviceID=" + deviceID
				+ ", serverName=" + serverName + ", serverType=" + serverType
				+ ", dialStatus=" + dialStatus + ", address=" + address
				+ ", currentIP=" + currentIP + ", openvpnCa=" + openvpnCa
				+ ", openvpnCert=" + openvpnCert + ", openvpnKey=" + openvpnKey
				+ ", openvpnPort=" + openvpnPort + "]";
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The write order is four strings, two bytes, then six strings. createFromParcel reads in
		// exactly this order, so reordering or adding a field here needs the same change there.
		dest.writeString(this.deviceID);
		dest.writeString(this.serverName);
		dest.writeByte(this.serverType);
		dest.writeByte(this.dialStatus);
		dest.writeString(this.address);
		dest.writeString(this.currentIP);
		dest.writeString(this.openvpnCa);
		dest.writeString(this.openvpnCert);
		dest.writeString(this.openvpnKey);
		dest.writeString(this.openvpnPort);
	}
	
	/**
	 * Android finds the factory through a public static final field named CREATOR, so the name and
	 * modifiers cannot change.
	 */
	public static final Parcelable.Creator<PhoneNeedVpnServerParcelableInfo> CREATOR = new Parcelable.Creator<PhoneNeedVpnServerParcelableInfo>()
	{
		@Override
		public PhoneNeedVpnServerParcelableInfo createFromParcel(Parcel source) {
			// Fields are set through the private setters one by one, in write order. The port goes
			// through setOpenvpnPort and is not trimmed again.
			PhoneNeedVpnServerParcelableInfo obj = new PhoneNeedVpnServerParcelableInfo();
			obj.setDeviceID(source.readString());
			obj.setServerName(source.readString());
			obj.setServerType(source.readByte());
			obj.setDialStatus(source.readByte());
			obj.setAddress(source.readString());
			obj.setCurrentIP(source.readString());
			obj.setOpenvpnCa(source.readString());
			obj.setOpenvpnCert(source.readString());
			obj.setOpenvpnKey(source.readString());
			obj.setOpenvpnPort(source.readString());
			return obj;
		}

		@Override
		public PhoneNeedVpnServerParcelableInfo[] newArray(int size) {
			// The returned array holds only nulls; the Parcelable machinery fills it.
			return new PhoneNeedVpnServerParcelableInfo[size];
		}
	};
}
