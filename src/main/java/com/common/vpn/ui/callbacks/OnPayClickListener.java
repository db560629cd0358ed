/*
 * Reports which plan item the user tapped to buy.
 */
package com.common.vpn.ui.callbacks;

import com.common.vpn.ui.enumeration.PayItemModel;

/**
 * 点击购买套餐
 */
public interface OnPayClickListener {

    void onPayClick(PayItemModel payModel);
}
