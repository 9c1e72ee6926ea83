/*
 * Stand-in for LiteHttp's HttpListener (see com.litesuits.http.HttpConfig): the result of a
 * request, delivered on the main thread.
 */
package com.litesuits.http.listener;

import com.litesuits.http.exception.HttpException;
import com.litesuits.http.response.Response;

public abstract class HttpListener<T> {

    public HttpListener(boolean runOnUiThread, boolean readingNotify, boolean uploadingNotify) {
    }

    public void onSuccess(T data, Response<T> response) {
    }

    public void onFailure(HttpException e, Response<T> response) {
    }
}
