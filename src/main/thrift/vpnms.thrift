// VPN 管理服务器接口（TFramedTransport + TBinaryProtocol，端口 3334）。
include "vpnms_struct.thrift"

namespace java com.common.vpn.VpnImp.vpnms.thrift

service VpnManagerMainServer {
    // 软件版本信息
    vpnms_struct.VpnClientSoftVersionInfoStruct getSoftVersionInfo(1: i8 clientType),
    // 注册、登录、登出、会话验证
    vpnms_struct.ReturnErrorNumStruct userRegister(1: vpnms_struct.UserRegisterInfoStruct registerInfo),
    vpnms_struct.VpnLoginReturnStruct userLogin(1: vpnms_struct.UserLoginInfoStruct loginInfo),
    vpnms_struct.ReturnErrorNumStruct userLogout(1: vpnms_struct.UserVerificationDataPacket packet),
    vpnms_struct.ReturnErrorNumStruct verifyUser(1: vpnms_struct.UserVerificationDataPacket packet),
    // 用户信息与绑定手机
    vpnms_struct.UserInfoStruct getUserInfo(1: vpnms_struct.UserVerificationDataPacket packet),
    vpnms_struct.ReturnErrorNumStruct bindPhone(1: vpnms_struct.UserVerificationDataPacket packet, 2: string phone),
    // 省份 / 地区 / 静态线路
    vpnms_struct.ReturnStringListStruct getProvinceList(1: vpnms_struct.UserVerificationDataPacket packet),
    vpnms_struct.ReturnStringListStruct getRegionList(1: vpnms_struct.UserVerificationDataPacket packet, 2: string provinceName),
    vpnms_struct.VpnServerListStruct getVpnServerList(1: vpnms_struct.UserVerificationDataPacket packet, 2: i32 pageIndex, 3: i32 pageSize),
    // 获取连接服务器：指定设备 / 混拨地区
    vpnms_struct.VpnServerInfoStruct getDeviceServerInfo(1: vpnms_struct.UserVerificationDataPacket packet, 2: string deviceId),
    vpnms_struct.VpnServerInfoStruct getMixDialServerInfo(1: vpnms_struct.UserVerificationDataPacket packet, 2: string provinceName, 3: string cityName),
    // 线路 IP 使用情况
    vpnms_struct.LineInfoStruct getLineInfo(1: vpnms_struct.UserVerificationDataPacket packet, 2: string ip)
}
