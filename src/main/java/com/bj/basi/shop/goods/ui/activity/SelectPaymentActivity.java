/*
 * Shows the order total in dollars and yuan, lets the user pick one of three payment options, and
 * starts an Alipay or WeChat payment for the order passed in the launching Intent. initViews reads
 * the order and asks GoodsAttrPresenter for the exchange rate. showCurrency then renders the price
 * and only then wires up the pay button. Tapping pay posts the order number to the server for the
 * chosen channel: Alipay results come back through a worker thread and handleMessage, while WeChat
 * results arrive as a WechatPayEvent on EventBus. selectedPayment is the shared state read by both
 * the check marks and submitPayment.
 */
package com.bj.basi.shop.goods.ui.activity;

import android.graphics.drawable.Drawable;
import android.os.Message;
import android.support.v7.widget.AppCompatCheckedTextView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.PayTask;
import com.bj.basi.shop.R;
import com.bj.basi.shop.baen.GoodsOrder;
import com.bj.basi.shop.common.ui.BaseActivity;
import com.bj.basi.shop.event.WechatPayEvent;
import com.bj.basi.shop.goods.presenter.GoodsAttrPresenter;
import com.bj.basi.shop.network.volley.DefaultResponseCallback;
import com.bj.basi.shop.network.volley.VolleyRequestSender;
import com.bj.basi.shop.network.volley.VolleyResponse;
import com.bj.common.listener.TouchFeedbackListener;
import com.bj.common.handler.MessageCallback;
import com.bj.common.handler.MessageHandler;
import com.bj.common.util.AppUtils;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.LinkedHashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 选择订单收款信息
 * */

public class SelectPaymentActivity extends BaseActivity implements View.OnClickListener, GoodsAttrPresenter.GoodsAttrView, MessageCallback {

    /**
     * Values of selectedPayment; the third option is held as the literal 2 in showSelectedPayment
     * and onClick.
     */
    private static final int SELECT_WECHAT = 1;
    private static final int SELECT_ALIPAY = 0;

    private AppCompatCheckedTextView alipayCheck;
    private AppCompatCheckedTextView wechatCheck;
    private AppCompatCheckedTextView paypalCheck;

    /**
     * Starts at Alipay, so Alipay shows as selected when the page first renders.
     */
    private int selectedPayment = SELECT_ALIPAY;
    private GoodsAttrPresenter currencyPresenter;

    private IWXAPI wxApi;

    /**
     * Read once in initViews from the "goodsOrder" extra; the price text and every payment request
     * use it, so the activity finishes early when it is absent.
     */
    private GoodsOrder order;

