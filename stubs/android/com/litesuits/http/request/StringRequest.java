/*
 * Stand-in for LiteHttp's StringRequest (see com.litesuits.http.HttpConfig): a request whose
 * answer is read as text.
 */
package com.litesuits.http.request;

import com.litesuits.http.listener.HttpListener;
import com.litesuits.http.request.content.multi.MultipartBody;
import com.litesuits.http.request.param.HttpMethods;

public class StringRequest {
    private final String uri;
    private HttpMethods method = HttpMethods.Get;
    private HttpListener<String> listener;
    private MultipartBody body;

    public StringRequest(String uri) {
        this.uri = uri;
    }

    public StringRequest setMethod(HttpMethods method) {
        this.method = method;
        return this;
    }

    @SuppressWarnings("unchecked")
    public StringRequest setHttpListener(HttpListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Only a MultipartBody can be set in this stub; LiteHttp's StringRequest accepts any HttpBody.
     */
    public StringRequest setHttpBody(MultipartBody body) {
        this.body = body;
        return this;
    }

    public String getUri() {
        return uri;
    }

    public HttpMethods getMethod() {
        return method;
    }

    public HttpListener<String> getHttpListener() {
        return listener;
    }

    public MultipartBody getHttpBody() {
        return body;
    }
}
