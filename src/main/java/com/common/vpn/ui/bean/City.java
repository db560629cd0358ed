package com.common.vpn.ui.bean;

/**
 * 线路选择列表中的一个城市（地区）。
 */
public class City {
    // 城市名
    public String cityName;
    // 拼音首字母，用于分组和字母索引
    public String firstPinYin;
    // 城市名的拼音
    public String cityPinYin;
    // 所在字母分组被折叠时为 true，此项隐藏
    public boolean hideEnable;
    // 线路网格展开时为 true
    public boolean GVhideEnable;
}
