package com.common.vpn.ui.callbacks;

/**
 * 优惠劵选择的回调：检查金额是否可用，以及提交所选优惠劵
 */
public interface AmountListener {

    /**
     * 所选优惠劵的总金额是否在允许范围内
     */
    boolean checkAmount(double value);

    /**
     * 提交所选优惠劵（逗号分隔的编号）及总金额；"-101"和负金额表示不使用优惠劵
     */
    void submitAmount(String tradeNo, double money);
}
