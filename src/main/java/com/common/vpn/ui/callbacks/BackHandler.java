/*
 * Lets the current page take over the back key.
 */
package com.common.vpn.ui.callbacks;

/**
 * 由当前页面处理返回键（例如网页内后退）
 */
public interface BackHandler {

    void intercept();
}
