/*
 * Wraps the shop's address endpoints as asynchronous calls that report through a Callback. Region
 * lookups, the address list, deletion and setting a default go through the VolleyRequestSender
 * singleton with a small parameter map. Adding and updating serialize the Address to JSON with
 * fastjson and queue a VolleyJsonRequest on VolleyManager directly, with their own retry policy.
 * Successful payloads are parsed from VolleyResponse.getData() with fastjson, while failures reach
 * the caller only as a message string, with any error code dropped. The class has no fields, so
 * its methods can be called in any order.
 */
package com.bj.basi.shop.address;

import com.alibaba.fastjson.JSON;
import com.bj.basi.shop.baen.Address;
import com.bj.basi.shop.baen.AddressArea;
import com.bj.basi.shop.network.volley.DefaultResponseCallback;
import com.bj.basi.shop.network.volley.VolleyJsonRequest;
import com.bj.basi.shop.network.volley.VolleyManager;
import com.bj.basi.shop.network.volley.VolleyRequestSender;
import com.bj.basi.shop.network.volley.VolleyResponse;
import com.bj.common.callback.Callback;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class AddressApi {

    /**
     * Fetches the top-level regions with no parameters. A server-reported failure and a network
     * error are both forwarded as callback.onFailure with only the message, and the success data
     * is parsed as a JSON array of AddressArea.
     */
    public void loadProvinces(final Callback<List<AddressArea>> callback) {
        VolleyRequestSender.getInstance().getAllowOffline("http://app.mall.example/api/basal/getDistrictFirst", null, new DefaultResponseCallback() {
            @Override
            public void onFailure(int errorCode, String msg) {
                callback.onFailure(msg);
            }

            @Override
            public void onNetworkError(int errorCode, String msg) {
                callback.onFailure(msg);
            }

            @Override
            public void onSuccess(VolleyResponse response) {
                List<AddressArea> list = JSON.parseArray(response.getData(), AddressArea.class);
                callback.onSuccess(list);
            }
        });
    }

    /**
     * Fetches the children of one region, sending the id as the parentId parameter in string form,
     * so 110 goes out as "110". The result is parsed and reported exactly as in loadProvinces.
     */
    public void loadDistricts(int districtId, final Callback<List<AddressArea>> callback){
        // Capacity 1 because only one entry is ever put in, and LinkedHashMap keeps the parameters
        // in insertion order.
        Map<String, Object> params = new LinkedHashMap<>(1);
        params.put("parentId", String.valueOf(districtId));
        VolleyRequestSender.getInstance().getAllowOffline("http://app.mall.example/api/basal/getDistrictByParentId", params, new DefaultResponseCallback() {
            @Override
            public void onFailure(int errorCode, String msg) {
                callback.onFailure(msg);
            }

            @Override
            public void onNetworkError(int errorCode, String msg) {
                callback.onFailure(msg);
            }

            @Override
            public void onSuccess(VolleyResponse response) {
                List<AddressArea> list = JSON.parseArray(response.getData(), AddressArea.class);
                callback.onSuccess(list);
            }
        });
    }

    /**
     * Adds an address by posting the whole Address as a JSON body. The response code decides the
     * outcome, so a delivered response with a non-zero code still reports failure with the
     * server's message.
     */
    public void addAddress(Address address, final Callback<Address> callback){
        String data = JSON.toJSONString(address);
        VolleyJsonRequest request = new VolleyJsonRequest(Request.Method.POST, "http://app.mall.example/api/address/addAddress",
                data, new Response.Listener<VolleyResponse>() {
            @Override
            public void onResponse(VolleyResponse response) {
                if (response.getCode() != 0){
                    callback.onFailure(response.getMessage());
                } else {
                    // On code 0 the caller receives the Address parsed from the response data,
                    // which is the server's copy and not the object that was passed in.
                    callback.onSuccess(JSON.parseObject(response.getData(), Address.class));
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Volley-level errors such as timeouts or HTTP error statuses end here, and only
                // the error's message is passed on.
                callback.onFailure(volleyError.getMessage());
            }
        });
        // A 15000 ms initial timeout with 2 retries allows up to 3 attempts. Volley grows the
        // timeout by timeout × multiplier on each retry, so 1.0 doubles it: 15 s, then 30 s, then
        // 60 s.
        request.setRetryPolicy(new DefaultRetryPolicy(15 * 1000, 2, 1.0f));
        VolleyManager.getInstance().add(request);
    }

    /**
     * Loads the saved address list with a plain get and parses the data as a JSON array of
     * Address, forwarding both failure kinds as in loadProvinces.
     */
    public void loadAddressList(final Callback<List<Address>> callback){
        VolleyRequestSender.getInstance().get("http://app.mall.example/api/address/getAddressList", null, new DefaultResponseCallback() {
            @Override
            public void onFailure(int errorCode, String msg) {
                callback.onFailure(msg);
            }

            @Override
            public void onNetworkError(int errorCode, String msg) {
                callback.onFailure(msg);
            }

            @Override
            public void onSuccess(VolleyResponse response) {
                List<Address> addresses = JSON.parseArray(response.getData(), Address.class);
                callback.onSuccess(addresses);
            }
        });
    }

    /**
     * Deletes by id, sent as userAddressId. On success the caller gets back the same id it passed
     * in rather than anything from the response, so it can drop that entry locally.
     */
    public void deleteAddress(final int addressId, final Callback<Integer> callback){
        Map<String, Object> params = new LinkedHashMap<>(1);
        params.put("userAddressId", String.valueOf(addressId));
        VolleyRequestSender.getInstance().post("http://app.mall.example/api/address/deleteAddress", params, new DefaultResponseCallback() {
            @Override
            public void onFailure(int errorCode, String msg) {
                callback.onFailure(msg);
            }

            @Override
            public void onSuccess(VolleyResponse response) {
                callback.onSuccess(addressId);
            }
        });
    }


    /**
     * Uses the same request flow and retry policy as addAddress. On success, however, the caller
     * receives the Address it submitted, because the response data is never parsed.
     */
    public void updateAddress(final Address address, final Callback<Address> callback){
        String data = JSON.toJSONString(address);
        VolleyJsonRequest request = new VolleyJsonRequest(Request.Method.POST, "http://app.mall.example/api/address/updateAddress",
                data, new Response.Listener<VolleyResponse>() {
            @Override
            public void onResponse(VolleyResponse response) {
                if (response.getCode() != 0){
                    callback.onFailure(response.getMessage());
                } else {
                    callback.onSuccess(address);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                callback.onFailure(volleyError.getMessage());
            }
        });
        request.setRetryPolicy(new DefaultRetryPolicy(15 * 1000, 2, 1.0f));
        VolleyManager.getInstance().add(request);
    }


    /**
     * Marks an address as default via userAddressId. Success carries null, so the callback only
     * signals completion.
     */
    public void setDefaultAddress(int addressId, final Callback<Object> callback){
        Map<String, Object> params = new LinkedHashMap<>(1);
        params.put("userAddressId", String.valueOf(addressId));
        VolleyRequestSender.getInstance().post("http://app.mall.example/api/address/setDefaultAddress", params, new DefaultResponseCallback() {
            @Override
            public void onFailure(int errorCode, String msg) {
                callback.onFailure(msg);
            }

            @Override
            public void onSuccess(VolleyResponse response) {
                callback.onSuccess(null);
            }
        });
    }

}
