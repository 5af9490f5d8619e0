// Replacement for LiteHttp (not served by the registries): a request's status and body.
package com.litesuits.http.response;

import android.util.Log;

/**
 * Holds the URL, status and body, and printInfo only logs them.
 */
public class Response<T> {
    private final String url;
    private int statusCode;
    private T result;

    public Response(String url) {
        this.url = url;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public T getResult() {
        return result;
    }

    public void setResult(T result) {
        this.result = result;
    }

    public void printInfo() {
        Log.i("LiteHttp", "GET " + url + " -> " + statusCode + ": " + result);
    }
}
