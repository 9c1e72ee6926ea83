/*
 * Receives the outcome of one request: success, a failure code from the server, or a transport
 * error.
 */
package com.bj.basi.shop.network.volley;

public interface ResponseCallback {
    void onFailure(int errorCode, String errorMsg);

    void onSuccess(VolleyResponse response);

    void onNetworkError(int errorCode, String errorMsg);
}
