// Replacement for LiteHttp (not served by the registries): the answer of a request.
package com.litesuits.http.listener;

import com.litesuits.http.exception.HttpException;
import com.litesuits.http.response.Response;

public interface HttpListener<T> {
    void onSuccess(T data, Response<T> response);

    void onFailure(HttpException e, Response<T> response);
}
