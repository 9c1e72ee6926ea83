/*
 * A JavaScript bridge lets the web page start a payment with a JSON string holding channelId and
 * orderNo, plus the name of a page callback. payment() saves both arguments in fields, hands them
 * to the WebViewActivity, then picks a path by channelId. Channel 1 asks the server for the order
 * amount and sends message 2002. Channel 2 gets order info from the server, runs the Alipay SDK on
 * a worker thread and sends message 2001 with a mapped result code. Channel 3 checks that WeChat
 * is installed, fetches prepay data and sends a WeChat PayReq; failures go out as WechatPayEvent
 * on EventBus. The params and callbackName fields are shared and overwritten by each call, so a
 * pending result carries whatever the latest call stored.
 */
package com.bj.basi.shop.bridge;

import android.app.Activity;
import android.os.Message;
import android.util.Log;
import android.webkit.JavascriptInterface;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.PayTask;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.bj.basi.shop.event.WechatPayEvent;
import com.bj.basi.shop.main.ui.activity.WebViewActivity;
import com.bj.basi.shop.network.volley.DefaultResponseCallback;
import com.bj.basi.shop.network.volley.VolleyRequestSender;
import com.bj.basi.shop.network.volley.VolleyResponse;
import com.bj.common.handler.MessageHandler;
import com.bj.common.util.AppUtils;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class PaymentBridge {

    /**
     * payment() casts this to WebViewActivity, so the bridge only works when it is built with one.
     */
    private Activity activity;

    /**
     * Carries every outcome: message 2001 for pay results, message 2002 for order amounts, and
     * runnables that post EventBus events.
     */
    private MessageHandler handler;

    /**
     * Overwritten by each payment() call and read later by the async callbacks when they finish,
     * not when they were started.
     */
    private String callbackName;

    private String params;

    private IWXAPI wxApi;

    public PaymentBridge(Activity activity) {
        this.activity = activity;
        handler = new MessageHandler(activity);

        // Created and registered once per bridge so that requestWechatPayment can call sendReq
        // without further setup.
        wxApi = WXAPIFactory.createWXAPI(this.activity, null);
        wxApi.registerApp("YOUR_WECHAT_APP_ID");
    }

    /**
     * 获取订单金额
     */
    private void fetchOrderAmount(final String orderNo) {
        Map<String, Object> params = new LinkedHashMap<>();
        params.put("orderNo", orderNo);
        VolleyRequestSender.getInstance().get("https://app.shop.example/api/wallet/getOrderAmount", params, new DefaultResponseCallback() {
            @Override
            public void onSuccess(VolleyResponse rsp) {
                // The 2002 message pairs the requested order number with the server's data under
                // the key "fee".
                Map<String, Object> result = new HashMap<>();
                result.put("orderNo", orderNo);
                result.put("fee", rsp.getData());
                Message msg = new Message();
                msg.what = 2002;
                msg.obj = result;

                handler.sendMessage(msg);
            }

            @Override
            public void onNetworkError(int statusCode, String returnMsg) {
                onFailure(statusCode, returnMsg);
            }

            @Override
            public void onFailure(int statusCode, String message) {
                // the page's callback hears of the failure as an Alipay one does: -1
                Map<String, String> resultData = new HashMap<>();
                resultData.put("callback", PaymentBridge.this.callbackName);
                resultData.put("result", "-1");
                Message msg = new Message();
                msg.what = 2001;
                msg.obj = resultData;
                handler.sendMessage(msg);
            }
        });
    }

    /**
     * 请求微信支付
     */
    private void requestWechatPayment(String orderNo) {
        Map<String, Object> params = new LinkedHashMap<>();
        params.put("orderNo", orderNo);
        VolleyRequestSender.getInstance().post("https://app.shop.example/api/wallet/wxPayAppRequest", params, new DefaultResponseCallback() {
            @Override
            public void onFailure(int statusCode, String message) {
                // Both failure paths post WechatPayEvent(-1) through the handler, while payment()
                // posts -3 when WeChat is missing.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        EventBus.getDefault().post(new WechatPayEvent(-1));
                    }
                });
            }

            @Override
            public void onSuccess(VolleyResponse rsp) {

                // 调用支付
                JSONObject jsonObject = JSON.parseObject(rsp.getData());
                PayReq request = new PayReq();
                request.appId = jsonObject.getString("appid");
                request.partnerId = jsonObject.getString("partnerid");
                request.prepayId = jsonObject.getString("prepayid");
                request.nonceStr = jsonObject.getString("noncestr");
                request.timeStamp = jsonObject.getString("timestamp");
                request.packageValue = jsonObject.getString("package");
                request.sign = jsonObject.getString("sign");
                request.extData = "app data";

                // The payment outcome does not come back through this method; only the request
                // failures above raise an event here.
                wxApi.sendReq(request);
            }

            @Override
            public void onNetworkError(int statusCode, String returnMsg) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        EventBus.getDefault().post(new WechatPayEvent(-1));
                    }
                });
            }
        });
    }

    /**
     * 请求支付宝支付
     */
    private void requestAlipayPayment(String orderNo) {
        Map<String, Object> params = new LinkedHashMap<>();
        params.put("orderNo", orderNo);
        // Only onSuccess is overridden, so failures fall to DefaultResponseCallback's own handling
        // and this method sends no 2001 message for them.
        VolleyRequestSender.getInstance().post("https://app.shop.example/api/wallet/alipayTradeAppRequest", params, new DefaultResponseCallback() {
            @Override
            public void onSuccess(VolleyResponse rsp) {
                runAlipayTask(rsp.getData());
            }
        });
    }

    /**
     * 使用 AlipaySDK 支付
     */
    private void runAlipayTask(final String orderInfo) {
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                PayTask alipay = new PayTask(activity);
                // payV2 blocks until the Alipay flow ends, which is why this runs on the thread
                // started below.
                Map<String, String> result = alipay.payV2(orderInfo, true);

                Map<String, String> resultData = new HashMap<>();

                // These fields are read when the thread reaches this point, so a payment() call
                // made in the meantime changes what is reported.
                resultData.put("param", PaymentBridge.this.params);
                resultData.put("callback", PaymentBridge.this.callbackName);

                /*
                9000  -> -0
                6001  -> -2
                其他   -> -1
                 */
                Log.e("result=", JSON.toJSONString(result));
                String resultStatus;
                // A status of "4000", or no resultStatus key at all (get returns null), falls
                // through to "-1".
                if ("6001".equals(result.get("resultStatus"))) {
                    resultStatus = "-2";
                } else if ("9000".equals(result.get("resultStatus"))) {
                    resultStatus = "-0";
                } else {
                    resultStatus = "-1";
                }
                resultData.put("result", resultStatus);

                Message msg = new Message();
                msg.what = 2001;
                msg.obj = resultData;
                handler.sendMessage(msg);
            }
        };

        // 异步调用
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * 支付相关
     */
    @JavascriptInterface
    public void payment(final String params, String callback) {
        this.params = params;
        this.callbackName = callback;
        // A missing channelId key makes getInteger return null, and unboxing that into int throws
        // before any request is made.
        JSONObject jsonObject = JSON.parseObject(params);
        final int channelId = jsonObject.getInteger("channelId");
        final String orderNo = jsonObject.getString("orderNo");

        ((WebViewActivity) activity).setJsCallbacks(this.params, this.callbackName);

        // A channelId other than 1, 2 or 3 only stores the fields and does nothing more.
        switch (channelId) {
            case 1:
                fetchOrderAmount(orderNo);
                break;

            case 2:
                requestAlipayPayment(orderNo);
                break;

            case 3:
                // 判断是否安装微信
                if (!AppUtils.isWeChatInstalled(activity)) {
                    // The -3 event is posted through the handler, and return skips the server
                    // request entirely.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            EventBus.getDefault().post(new WechatPayEvent(-3));
                        }
                    });
                    return;
                }
                requestWechatPayment(orderNo);
                break;
        }
    }
}
