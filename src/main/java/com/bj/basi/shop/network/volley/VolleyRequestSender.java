/*
 * Sends GET and POST calls through the shared Volley queue and routes each outcome to one
 * ResponseCallback method. Both send paths need VolleyManager.init to have run, and both do
 * nothing when the callback is null. When no network is available they post a NetworkError event
 * on EventBus and send nothing; the allow-offline path still sends when the URL is exactly the
 * full-screen ads endpoint. GET params go into the query string, and POST params become form
 * fields through VolleyJsonRequest. Code 0 goes to onSuccess, any other code to onFailure, and a
 * Volley error to onNetworkError.
 */
package com.bj.basi.shop.network.volley;

import android.net.Uri;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.bj.basi.shop.event.NetworkError;
import com.bj.common.util.AppUtils;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import org.greenrobot.eventbus.EventBus;

import java.util.Map;

public class VolleyRequestSender {

    /**
     * These match Volley's Request.Method values for GET (0) and POST (1), because httpMethod is
     * passed straight to the request.
     */
    private static final int METHOD_GET = 0;
    private static final int METHOD_POST = 1;

    private static VolleyRequestSender instance;

    private VolleyRequestSender() {
    }

    public static synchronized VolleyRequestSender getInstance() {
        if (instance == null) {
            instance = new VolleyRequestSender();
        }
        return instance;
    }

    /**
     * Values must be Strings, or the cast throws ClassCastException. Keys are appended as given,
     * values URL-encoded. For {a=1, b=2} the result is url + "?a=1&b=2", in map iteration
     * order. A null or empty map returns url unchanged.
     */
    private String buildUrl(String url, Map<String, Object> params) {
        String parmasStr = "";
        if (params != null && !params.isEmpty()) {
            String tempParamsStr = "";
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                tempParamsStr += "&" + entry.getKey() + "=" + Uri.encode((String) entry.getValue());
            }
            // Drops the '&' placed before the first pair.
            parmasStr = tempParamsStr.substring(1, tempParamsStr.length());
            parmasStr = "?" + parmasStr;
        }
        return url + parmasStr;
    }

    private void sendRequest(String url, int httpMethod,
                             Map<String, Object> params, final ResponseCallback callback) {
        // With a null callback nothing is checked, logged or sent.
        if (callback != null) {
            boolean isNetworkAvailable = AppUtils.isNetworkAvailable(VolleyManager
                    .getInstance().getContext());
            if (!isNetworkAvailable) {
                // No request is queued here, and the callback receives no call.
                EventBus.getDefault().post(new
                        NetworkError());
            } else {
                if (httpMethod == METHOD_GET) {
                    url = buildUrl(url, params);
                }

                // Logs the full URL, including any query string, at error level.
                Log.e("URL=", url);

                if (params != null) {
                    Log.e("param=", JSON.toJSONString(params));
                }

                VolleyJsonRequest request = new VolleyJsonRequest(httpMethod, url, params,
                        new Response.Listener<VolleyResponse>() {
                            @Override
                            public void onResponse(VolleyResponse response) {
                                // isSuccess is true only for code 0, so a body with no code field
                                // also counts as success.
                                if (response.isSuccess()) {
                                    callback.onSuccess(response);
                                } else {
                                    Integer errorCode = response.getErrorCode();
                                    // Uses the mapped message when it is non-empty, else the
                                    // errorMessage that parseBody read.
                                    String message = AppUtils.isEmpty(response.getMessage()) ? response
                                            .getErrorMessage() : response.getMessage();
                                    callback.onFailure(errorCode, message);
                                }
                            }

                        }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Every Volley error is reported with the fixed code 500 and this text,
                        // whatever its cause.
                        callback.onNetworkError(500, "Network Error!");
                    }
                });
                // The first attempt waits 15000 ms and up to 2 retries follow, so a request is
                // tried at most three times.
                request.setRetryPolicy(new DefaultRetryPolicy(
                        15000, 2, 1F));
                VolleyManager.getInstance().add(request);
            }
        }
    }


    private void sendRequestAllowOffline(String url, int httpMethod,Map<String, Object> params, final ResponseCallback callback) {
        if (callback != null) {
            boolean isNetworkAvailable = AppUtils.isNetworkAvailable(VolleyManager.getInstance().getContext());
            // The check runs before buildUrl adds a query string, so the caller's url must equal
            // this text exactly. Only then does the request go out while the network is reported
            // unavailable.
            if (!isNetworkAvailable && !"http://app.shop.example/api/basal/getFullScreenAds".equals(url)) {
                EventBus.getDefault().post(new NetworkError());
            } else {
                if (httpMethod == METHOD_GET) {
                    url = buildUrl(url, params);
                }

                Log.e("URL=", url);

                if (params != null) {
                    Log.e("param=", JSON.toJSONString(params));
                }

                VolleyJsonRequest request = new VolleyJsonRequest(httpMethod, url, params,
                        new Response.Listener<VolleyResponse>() {
                            @Override
                            public void onResponse(VolleyResponse response) {
                                if (response.isSuccess()) {
                                    callback.onSuccess(response);
                                } else {
                                    Integer errorCode = response.getErrorCode();
                                    String message = AppUtils.isEmpty(response.getMessage()) ? response
                                            .getErrorMessage() : response.getMessage();
                                    callback.onFailure(errorCode, message);
                                }
                            }

                        }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Uses the same code 500 as sendRequest, but with an empty message.
                        callback.onNetworkError(500, "");
                    }
                });
                // Uses a 5000 ms first timeout here, against 15000 in sendRequest.
                request.setRetryPolicy(new DefaultRetryPolicy(5000, 2, 1F));
                VolleyManager.getInstance().add(request);
            }
        }
    }

    /**
     * The allow-offline variants differ from get and post only in the ads exemption, the shorter
     * timeout and the empty network-error text.
     */
    public void postAllowOffline(String url, Map<String, Object> params, final ResponseCallback callback){
        sendRequestAllowOffline(url, METHOD_POST, params, callback);
    }

    public void getAllowOffline(String url, Map<String, Object> params, final ResponseCallback callback){
        sendRequestAllowOffline(url, METHOD_GET, params, callback);
    }

    public void get(String url, Map<String, Object> params,
                    ResponseCallback callback) {
        sendRequest(url, METHOD_GET, params, callback);
    }

    public void post(String url, Map<String, Object> params,
                     ResponseCallback callback) {
        sendRequest(url, METHOD_POST, params, callback);
    }

}
