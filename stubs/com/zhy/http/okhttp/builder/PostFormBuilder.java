// Stands in for com.zhy.http.okhttp.builder.PostFormBuilder of okhttputils (not served by any registry):
// a POST request whose params are sent as an application/x-www-form-urlencoded body.
package com.zhy.http.okhttp.builder;

import java.util.Map;

import okhttp3.FormBody;
import okhttp3.Request;

public class PostFormBuilder extends OkHttpRequestBuilder<PostFormBuilder> {

    @Override
    public Request generateRequest() {
        checkUrl();
        FormBody.Builder formBuilder = new FormBody.Builder();
        for (Map.Entry<String, String> param : params.entrySet()) {
            formBuilder.add(param.getKey(), param.getValue());
        }
        return new Request.Builder().url(url).post(formBuilder.build()).build();
    }
}
