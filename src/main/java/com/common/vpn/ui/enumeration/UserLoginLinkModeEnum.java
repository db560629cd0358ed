/*
 * Maps link modes to and from the byte codes the server uses; fromValue scans values() and
 * compares bytes.
 */
package com.common.vpn.ui.enumeration;

/**
 * 用户登录的消耗模式，数值与服务端一致
 */
public enum UserLoginLinkModeEnum {
    None((byte) -1),                // 未登录/未知
    ConsumeTraffic((byte) 0),       // 消耗流量（VPN用户名后缀@VPN_0）
    ConsumeMonthlyTime((byte) 1);   // 消耗包月时间（VPN用户名后缀@VPN_1）

    private final byte value;

    UserLoginLinkModeEnum(byte value) {
        this.value = value;
    }

    public byte getValue() {
        return value;
    }

    /**
     * 由服务端返回的数值得到模式，未知数值返回None
     */
    public static UserLoginLinkModeEnum fromValue(byte value) {
        // A linear scan over three constants. For example, fromValue((byte) 1) returns
        // ConsumeMonthlyTime, and -1 matches None directly.
        for (UserLoginLinkModeEnum mode : values()) {
            if (mode.value == value) {
                return mode;
            }
        }
        return None;
    }
}
