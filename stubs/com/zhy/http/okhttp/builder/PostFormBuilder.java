// Stand-in for okhttputils (com.zhy.http.okhttp): POST request builder, params in a form body.
package com.zhy.http.okhttp.builder;

import java.util.Map;

import okhttp3.FormBody;
import okhttp3.Request;

public class PostFormBuilder extends OkHttpRequestBuilder<PostFormBuilder> {
    @Override
    protected Request buildRequest(Request.Builder b) {
        // Always urlencoded here; okhttputils switches to a multipart body once addFile was used,
        // and this stub has no addFile.
        FormBody.Builder form = new FormBody.Builder();
        for (Map.Entry<String, String> p : params.entrySet()) form.add(p.getKey(), p.getValue());
        return b.url(url).post(form.build()).build();
    }
}
