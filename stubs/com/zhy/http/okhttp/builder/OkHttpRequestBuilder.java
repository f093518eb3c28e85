// Stand-in for okhttputils (com.zhy.http.okhttp): common part of the request builders; each
// setter returns the concrete builder type. A null header or param value is sent as "".
package com.zhy.http.okhttp.builder;

import com.zhy.http.okhttp.request.RequestCall;

import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Request;

public abstract class OkHttpRequestBuilder<T extends OkHttpRequestBuilder<T>> {
    protected String url;
    protected Object tag;
    protected final Map<String, String> headers = new LinkedHashMap<>();
    protected final Map<String, String> params = new LinkedHashMap<>();

    @SuppressWarnings("unchecked")
    private T self() {
        return (T) this;
    }

    public T url(String url) {
        this.url = url;
        return self();
    }

    public T tag(Object tag) {
        this.tag = tag;
        return self();
    }

    public T addHeader(String key, String value) {
        headers.put(key, value == null ? "" : value);
        return self();
    }

    public T addParams(String key, String value) {
        params.put(key, value == null ? "" : value);
        return self();
    }

    /** Builds the okhttp3 request (an invalid url throws IllegalArgumentException here). */
    public RequestCall build() {
        Request.Builder b = new Request.Builder().tag(tag);
        for (Map.Entry<String, String> h : headers.entrySet()) b.header(h.getKey(), h.getValue());
        return new RequestCall(buildRequest(b));
    }

    protected abstract Request buildRequest(Request.Builder b);
}
