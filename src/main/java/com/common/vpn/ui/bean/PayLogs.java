/*
 * Wraps the purchase query reply; unlike the coupon reply, the records come under the key list.
 */
package com.common.vpn.ui.bean;

import java.util.List;

/**
 * 购买记录查询的应答
 */
public class PayLogs {

    private int code;
    private String msg;
    private List<PayLog> list;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public List<PayLog> getList() {
        return list;
    }
}
