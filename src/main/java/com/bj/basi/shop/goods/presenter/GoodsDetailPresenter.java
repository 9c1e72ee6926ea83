/*
 * Loads a goods item's detail and adds a specification to the cart through GoodsApi, reporting
 * each result to a GoodsDetailView. Every failure goes to onMessage. Each call builds its own
 * GoodsApi, so requests share no state.
 */
package com.bj.basi.shop.goods.presenter;

import com.bj.basi.shop.baen.GoodsDetail;
import com.bj.basi.shop.common.base.BasePresenter;
import com.bj.basi.shop.common.base.MessageListener;
import com.bj.basi.shop.goods.GoodsApi;
import com.bj.common.callback.Callback;

public class GoodsDetailPresenter extends BasePresenter<GoodsDetailPresenter.GoodsDetailView>{

    public GoodsDetailPresenter(GoodsDetailView view) {
        super(view);
    }

    public interface GoodsDetailView extends MessageListener {

        void showGoodsDetail(GoodsDetail detail);

        void showAddCartSuccess();
    }

    /**
     * The response body is ignored; success alone triggers showAddCartSuccess, which in
     * GoodsDetailFragment shows the confirmation dialog.
     */
    public void addToCart(int goodsId, int specId) {
        GoodsApi api = new GoodsApi();
        api.addToCart(goodsId, specId, new Callback<Object>() {
            @Override
            public void onSuccess(Object data) {
                view.showAddCartSuccess();
            }

            @Override
            public void onFailure(String message) {
                view.onMessage(message);
            }
        });
    }

    /**
     * GoodsDetailFragment calls this from setupViews, and the delivered detail drives its list and
     * its specification lookups.
     */
    public void loadDetail(int goodsId) {
        GoodsApi api = new GoodsApi();
        api.getGoodsDetail(goodsId, new Callback<GoodsDetail>() {
            @Override
            public void onSuccess(GoodsDetail data) {
                view.showGoodsDetail(data);
            }

            @Override
            public void onFailure(String message) {
                view.onMessage(message);
            }
        });
    }
}
