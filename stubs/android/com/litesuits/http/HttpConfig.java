/*
 * Stand-in for LiteHttp (not served by any registry): real HTTP with the JDK's HttpURLConnection,
 * offering the members the app calls. HttpConfig keeps the timeouts and user agent.
 */
package com.litesuits.http;

import android.content.Context;

public class HttpConfig {
    int connectTimeout = 10000;
    int socketTimeout = 10000;
    String userAgent;

    public HttpConfig(Context context) {
    }

    public HttpConfig setDebugged(boolean debugged) {
        return this;
    }

    public HttpConfig setDetectNetwork(boolean detect) {
        return this;
    }

    public HttpConfig setDoStatistics(boolean statistics) {
        return this;
    }

    public HttpConfig setUserAgent(String userAgent) {
        this.userAgent = userAgent;
        return this;
    }

    public HttpConfig setTimeOut(int connectTimeout, int socketTimeout) {
        this.connectTimeout = connectTimeout;
        this.socketTimeout = socketTimeout;
        return this;
    }
}
