/*
 * Implemented by a screen that can veto a tab switch by returning true.
 */
package com.common.vpn.ui.callbacks;

public interface Interceptor {

    boolean intercept();


}
