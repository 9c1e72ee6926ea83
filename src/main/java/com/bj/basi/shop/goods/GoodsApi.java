/*
 * Wraps the shop server's goods, cart, address, currency and order endpoints behind methods that
 * each send one HTTP request and report back through a Callback's onSuccess or onFailure. Two
 * methods, createOrderFromCart and calculateAmount, build a VolleyJsonRequest themselves with a
 * JSON string body, check the response code and add the request to the VolleyManager queue with a
 * 15-second retry policy. The rest hand a parameter map to the VolleyRequestSender singleton and
 * receive a DefaultResponseCallback. Response data is parsed with fastjson into the bean type the
 * callback expects. The class keeps no state of its own; getCurrency also writes into the
 * AppConfig singleton.
 */
package com.bj.basi.shop.goods;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bj.basi.shop.baen.Address;
import com.bj.basi.shop.baen.Cart;
import com.bj.basi.shop.baen.Comment;
import com.bj.basi.shop.baen.GoodsDetail;
import com.bj.basi.shop.baen.GoodsOrder;
import com.bj.basi.shop.baen.OrderAmountBody;
import com.bj.basi.shop.baen.OrderAmountResult;
import com.bj.basi.shop.common.helper.AppConfig;
import com.bj.basi.shop.network.volley.DefaultResponseCallback;
import com.bj.basi.shop.network.volley.VolleyJsonRequest;
import com.bj.basi.shop.network.volley.VolleyManager;
import com.bj.basi.shop.network.volley.VolleyRequestSender;
import com.bj.basi.shop.network.volley.VolleyResponse;
import com.bj.common.callback.Callback;
import com.bj.common.util.AppUtils;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class GoodsApi {

    private static final String GET_GOODS_DETAIL = "https://api.shop.example/api/goods/getGoodsDetail";
    private static final String GET_GOODS_COMMENTS = "https://api.shop.example/api/goods/getGoodsComments";
    private static final String ADD_TO_CART = "https://api.shop.example/api/cart/addCart";
    private static final String CREATE_ORDER = "https://api.shop.example/api/order/createOrder";
    private static final String GET_DEFAULT_ADDRESS = "https://api.shop.example/api/address/getDefaultAddress";
    private static final String CREATE_ORDER_FROM_CART = "https://api.shop.example/api/cart/createOrder";
    //计算商品总额相关信息
    private static final String CALCULATE_AMOUNT = "https://api.shop.example/api/cart/calculateAllKindOfAmount";
    private static final String GET_CURRENCY = "https://api.shop.example/api/basal/getCurrency";


    /**
     * 从购物车中生成订单
     *
     * @param addressId 地址的ID
     * @param isAnony   是否匿名
     * @param remark    备注
     * @param carts     购物车信息
     * @param callback  回调
     */
    public void createOrderFromCart(int addressId, boolean isAnony, String remark, List<Cart> carts, int couponUserId,
                                    final Callback<GoodsOrder> callback) {
        // Each cart line becomes one object with specId, goodsId and count, read through the
        // cart's spec and that spec's goods; carts must not be null, since the for-each would
        // throw NullPointerException, while an empty list sends an empty items array.
        JSONArray array = new JSONArray();
        for (Cart c : carts) {
            JSONObject item = new JSONObject();
            item.put("specId", c.getSpec().getSpecId());
            item.put("goodsId", c.getSpec().getGoods().getGoodsId());
            item.put("count", c.getGoodsNum());
            array.add(item);
        }
        // 参数。
        Map<String, Object> params = new LinkedHashMap<>(5);
        // Numbers go as strings and the anonymity flag as 1 or 0, so isAnony true gives "1"; items
        // stays a JSONArray so it serializes as a nested array rather than a string, and the
        // LinkedHashMap keeps the keys in this order in the body.
        params.put("addressId", String.valueOf(addressId));
        params.put("isAnonymous", String.valueOf(isAnony ? 1 : 0));
        params.put("remark", remark);
        params.put("couponUserId", String.valueOf(couponUserId));
        params.put("items", array);
        // 发起 POST（1）请求。
        VolleyJsonRequest request = new VolleyJsonRequest(Request.Method.POST, CREATE_ORDER_FROM_CART,
                JSON.toJSONString(params),
                new Response.Listener<VolleyResponse>() {
                    @Override
                    public void onResponse(VolleyResponse response) {
                        // The callback receives whatever fastjson makes of the data field; an
                        // empty or null field gives null. A refusal goes to onFailure.
                        if (response.getCode() != 0) {
                            callback.onFailure(response.getMessage());
                        } else {
                            GoodsOrder order = JSON.parseObject(response.getData(), GoodsOrder.class);
                            callback.onSuccess(order);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        // Transport failures such as timeouts or HTTP errors reach the same
                        // onFailure as server refusals, carrying only the exception's message.
                        callback.onFailure(volleyError.getMessage());
                    }
                });
        // 设置新的重试策略
        request.setRetryPolicy(new DefaultRetryPolicy(15 * 1000, 2, 1.0f));
        // The policy above gives 15000 ms per attempt, 2 retries and multiplier 1.0, so the
        // timeout stays at 15 s and up to three attempts, about 45 s, can pass before the error
        // listener runs; it has to be set before the request is added to the queue.
        VolleyManager.getInstance().add(request);
    }


    /**
     * 计算相关金额，包括购物车中商品总价，订单价格等
     *
     * @param body    body
     * @param callback callback
     */
    public void calculateAmount(OrderAmountBody body, final Callback<OrderAmountResult> callback) {
        // The whole OrderAmountBody is serialized by fastjson as the request body, so its bean
        // properties define the JSON keys sent.
        String bodyStr = JSON.toJSONString(body);
        VolleyJsonRequest request = new VolleyJsonRequest(Request.Method.POST, CALCULATE_AMOUNT,
                bodyStr,
                new Response.Listener<VolleyResponse>() {
                    @Override
                    public void onResponse(VolleyResponse response) {
                        // Only code 0 counts as success; any other code forwards the server's
                        // message and skips parsing.
                        if (response.getCode() != 0) {
                            callback.onFailure(response.getMessage());
                        } else {
                            OrderAmountResult result = JSON.parseObject(response.getData(), OrderAmountResult.class);
                            callback.onSuccess(result);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        callback.onFailure(volleyError.getMessage());
                    }
                });
        // 设置新的重试策略
        request.setRetryPolicy(new DefaultRetryPolicy(15 * 1000, 2, 1.0f));
        // Uses the same retry settings as createOrderFromCart, so it can likewise take about 45
        // seconds to fail.
        VolleyManager.getInstance().add(request);
    }

    /**
     * 从地址管理中获取默认地址
     *
     * @param callback 回调函数
     */
    public void getDefaultAddress(final Callback<Address> callback) {
        // No query parameters are sent; the data field is parsed into one Address, and errno is
        // dropped, so callers see only the message text.
        VolleyRequestSender.getInstance().get(GET_DEFAULT_ADDRESS, null, new DefaultResponseCallback() {
            @Override
            public void onSuccess(VolleyResponse response) {
                Address address = JSON.parseObject(response.getData(), Address.class);
                callback.onSuccess(address);
            }

            @Override
            public void onFailure(int errno, String errmsg) {
                callback.onFailure(errmsg);
            }
        });
    }


    /**
     * 获取币种名称
     *
     * @param callback 回调函数
     */
    public void getCurrency(final Callback<String> callback) {
        VolleyRequestSender.getInstance().getAllowOffline(GET_CURRENCY, null, new DefaultResponseCallback() {
            @Override
            public void onSuccess(VolleyResponse response) {
                // The currency is stored in AppConfig before the callback runs, so code reached
                // from onSuccess already reads the new value; the data string is passed on
                // unparsed.
                AppConfig.getInstance().setCurrency(response.getData());
                callback.onSuccess(response.getData());
            }

            @Override
            public void onFailure(int errno, String errmsg) {
                callback.onFailure(errmsg);
            }
        });
    }

    /**
     * 获取商品详情
     *
     * @param goodsId  商品id
     * @param callback 回调函数
     */
    public void getGoodsDetail(int goodsId, final Callback<GoodsDetail> callback) {
        // 参数。
        Map<String, Object> params = new LinkedHashMap<>(1);
        // The id goes as a string in the only query parameter.
        params.put("goodsId", String.valueOf(goodsId));

        VolleyRequestSender.getInstance().getAllowOffline(GET_GOODS_DETAIL, params, new DefaultResponseCallback() {
            @Override
            public void onSuccess(VolleyResponse response) {
                // Assumes the parsed detail and its goods are non-null, since every following line
                // dereferences them.
                GoodsDetail detail = JSON.parseObject(response.getData(), GoodsDetail.class);
                // 汇总非空的商品图片
                List<String> pics = new ArrayList<>();
                // The five picture fields are checked in fixed order and empty ones are skipped;
                // if only picture and picture2 are filled, pics becomes [picture, picture2] with
                // size 2.
                if (!AppUtils.isEmpty(detail.getGoods().getPicture())) {
                    pics.add(detail.getGoods().getPicture());
                }
                if (!AppUtils.isEmpty(detail.getGoods().getPicture1())) {
                    pics.add(detail.getGoods().getPicture1());
                }
                if (!AppUtils.isEmpty(detail.getGoods().getPicture2())) {
                    pics.add(detail.getGoods().getPicture2());
                }
                if (!AppUtils.isEmpty(detail.getGoods().getPicture3())) {
                    pics.add(detail.getGoods().getPicture3());
                }
                if (!AppUtils.isEmpty(detail.getGoods().getPicture4())) {
                    pics.add(detail.getGoods().getPicture4());
                }
                // setPics gets a new list on every load, empty when all five fields are empty.
                detail.getGoods().setPics(pics);

                callback.onSuccess(detail);
            }

            @Override
            public void onFailure(int errno, String errmsg) {
                callback.onFailure(errmsg);
            }
        });
    }


    /**
     * 获取商品评价
     *
     * @param goodsId    商品id
     * @param searchType 评价类型
     * @param callback   回调函数
     */
    public void getComments(int goodsId, int searchType, int offset, final Callback<List<Comment>> callback) {
        // 参数。
        Map<String, Object> params = new LinkedHashMap<>(4);
        params.put("goodsId", String.valueOf(goodsId));
        params.put("searchType", String.valueOf(searchType));
        // Page size is fixed at 10 here; callers move through pages by passing the offset, for
        // example offset 20 for the third page of 10.
        params.put("limit", String.valueOf(10));
        params.put("offset", String.valueOf(offset));

        VolleyRequestSender.getInstance().getAllowOffline(GET_GOODS_COMMENTS, params, new DefaultResponseCallback() {
            @Override
            public void onSuccess(VolleyResponse response) {
                // The data field is read as a JSON array of Comment objects.
                List<Comment> comments = JSON.parseArray(response.getData(), Comment.class);
                callback.onSuccess(comments);
            }

            @Override
            public void onFailure(int errno, String errmsg) {
                callback.onFailure(errmsg);
            }
        });
    }

    /**
     * 将商品添加到购物车
     *
     * @param goodsId  商品id
     * @param specId   商品规格id
     * @param callback 回调函数
     */
    public void addToCart(int goodsId, int specId, final Callback<Object> callback) {
        // 参数。
        Map<String, Object> params = new LinkedHashMap<>(4);
        params.put("goodsId", String.valueOf(goodsId));
        params.put("specId", String.valueOf(specId));
        // Always adds a quantity of 1; the response data is ignored and the callback gets null on
        // success.
        params.put("goodsNum", String.valueOf(1));

        VolleyRequestSender.getInstance().post(ADD_TO_CART, params, new DefaultResponseCallback() {
            @Override
            public void onSuccess(VolleyResponse response) {
                callback.onSuccess(null);
            }

            @Override
            public void onFailure(int errno, String errmsg) {
                callback.onFailure(errmsg);
            }
        });
    }

    /**
     * 立即购买生成订单
     *
     * @param addressId 地址
     * @param goodsId   商品id
     * @param specId    商品规格id
     * @param count     商品数目
     * @param isAnony   是否匿名
     * @param callback  回调函数
     */
    public void createOrder(int addressId, int goodsId, int specId, int count, boolean isAnony, String remark,
                            int couponUserId, final Callback<GoodsOrder> callback) {
        Map<String, Object> params = new LinkedHashMap<>(7);
        // Single-item order: this parameter map goes to VolleyRequestSender.post, unlike
        // createOrderFromCart, which builds its own JSON body and retry policy.
        params.put("addressId", String.valueOf(addressId));
        params.put("goodsId", String.valueOf(goodsId));
        params.put("specId", String.valueOf(specId));
        params.put("count", String.valueOf(count));
        params.put("isAnonymous", String.valueOf(isAnony ? 1 : 0));
        params.put("remark", remark);
        params.put("couponUserId", String.valueOf(couponUserId));

        VolleyRequestSender.getInstance().post(CREATE_ORDER, params, new DefaultResponseCallback() {
            @Override
            public void onSuccess(VolleyResponse response) {
                // Parsed into the same GoodsOrder type as the cart path, so both order methods
                // hand callers the same shape.
                GoodsOrder order = JSON.parseObject(response.getData(), GoodsOrder.class);
                callback.onSuccess(order);
            }

            @Override
            public void onFailure(int errno, String errmsg) {
                callback.onFailure(errmsg);
            }
        });
    }
}
