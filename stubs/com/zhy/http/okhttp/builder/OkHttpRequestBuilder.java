// Stands in for com.zhy.http.okhttp.builder.OkHttpRequestBuilder of okhttputils (not served by any registry):
// the shared part of the GET / POST-form builders (url, addParams, build).
package com.zhy.http.okhttp.builder;

import com.zhy.http.okhttp.request.RequestCall;

import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Request;

/**
 * 请求构造器：记录地址和参数，build() 得到可执行的 RequestCall。
 */
public abstract class OkHttpRequestBuilder<T extends OkHttpRequestBuilder<T>> {

    protected String url;
    // 保持参数加入的顺序
    protected final Map<String, String> params = new LinkedHashMap<>();

    public T url(String url) {
        this.url = url;
        return self();
    }

    public T addParams(String key, String val) {
        params.put(key, val);
        return self();
    }

    public RequestCall build() {
        return new RequestCall(this);
    }

    /**
     * 按记录的地址和参数生成 okhttp 请求；地址为空或无法解析时抛 IllegalArgumentException。
     */
    public abstract Request generateRequest();

    protected void checkUrl() {
        if (url == null) {
            throw new IllegalArgumentException("url can not be null.");
        }
    }

    @SuppressWarnings("unchecked")
    private T self() {
        return (T) this;
    }
}
