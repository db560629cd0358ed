/*
 * Removes every "_bt" anywhere in a username, not only a trailing one, so "a_btb" becomes "ab".
 */
package com.common.vpn.account;

/**
 * 去掉用户名中的_bt标记
 */
public class BtSuffixRemover {

    /**
     * 删除用户名中所有的_bt
     */
    public static final String stripBtSuffix(String username) {
        return username.replace("_bt", "");
    }

}
