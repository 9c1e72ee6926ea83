/*
 * Implements all three ResponseCallback methods as empty bodies. A caller can pass it when no
 * outcome matters, or extend it and override only some methods.
 */
package com.bj.basi.shop.network.volley;

public class DefaultResponseCallback implements ResponseCallback {
    @Override
    public void onFailure(int errorCode, String errorMsg) {
    }

    @Override
    public void onSuccess(VolleyResponse response) {
    }

    @Override
    public void onNetworkError(int errorCode, String errorMsg) {
    }
}
