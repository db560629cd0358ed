/*
 * Keeps the current user's name, password, token, link mode and user type in memory and turns them
 * into a UserVerificationDataPacket for the server check. update replaces all five fields
 * together, and clear returns them to their defaults. buildVerificationPacket produces a packet
 * only while hasCredentials holds.
 */
package com.common.vpn.ui.model;

import com.common.vpn.VpnImp.vpnms.thriftStruct.UserVerificationDataPacket;
import com.common.vpn.common.util.Md5Util;
import com.common.vpn.common.util.RandomUtil;
import com.common.vpn.common.util.StringUtils;
import com.common.vpn.ui.base.BaseActivity;
import com.common.vpn.ui.enumeration.UserLoginLinkModeEnum;
import com.common.vpn.ui.enumeration.UserTypeEnum;
import com.norvotro.zlsdk.proxy.state.ProxyState;

/**
 * 用于页面之间传递的登录信息
 */
public class UserLoginInfo {
    private String userName = null;
    private String password = null;
    private String token = null;
    private UserLoginLinkModeEnum loginLinkMode = UserLoginLinkModeEnum.None;
    private UserTypeEnum userType = UserTypeEnum.NoneUserType;

    public UserLoginInfo() {
    }

    public String getUserName() {
        return userName;
    }

    public void update(String userName, String password, String token, UserLoginLinkModeEnum linkMode, UserTypeEnum userType) {
        this.userName = userName;
        this.password = password;
        this.token = token;
        this.loginLinkMode = linkMode;
        this.userType = userType;
    }

    public String getPassword() {
        return password;
    }

    public UserLoginLinkModeEnum getLoginLinkMode() {
        return loginLinkMode;
    }

    public UserTypeEnum getUserType() {
        return userType;
    }

    public void clear() {
        userName = null;
        password = null;
        token = null;
        loginLinkMode = UserLoginLinkModeEnum.None;
        userType = UserTypeEnum.NoneUserType;

        // Clearing the login also drops a pending proxy-changed notice, so the status service's
        // next check tick will not broadcast it.
        ProxyState.changed = false;
    }

    public boolean hasCredentials() {
        // The token and link mode are not checked. A user with a name and password but
        // NoneUserType counts as having no credentials.
        return (!StringUtils.isEmpty(userName) && !StringUtils.isEmpty(password) && userType != UserTypeEnum.NoneUserType);
    }

    /**
     * 创建用户验证信息数据对象
     */
    public UserVerificationDataPacket buildVerificationPacket() {
        UserVerificationDataPacket packet = null;
        // Without credentials the method returns null rather than an empty packet.
        if (!hasCredentials()) {
            return packet;
        } else {
            packet = new UserVerificationDataPacket();
            String currentPageName = BaseActivity.getCurrentActivityName();

            StringBuilder sb = new StringBuilder();
            // The nonce is the uppercase MD5 of the current millisecond time followed by the
            // current activity name, so packets built at different times get different nonces.
            sb.append(RandomUtil.currentTimeMillis()).append(currentPageName);
            String tempCA = Md5Util.md5Upper(sb.toString());

            sb = new StringBuilder();
            sb.append(password).append(tempCA);
            // The packet carries MD5(password + nonce) instead of the raw password, tying the hash
            // to this packet's nonce.
            String tempCD = Md5Util.md5Upper(sb.toString());

            packet.userName = this.userName;
            packet.password = tempCD;
            packet.nonce = tempCA;
            packet.token = this.token;
            // The link mode is sent as the decimal string of the enum's numeric value.
            packet.linkMode = String.valueOf(this.loginLinkMode.getValue());
        }
        return packet;
    }
}
