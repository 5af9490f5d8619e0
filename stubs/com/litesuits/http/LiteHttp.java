// Replacement for LiteHttp (not served by the registries): sends the request's GET off the main
// thread and answers its listener on the main thread.
package com.litesuits.http;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.litesuits.http.exception.HttpException;
import com.litesuits.http.request.StringRequest;
import com.litesuits.http.response.Response;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Each executeAsync starts a new thread for one GET, and a status of 400 or more, or an
 * IOException, becomes an HttpException while the error body is still kept. The answer is posted
 * to the main looper, so the listener runs there, not on the request thread.
 */
public class LiteHttp {
    private final HttpConfig config;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private LiteHttp(HttpConfig config) {
        this.config = config;
    }

    public static LiteHttp newApacheHttpClient(HttpConfig config) {
        return new LiteHttp(config);
    }

    public void executeAsync(final StringRequest request) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Response<String> response = new Response<>(request.getUrl());
                HttpException error = null;
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(request.getUrl()).openConnection();
                    response.setStatusCode(connection.getResponseCode());
                    InputStream in = response.getStatusCode() < 400 ? connection.getInputStream() : connection.getErrorStream();
                    response.setResult(in == null ? "" : read(in));
                    connection.disconnect();
                    if (response.getStatusCode() >= 400) {
                        error = new HttpException("HTTP status " + response.getStatusCode());
                    }
                } catch (IOException e) {
                    error = new HttpException(e);
                }
                if (config.debugged) {
                    Log.d("LiteHttp", "GET " + request.getUrl() + (error == null ? " ok" : " failed: " + error.getMessage()));
                }
                final HttpException failure = error;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (failure == null) {
                            request.getHttpListener().onSuccess(response.getResult(), response);
                        } else {
                            request.getHttpListener().onFailure(failure, response);
                        }
                    }
                });
            }
        }).start();
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toString("UTF-8");
    }
}
