/*
 * Stand-in for LiteHttp's HttpMethods (see com.litesuits.http.HttpConfig).
 */
package com.litesuits.http.request.param;

public enum HttpMethods {
    Get, Post
}
