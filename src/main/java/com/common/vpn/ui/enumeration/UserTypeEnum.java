/*
 * Maps user types to the server's byte codes. fromValue scans all constants, so 0 and any unknown
 * code both give NoneUserType, while 102 gives Platinum.
 */
package com.common.vpn.ui.enumeration;

/**
 * 用户类型，数值与服务端一致
 */
public enum UserTypeEnum {
    NoneUserType((byte) 0),     // 未登录/未知
    Gold((byte) 101),           // 黄金会员
    Platinum((byte) 102),       // 白金会员
    Normal((byte) 103);         // 普通用户（注册默认类型）

    private final byte value;

    UserTypeEnum(byte value) {
        this.value = value;
    }

    /**
     * 由服务端返回的数值得到用户类型，未知数值返回NoneUserType
     */
    public static UserTypeEnum fromValue(byte value) {
        for (UserTypeEnum type : values()) {
            if (type.value == value) {
                return type;
            }
        }
        return NoneUserType;
    }
}
