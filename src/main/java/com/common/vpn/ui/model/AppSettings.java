package com.common.vpn.ui.model;

/**
 * 应用设置。各设置项由设置页面通过PrefsHelper持久化保存（见SetingActivity），
 * 此对象作为Application中的设置入口，目前没有需要驻留内存的设置项。
 */
public class AppSettings {
}
