// Replacement for LiteHttp (not served by the registries): a GET whose body is read as text.
package com.litesuits.http.request;

import com.litesuits.http.listener.HttpListener;

public class StringRequest {
    private final String url;
    private HttpListener<String> httpListener;

    public StringRequest(String url) {
        this.url = url;
    }

    public StringRequest setHttpListener(HttpListener<String> httpListener) {
        this.httpListener = httpListener;
        return this;
    }

    public HttpListener<String> getHttpListener() {
        return httpListener;
    }

    public String getUrl() {
        return url;
    }
}
