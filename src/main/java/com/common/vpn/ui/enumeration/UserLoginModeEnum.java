/*
 * The two ways a user can be logged in.
 */
package com.common.vpn.ui.enumeration;

/**
 * 登录方式
 */
public enum UserLoginModeEnum {
    Normal,             // 普通登录
    PersonHonourList    // 个人尊享线路模式
}
