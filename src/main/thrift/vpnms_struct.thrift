// VPN 管理服务器（VpnManagerMainServer）使用的数据结构。
// 只含客户端代码读写的字段；服务接口见 vpnms.thrift。
namespace java com.common.vpn.VpnImp.vpnms.thriftStruct

// 用户验证数据包（UserLoginInfo.buildVerificationPacket 生成）
// userName: 用户ID；password: md5Upper(会话ID + nonce)；nonce: 随机摘要；token: 进程ID；linkMode: 登录消耗模式
struct UserVerificationDataPacket {
    1: string userName,
    2: string password,
    3: string nonce,
    4: string token,
    5: string linkMode
}

// 登录请求
struct UserLoginInfoStruct {
    1: string userName,
    2: string password,
    3: string cipherText,     // md5Upper(md5Upper(密码) + randomKey)
    4: string randomKey,
    5: i8 timeMode,         // 1: 消耗包月时间模式；-1: 消耗流量模式
    6: bool forceLogin,
    7: i32 clientType,
    8: string productName,
    9: string extraInfo,
    10: string versionCode,
    11: string reserved
}

// 注册请求
struct UserRegisterInfoStruct {
    1: string userName,
    2: string plainPassword,
    3: string passwordMd5,
    4: string saltedPasswordMd5,
    5: string encodedPassword,
    6: string qq,
    7: string email,
    8: string referrer,
    9: string agentName,
    10: string phone,
    11: string remark,
    12: string extraInfo,
    13: i32 userType
}

// 只带错误码的返回
struct ReturnErrorNumStruct {
    1: i8 errorNum
}

// 字符串列表 + 对应的整数列表（省份/地区名称与编号）
struct ReturnStringListStruct {
    1: i8 errorNum,
    2: list<string> stringList,
    3: list<i32> intList
}

// 客户端软件版本信息
struct VpnClientSoftVersionInfoStruct {
    1: i8 errorNum,
    2: i32 appNewestVersion,
    3: string appNewestVersionName,
    4: i32 lowestVersionLimit,
    5: string appDownloadUrl,
    6: i64 updateTime
}

// 登录返回
struct VpnLoginReturnStruct {
    1: i8 errorNum,
    2: string userId,
    3: string sessionId,
    4: string processId,
    5: string linkMode,
    6: string userType
}

// 用户信息
struct UserInfoStruct {
    1: i8 errorNum,
    2: i8 gender,
    3: string type,
    4: string userName,
    5: string phoneNumber,
    6: double remainTraffic,          // KB
    7: i64 leftTime,                  // 剩余包月时长（秒）
    8: string trafficExpireTime,
    9: string trafficLinkQty,
    10: string trafficCanLinkMaxQty,
    11: string linkQty,
    12: string canLinkMaxQty,
    13: string email,
    14: string referrer,
    15: string agencyName,
    16: string qq,
    17: string lastLoginIp,
    18: i64 endTime,
    19: i64 serviceTime,
    20: i64 lastLoginTime,
    21: i64 registerTime,
    22: double rechargeTrafficSum     // KB
}

// 分配给用户连接的 VPN 服务器信息
struct VpnServerInfoStruct {
    1: i8 errorNum,
    2: string deviceId,
    3: string serverName,
    4: i8 serverType,
    5: i8 dialStatus,
    6: string address,
    7: string currentIp,
    8: string openvpnPort,
    9: string openvpnCert,
    10: string openvpnKey,
    11: string openvpnCa,
    12: bool isPersonHonourLine
}

// 线路 IP 的使用情况
struct LineInfoStruct {
    1: i8 errorNum,
    2: string ip,
    3: i32 currentUserUseNum,
    4: i32 appearNum,
    5: i32 howManyUserUseit
}

// 静态线路列表中的一项
struct VpnServerDisplayStruct {
    1: string serverName,
    2: string description,
    3: string serverDeviceId
}

// 静态线路列表（分页）
struct VpnServerListStruct {
    1: i8 errorNum,
    2: list<VpnServerDisplayStruct> serverList,
    3: bool hasNextPage,
    4: i32 currentPageIndex
}
