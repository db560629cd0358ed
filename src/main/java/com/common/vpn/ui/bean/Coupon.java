/*
 * Holds one coupon from the data array of the coupon reply. Gson sets the private fields by name,
 * and getters read them back.
 */
package com.common.vpn.ui.bean;

/**
 * 一张优惠劵，时间为毫秒时间戳
 */
public class Coupon {

    private String userName;
    private String couponID;
    private double amount;//面额(元)
    private long expireTime;//过期时间
    private long createTime;//发放时间

    public String getUserName() {
        return userName;
    }

    public String getCouponID() {
        return couponID;
    }

    public double getAmount() {
        return amount;
    }

    public long getExpireTime() {
        return expireTime;
    }

    public long getCreateTime() {
        return createTime;
    }
}
