/*
 * Holds a coupon for the page with both times already turned into text. There are no getters, so a
 * reflection-based serializer such as Gson reads the fields, and their names become the JSON keys.
 */
package com.common.vpn.ui.bean;

/**
 * 交给页面显示的优惠劵，时间已格式化
 */
public class CouponParInto {

    private String userName;
    private String couponID;
    private double amount;
    private String expireTime;
    private String createTime;

    public CouponParInto(String userName, String couponID, double amount, String expireTime, String createTime) {
        this.userName = userName;
        this.couponID = couponID;
        this.amount = amount;
        this.expireTime = expireTime;
        this.createTime = createTime;
    }
}
