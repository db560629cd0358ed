/*
 * Wraps the usage query reply; the records come under the key list, which is null if the reply
 * lacks it.
 */
package com.common.vpn.ui.bean;

import java.util.List;

/**
 * 使用记录查询的应答
 */
public class UseLogs {

    private int code;
    private String msg;
    private List<UseLog> list;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public List<UseLog> getList() {
        return list;
    }
}
