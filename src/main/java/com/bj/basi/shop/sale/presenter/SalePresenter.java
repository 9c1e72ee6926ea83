/*
 * Loads sales for a view. load() sends the SaleApi request, then shows the returned list on the
 * view or passes the error text to the view's onMessage.
 */
package com.bj.basi.shop.sale.presenter;

import com.bj.basi.shop.baen.SaleInfo;
import com.bj.basi.shop.common.base.BasePresenter;
import com.bj.basi.shop.common.base.MessageListener;
import com.bj.basi.shop.sale.SaleApi;
import com.bj.common.callback.Callback;

import java.util.List;

public class SalePresenter extends BasePresenter<SalePresenter.SaleView> {
    public interface SaleView extends MessageListener{

        /**
         * Receives the parsed sales list unchanged from the request callback.
         */
        void showSales(List<SaleInfo> sales);
    }

    public SalePresenter(SaleView view) {
        super(view);
    }

    public void load() {
        // Each call creates a new SaleApi, and the result reaches the view field inherited from
        // BasePresenter.
        new SaleApi().loadSales(new Callback<List<SaleInfo>>() {
            @Override
            public void onFailure(String message) {
                view.onMessage(message);
            }

            @Override
            public void onSuccess(List<SaleInfo> sales) {
                view.showSales(sales);
            }
        });
    }
}
