/*
 * Delivers an asynchronous result as a code, a message and data.
 */
package com.common.vpn.ui.callbacks;

/**
 * 异步加载结果的回调
 *
 * @param <T> 结果数据类型
 */
public interface LoadCallback<T> {

    void onResult(int code, String msg, T data);
}
