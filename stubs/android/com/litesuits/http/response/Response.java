/*
 * Stand-in for LiteHttp's Response (see com.litesuits.http.HttpConfig): the status and text of an answer.
 */
package com.litesuits.http.response;

import com.litesuits.http.request.StringRequest;

public class Response<T> {
    private final StringRequest request;
    public int code;
    public T result;

    public Response(StringRequest request) {
        this.request = request;
    }

    public void printInfo() {
        System.out.println("LiteHttp " + request.getMethod() + " " + request.getUri() + " -> " + code);
    }
}
