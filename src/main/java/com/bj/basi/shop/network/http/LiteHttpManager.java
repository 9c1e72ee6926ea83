/*
 * Holds one shared LiteHttp client built on the Apache HTTP client. It turns on debug output,
 * network detection and statistics, sets a fixed user agent, and sets both timeouts to 10000.
 * Callers reach it through getInstance and then getLiteHttp.
 */
package com.bj.basi.shop.network.http;

import android.content.Context;

import com.litesuits.http.HttpConfig;
import com.litesuits.http.LiteHttp;

public class LiteHttpManager {
    private LiteHttp liteHttp;
    private static LiteHttpManager instance;

    private LiteHttpManager(Context context) {
        HttpConfig config = new HttpConfig(context).setDebugged(true)
                .setDetectNetwork(true).setDoStatistics(true).setUserAgent("Mozilla/5.0 (...)") // 设置浏览器标识。
                .setTimeOut(10000, 10000); // 设置超时时间
        liteHttp = LiteHttp.newApacheHttpClient(config);
    }

    /**
     * Only the context from the first call builds the client; contexts passed later are ignored.
     */
    public static synchronized LiteHttpManager getInstance(Context context) {
        if (instance == null) {
            instance = new LiteHttpManager(context);
        }
        return instance;
    }

    public LiteHttp getLiteHttp() {
        return this.liteHttp;
    }


}
