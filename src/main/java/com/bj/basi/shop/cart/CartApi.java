/*
 * Client for the store server's cart endpoints. Each method sends one request through the
 * VolleyRequestSender singleton, except updateCarts, which sends one per cart. Results go back
 * through a shared Callback: onFailure gets only the message, and onSuccess gets the response data
 * parsed with fastjson, null for calls with no result, or a promotion name.
 */
package com.bj.basi.shop.cart;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bj.basi.shop.baen.BasiCart;
import com.bj.basi.shop.network.volley.DefaultResponseCallback;
import com.bj.basi.shop.network.volley.VolleyRequestSender;
import com.bj.basi.shop.network.volley.VolleyResponse;
import com.bj.common.callback.Callback;
import com.bj.common.util.AppUtils;

import java.util.LinkedHashMap;
import java.util.List;

public class CartApi {

    /**
     * Appends "id," for each id and then cuts the last character, so [3, 7] builds "3,7," and
     * returns "3,7". An empty list reaches substring(0, -1), which throws
     * StringIndexOutOfBoundsException.
     */
    private String joinIds(List<Integer> ids){

        String cartIds = "";
        for (int i=0;i<ids.size();i++){
            cartIds = cartIds + String.valueOf(ids.get(i))+",";
        }
        cartIds = cartIds.substring(0,cartIds.length()-1);

        return cartIds;
    }

    public void loadCart(final Callback<List<BasiCart>> callback){

        // GET with no parameters. The data field is parsed as a JSON array of BasiCart.
        VolleyRequestSender.getInstance().get("http://app.store.example/api/cart/getUserCart", null, new DefaultResponseCallback() {
            @Override
            public void onFailure(int statusCode, String message) {
                callback.onFailure(message);
            }

            @Override
            public void onSuccess(VolleyResponse response) {

                List<BasiCart> carts = JSON.parseArray(response.getData(),BasiCart.class);
                callback.onSuccess(carts);
            }
        });
    }

    public void updateCarts(List<BasiCart> carts, final Callback<BasiCart> callback){

        // Sends one POST per cart and hands the same callback to every request, so it runs for
        // each cart's result rather than once for the whole list. An empty list sends nothing and
        // never calls back.
        for (BasiCart cart:carts){

            LinkedHashMap<String,Object> map = new LinkedHashMap<>();
            // All three values are sent as strings.
            map.put("goodsId", String.valueOf(cart.getGoodsId()));
            map.put("specId",String.valueOf(cart.getSpecId()));
            map.put("goodsNum",String.valueOf(cart.getGoodsNum()));
            VolleyRequestSender.getInstance().post("http://app.store.example/api/cart/updateCart", map, new DefaultResponseCallback() {
                @Override
                public void onFailure(int statusCode, String message) {
                    callback.onFailure(message);
                }

                @Override
                public void onSuccess(VolleyResponse response) {
                    BasiCart cart = JSON.parseObject(response.getData(),BasiCart.class);
                    callback.onSuccess(cart);
                }
            });
        }
    }

    public void clearCart(final Callback<Object> callback){

        VolleyRequestSender.getInstance().post("http://app.store.example/api/cart/clearCart", null, new DefaultResponseCallback() {

            @Override
            public void onFailure(int statusCode, String message) {
                callback.onFailure(message);
            }

            @Override
            public void onSuccess(VolleyResponse response) {
                // The response body is ignored, and success is reported with null.
                callback.onSuccess(null);
            }
        });
    }

    public void removeCarts(List<Integer> ids, final Callback<Object> callback){

        LinkedHashMap<String, Object> map = new LinkedHashMap<>();
        // The ids go to the server as one comma-separated string under cartIds.
        map.put("cartIds", joinIds(ids));

        VolleyRequestSender.getInstance().post("http://app.store.example/api/cart/removeCart", map, new DefaultResponseCallback() {
            @Override
            public void onFailure(int statusCode, String message) {
                callback.onFailure(message);
            }

            @Override
            public void onSuccess(VolleyResponse response) {
                callback.onSuccess(null);
            }
        });
    }

    public void fetchPromotion(final Callback<String> callback){

        VolleyRequestSender.getInstance().getAllowOffline("http://app.store.example/api/basal/getValidPromotion", null, new DefaultResponseCallback() {

            @Override
            public void onFailure(int statusCode, String message) {
                callback.onFailure(message);
            }

            @Override
            public void onSuccess(VolleyResponse response) {

                // promotionTypeFull holds a JSON string nested inside the data, so it is parsed a
                // second time. A null object or an empty string at any step yields "" instead of a
                // failure. For example, {"promotionTypeFull":"{\"name\":\"A\"}"} gives "A".
                JSONObject map = JSON.parseObject(response.getData());
                if (map == null){
                    callback.onSuccess("");
                }else {
                    String promotionTypeFull = map.getString("promotionTypeFull");
                    if (AppUtils.isEmpty(promotionTypeFull)){
                        callback.onSuccess("");
                    }else {
                        JSONObject promotionType = JSON.parseObject(promotionTypeFull);
                        if (promotionType == null){
                            callback.onSuccess("");
                        }else {
                            callback.onSuccess(promotionType.getString("name"));
                        }
                    }
                }
            }
        });
    }
}
