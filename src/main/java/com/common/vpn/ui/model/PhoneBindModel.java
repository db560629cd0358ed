/*
 * Remembers the last SMS code sent for phone binding and when it was set, using time since boot.
 * isAuthNumValid checks that timestamp against a three-minute window, clearAuthNum forgets the
 * code, and getCurrent hands out an independent snapshot.
 */
package com.common.vpn.ui.model;

import android.os.SystemClock;

/**
 * 绑定手机时发出的短信验证码（authnum）及其有效期
 */
public class PhoneBindModel {

    /**
     * 短信验证码有效期：3分钟（与重新获取的倒计时一致）
     */
    private static final long AUTH_NUM_VALID_MILLIS = 3 * 60 * 1000L;

    private int authNum;
    private long authTime;
    private boolean hasAuthNum = false;

    /**
     * 记录新发出的验证码及发出时间
     */
    public void setAuthNum(int authNum) {
        this.authNum = authNum;
        this.authTime = SystemClock.elapsedRealtime();
        // The separate flag records that a code exists, so validity does not depend on authNum
        // being nonzero.
        this.hasAuthNum = true;
    }

    /**
     * 是否已发出验证码且尚未过期
     */
    public boolean isAuthNumValid() {
        if (!hasAuthNum) {
            return false;
        }
        long elapsed = SystemClock.elapsedRealtime() - authTime;
        // A code set at 100000 ms and checked at 250000 ms gives 150000, which is within 180000,
        // so it is valid. Checked at 290000, the elapsed 190000 is past the limit.
        return elapsed >= 0 && elapsed <= AUTH_NUM_VALID_MILLIS;
    }

    /**
     * 清除验证码
     */
    public void clearAuthNum() {
        authNum = 0;
        authTime = 0;
        hasAuthNum = false;
    }

    /**
     * 当前验证码状态的副本
     */
    public PhoneBindModel getCurrent() {
        PhoneBindModel current = new PhoneBindModel();
        current.authNum = authNum;
        current.authTime = authTime;
        current.hasAuthNum = hasAuthNum;
        return current;
    }

    public int getAuthNum() {
        return authNum;
    }
}
