/*
 * Requests promotions from a fixed endpoint through the shared Volley sender, with offline
 * responses allowed. It parses the response data into SaleInfo objects and passes them to the
 * caller's callback. Business failures and network errors both reach the caller as the error
 * description only, and the numeric code is dropped.
 */
package com.bj.basi.shop.sale;

import com.alibaba.fastjson.JSON;
import com.bj.basi.shop.baen.SaleInfo;
import com.bj.basi.shop.network.volley.DefaultResponseCallback;
import com.bj.basi.shop.network.volley.VolleyRequestSender;
import com.bj.basi.shop.network.volley.VolleyResponse;
import com.bj.common.callback.Callback;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class SaleApi {

    public void loadSales(final Callback<List<SaleInfo>> callback) {
        Map<String, Object> params = new LinkedHashMap<>(2);
        // Both paging values are sent as strings, and the LinkedHashMap keeps them in the order
        // they were put.
        params.put("limit", "1");
        params.put("offset", "0");
        VolleyRequestSender.getInstance().getAllowOffline("http://app.shop.example/api/promotion/getPromotions",
                params, new DefaultResponseCallback() {
            @Override
            public void onSuccess(VolleyResponse response) {
                // The response data is read as a JSON array of SaleInfo.
                List<SaleInfo> sales = JSON.parseArray(response.getData(), SaleInfo.class);
                callback.onSuccess(sales);
            }

            @Override
            public void onFailure(int errorCode, String errorDesc) {
                callback.onFailure(errorDesc);
            }

            @Override
            public void onNetworkError(int errorCode, String errorDesc) {
                callback.onFailure(errorDesc);
            }
        });
    }

}
