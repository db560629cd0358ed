/*
 * Holds the reply to an SMS code request. Gson fills code, msg and data by field name, and the
 * class offers only getters.
 */
package com.common.vpn.ui.bean;

/**
 * 短信验证码类接口的应答：code 为 0 表示成功，data 为发送短信的编号
 */
public class CodeResult {

    private int code;
    private String msg;
    private String data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public String getData() {
        return data;
    }
}
