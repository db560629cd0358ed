/*
 * Holds the endpoint addresses from the init reply. Field names, underscores included, must match
 * the JSON keys exactly, or Gson leaves the field null.
 */
package com.common.vpn.ui.bean;

/**
 * 应用内各 web 接口的完整地址
 */
public class WebUrl {

    private String sendsms_zhilian;//发送短信验证码
    private String checksms;//校验短信验证码
    private String usagelog;//使用记录
    private String rechargeList;//购买记录
    private String coupon;//优惠劵

    public String getSendsms_zhilian() {
        return sendsms_zhilian;
    }

    public String getChecksms() {
        return checksms;
    }

    public String getUsagelog() {
        return usagelog;
    }

    public String getRechargeList() {
        return rechargeList;
    }

    public String getCoupon() {
        return coupon;
    }
}
