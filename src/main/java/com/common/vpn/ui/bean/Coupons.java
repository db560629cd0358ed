/*
 * Wraps the coupon query reply: code and msg report the result, and data stays null if the reply
 * has no such key.
 */
package com.common.vpn.ui.bean;

import java.util.ArrayList;

/**
 * 优惠劵查询的应答
 */
public class Coupons {

    private int code;
    private String msg;
    private ArrayList<Coupon> data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public ArrayList<Coupon> getData() {
        return data;
    }
}
