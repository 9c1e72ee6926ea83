/*
 * Stand-in for LiteHttp's HttpException (see com.litesuits.http.HttpConfig).
 */
package com.litesuits.http.exception;

public class HttpException extends Exception {
    public HttpException(String message) {
        super(message);
    }
}
