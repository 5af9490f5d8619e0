// Replacement for LiteHttp (not served by the registries): the client's settings; only debugged
// (log each request) is used here.
package com.litesuits.http;

import android.content.Context;

public class HttpConfig {
    boolean debugged;

    public HttpConfig(Context context) {
    }

    public HttpConfig setDebugged(boolean debugged) {
        this.debugged = debugged;
        return this;
    }

    public HttpConfig setDetectNetwork(boolean detectNetwork) {
        return this;
    }

    public HttpConfig setDoStatistics(boolean doStatistics) {
        return this;
    }
}