    /**
     * Builds "<pay_price> $usd <convert> ¥rmb" and enlarges and colours the two amounts. The RMB
     * figure multiplies the raw total by the rate before dividing by a hundred, so both amounts
     * get the same scaling.
     */
    private void showPriceText(String rateUsdRmb) {
        String totalUsd = AppUtils.divideByHundred(order.getPayTotal());
        String totalRmb = AppUtils.divideByHundred(AppUtils.multiplyToString(order.getPayTotal(), rateUsdRmb));
        String priceText = String.format(getStringRes(R.string.pay_price) + " $%s " + getStringRes(R.string.convert) + " \u00A5%s", totalUsd, totalRmb);
        SpannableString spannableString = new SpannableString(priceText);
        // Span offsets are fixed counts, so they line up with the text only for one length of the
        // string resources: with totalUsd "12.50" the first span covers characters 5 up to 12
        // (exclusive) and the second starts at 16 and runs to the end.
        spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.colorPrimary)), 5, totalUsd.length() + 5 + 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new RelativeSizeSpan(1.2f), 5, totalUsd.length() + 5 + 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.colorPrimary)), totalUsd.length() + 5 + 2 + 4, priceText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new RelativeSizeSpan(1.2f), totalUsd.length() + 5 + 2 + 4, priceText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ((TextView) findViewById(R.id.tv_total)).setText(spannableString);
    }


    /**
     * Sends the server-prepared order string to the Alipay SDK and reduces its result to the codes
     * showPayResult understands.
     */
    private void payWithAlipay(final String orderInfo) {
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(SelectPaymentActivity.this);
                // payV2 blocks until the user finishes in the Alipay screens, which is why this
                // runs on its own thread rather than the UI thread.
                Map<String, String> result = alipay.payV2(orderInfo, true);
                Log.e("result=", JSON.toJSONString(result));
                String resultStatus;
                // Status "6001" becomes "-2" (shown as cancelled), "9000" becomes "0" (success),
                // and any other value, including a missing one, becomes "-1".
                if ("6001".equals(result.get("resultStatus"))) {
                    resultStatus = "-2";
                } else {
                    resultStatus = "9000".equals(result.get("resultStatus")) ? "0" : "-1";
                }

                // Views must not be touched from this worker thread, so the result is posted with
                // code 2001 through a MessageHandler on this activity and shown in handleMessage.
                Message msg = new Message();
                msg.what = 2001;
                msg.obj = resultStatus;

                new MessageHandler(SelectPaymentActivity.this).sendMessage(msg);

            }
        };

        // 必须异步调用
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * Maps the result codes to toasts; "-3" matches the WeChat not-installed case, and unknown
     * codes show nothing.
     */
    private void showPayResult(String resultStatus) {
        switch (resultStatus) {
            case "0":
                AppUtils.showToast(this, "支付成功");
                break;
            case "-1":
                AppUtils.showToast(this, "支付失败");
                break;
            case "-2":
                AppUtils.showToast(this, "取消支付");
                break;
            case "-3":
                AppUtils.showToast(this, "未安装微信");
                break;
            default:
                break;
        }
    }

    /**
     * Only code 2001, sent by payWithAlipay, is handled; others are ignored.
     */
    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 2001:
                String resultStatus = (String) msg.obj;
                showPayResult(resultStatus);
                break;
            default:
                break;
        }
    }

    @Override
    public void onMessage(String msg) {

    }

    /**
     * Syncs all three rows with selectedPayment: the checked state, plus a right-side check mark
     * on the selected row only.
     */
    private void showSelectedPayment() {
        alipayCheck.setChecked(selectedPayment == SELECT_ALIPAY);
        wechatCheck.setChecked(selectedPayment == SELECT_WECHAT);
        paypalCheck.setChecked(selectedPayment == 2);

        Drawable right = getResources().getDrawable(R.mipmap.gou_3);
        // setCompoundDrawables draws with the drawable's own bounds, so they must be set first or
        // the mark would have no size.
        right.setBounds(0, 0, right.getMinimumWidth(), right.getMinimumHeight());

        // Index 0 keeps each row's existing left icon while only the right slot changes.
        alipayCheck.setCompoundDrawables(alipayCheck.getCompoundDrawables()[0], null, selectedPayment == SELECT_ALIPAY ? right : null, null);
        wechatCheck.setCompoundDrawables(wechatCheck.getCompoundDrawables()[0], null, selectedPayment == SELECT_WECHAT ? right : null, null);
        paypalCheck.setCompoundDrawables(paypalCheck.getCompoundDrawables()[0], null, selectedPayment == 2 ? right : null, null);
    }

    /**
     * Dispatches on selectedPayment to the server request for Alipay or WeChat.
     */
    private void submitPayment() {
        switch (selectedPayment) {
            case SELECT_ALIPAY:
                requestAlipayOrder();
                break;
            case SELECT_WECHAT:
                requestWechatOrder();
                break;

        }

    }

    /**
     * Asks the server to prepare an Alipay order for this order number; the response data is
     * passed unchanged to payWithAlipay as the order string.
     */
    private void requestAlipayOrder() {
        String url = "https://app.store.example/api/wallet/alipayTradeAppRequest";
        Map<String, Object> params = new LinkedHashMap<>();

        params.put("orderNo", order.getOrderNo());

        // Only onSuccess is overridden; other outcomes fall back to DefaultResponseCallback.
        VolleyRequestSender.getInstance().postAllowOffline(url, params, new DefaultResponseCallback() {
            @Override
            public void onSuccess(VolleyResponse response) {
                payWithAlipay(response.getData());
            }
        });

    }

    /**
     * Asks the server for WeChat prepay parameters and hands them to the WeChat SDK; the outcome
     * comes back later as a WechatPayEvent.
     */
    private void requestWechatOrder() {
        String url = "https://app.store.example/api/wallet/wxPayAppRequest";
        Map<String, Object> params = new LinkedHashMap<>();

        params.put("orderNo", order.getOrderNo());

        VolleyRequestSender.getInstance().postAllowOffline(url, params, new DefaultResponseCallback() {
            @Override
            public void onSuccess(VolleyResponse response) {
                // Keys are read in the lower-case form the server returns and copied one-to-one
                // into the matching PayReq fields.
                JSONObject data = JSON.parseObject(response.getData());
                // 把返回的参数放入对象中
                PayReq request = new PayReq();
                request.appId = data.getString("appid");
                request.partnerId = data.getString("partnerid");
                request.prepayId = data.getString("prepayid");
                request.nonceStr = data.getString("noncestr");
                request.timeStamp = data.getString("timestamp");
                request.packageValue = data.getString("package");
                request.sign = data.getString("sign");
                request.extData = "app data";
                wxApi.sendReq(request);
            }

            @Override
            public void onFailure(int status, String msg) {

            }

            @Override
            public void onNetworkError(int error, String msg) {

            }
        });
    }

    /**
     * Called by GoodsAttrPresenter once the rate requested in initViews has loaded.
     */
    @Override
    public void showCurrency(String rate) {
        // The pay button only becomes clickable here, so a payment cannot start before the rate
        // and price are shown.
        findViewById(R.id.tv_pay).setOnClickListener(this);
        findViewById(R.id.tv_pay).setOnTouchListener(new TouchFeedbackListener());
        showSelectedPayment();
        showPriceText(rate);
    }

    @Override
    protected void initViews() {
        // Must come first: without an order nothing below can work, so the activity closes before
        // any SDK, view or subscriber setup.
        order = (GoodsOrder) getIntent().getSerializableExtra("goodsOrder");
        if (order == null) {
            finish();
            return;
        }
        // The WeChat API is registered here so that requestWechatOrder can later call sendReq on
        // it.
        wxApi = WXAPIFactory.createWXAPI(this, null);
        wxApi.registerApp("YOUR_WECHAT_APP_ID");

        alipayCheck = (AppCompatCheckedTextView) findViewById(R.id.tv_alipay);
        wechatCheck = (AppCompatCheckedTextView) findViewById(R.id.tv_wechat_pay);
        paypalCheck = (AppCompatCheckedTextView) findViewById(R.id.tv_paypal);

        alipayCheck.setOnClickListener(this);
        wechatCheck.setOnClickListener(this);
        paypalCheck.setOnClickListener(this);

        currencyPresenter = new GoodsAttrPresenter(this);
        currencyPresenter.loadCurrency();
        // Pairs with the unregister in onDestroy and lets wechatPayCallback receive events while
        // the activity lives.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_select_payment;
    }

    @Override
    protected String getToolbarTitle() {
        return getStringRes(R.string.select_payment);
    }

    /**
     * Option rows only change the selection and redraw; only the pay button starts a payment.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_alipay:
                selectedPayment = SELECT_ALIPAY;
                showSelectedPayment();
                break;
            case R.id.tv_wechat_pay:
                selectedPayment = SELECT_WECHAT;
                showSelectedPayment();
                break;
            case R.id.tv_paypal:
                selectedPayment = 2;
                showSelectedPayment();
                break;
            case R.id.tv_pay:
                submitPayment();
                break;
        }
    }

    /**
     * Receives WeChat results posted on EventBus; only response code -3 produces a toast here, and
     * other codes are ignored.
     */
    @Subscribe
    public void wechatPayCallback(WechatPayEvent event) {
        switch (event.getResponseCode()) {
            case -3:
                AppUtils.showToast(this, getResources().getString(R.string.no_wechat));
                break;
            default:
                break;
        }
    }
}
