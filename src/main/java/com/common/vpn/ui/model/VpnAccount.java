/*
 * Keeps the account saved at login. The fields start as empty strings and Normal, and save
 * replaces all three together.
 */
package com.common.vpn.ui.model;

import com.common.vpn.ui.enumeration.UserLoginModeEnum;

/**
 * 登录时保存的帐号：用户名（带_bt后缀）、密码和登录方式。
 * 连接VPN时用户名（加上消耗模式后缀）和密码用于VPN认证。
 */
public class VpnAccount {
    private String userName = "";
    private String password = "";
    private UserLoginModeEnum loginMode = UserLoginModeEnum.Normal;

    public void save(String userName, String password, UserLoginModeEnum loginMode) {
        // Values are stored as given with no null check, so a null name or password is returned as
        // null.
        this.userName = userName;
        this.password = password;
        this.loginMode = loginMode;
    }

    public String getUserName() {
        return userName;
    }

    /**
     * VPN认证口令（登录时保存的密码）
     */
    public String getAuthUser() {
        return password;
    }

    public UserLoginModeEnum getLoginMode() {
        return loginMode;
    }
}
