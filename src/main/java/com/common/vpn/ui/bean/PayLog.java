/*
 * Declares the fields of one purchase record with no methods. Gson reads and writes them by name,
 * so renaming a field changes the JSON key.
 */
package com.common.vpn.ui.bean;

/**
 * 一条购买记录（原样转成 JSON 交给页面显示）
 */
public class PayLog {

    private String orderNo;//订单号
    private String userName;
    private String productName;//套餐名
    private int quantity;//数量
    private double amount;//金额(元)
    private String payType;//支付方式
    private String payTime;//购买时间
    private String status;//订单状态
}
