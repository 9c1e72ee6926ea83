/*
 * Fetches a currency rate through GoodsApi.getCurrency and passes it to a GoodsAttrView as a
 * string, or reports the failure text through onMessage.
 */
package com.bj.basi.shop.goods.presenter;

import com.bj.basi.shop.common.base.BasePresenter;
import com.bj.basi.shop.common.base.MessageListener;
import com.bj.basi.shop.goods.GoodsApi;
import com.bj.common.callback.Callback;

public class GoodsAttrPresenter extends BasePresenter<GoodsAttrPresenter.GoodsAttrView> {

    public GoodsAttrPresenter(GoodsAttrView view) {
        super(view);
    }

    public void loadCurrency() {
        GoodsApi api = new GoodsApi();
        // The currency rate is fetched through getCurrency and passed to showCurrency.
        api.getCurrency(new Callback() {

            @Override
            public void onSuccess(Object result) {
                onCurrency((String) result);
            }

            @Override
            public void onFailure(String message) {
                view.onMessage(message);
            }

            // A helper local to the anonymous callback, reachable only from onSuccess.
            public void onCurrency(String rate) {
                view.showCurrency(rate);
            }
        });
    }

    public interface GoodsAttrView extends MessageListener {

        void showCurrency(String rate);

    }

}
