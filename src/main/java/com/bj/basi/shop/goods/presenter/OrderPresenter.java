/*
 * Drives order confirmation through GoodsApi: loading the default address, creating an order, and
 * calculating the order amount. An order can be created either for one goods item and
 * specification or from a list of cart entries. Each request reports success to its own OrderView
 * method and failure text to onMessage. Both order paths end in showOrder, so the view handles one
 * result type whichever path created the order; each call builds a new GoodsApi.
 */
package com.bj.basi.shop.goods.presenter;

import com.bj.basi.shop.baen.Address;
import com.bj.basi.shop.baen.Cart;
import com.bj.basi.shop.baen.GoodsOrder;
import com.bj.basi.shop.baen.OrderAmountBody;
import com.bj.basi.shop.baen.OrderAmountResult;
import com.bj.basi.shop.common.base.BasePresenter;
import com.bj.basi.shop.common.base.MessageListener;
import com.bj.basi.shop.goods.GoodsApi;
import com.bj.common.callback.Callback;

import java.util.List;

public class OrderPresenter extends BasePresenter<OrderPresenter.OrderView> {

    public OrderPresenter(OrderView view) {
        super(view);
    }

    public void loadAddress() {
        GoodsApi api = new GoodsApi();
        api.getDefaultAddress(new Callback<Address>() {
            @Override
            public void onSuccess(Address data) {
                view.showAddress(data);
            }

            @Override
            public void onFailure(String message) {
                view.onMessage(message);
            }
        });
    }

    /**
     * Passes goodsId, specId and count through unchanged, in the order GoodsApi.createOrder takes
     * them, together with the address, anonymity flag, remark and coupon.
     */
    public void createOrder(int addressId, int goodsId, int specId, int count,
                            boolean anonymous, String remark, int couponUserId) {
        GoodsApi api = new GoodsApi();
        api.createOrder(addressId, goodsId, specId, count, anonymous,
                remark, couponUserId, new Callback<GoodsOrder>() {
                    @Override
                    public void onSuccess(GoodsOrder data) {
                        view.showOrder(data);
                    }

                    @Override
                    public void onFailure(String message) {
                        view.onMessage(message);
                    }
                });
    }

    /**
     * Unlike createOrder, GoodsApi.createOrderFromCart takes cartList before couponUserId, so keep
     * this argument order.
     */
    public void createOrderWithCart(int addressId, boolean anonymous, String remark, int couponUserId,
                                    List<Cart> cartList) {
        GoodsApi api = new GoodsApi();
        api.createOrderFromCart(addressId, anonymous, remark, cartList, couponUserId, new Callback<GoodsOrder>() {
            @Override
            public void onSuccess(GoodsOrder data) {
                view.showOrder(data);
            }

            @Override
            public void onFailure(String message) {
                view.onMessage(message);
            }
        });
    }

    /**
     * A null body is reported through onMessage and returns before any request is made, so
     * showAmount is only ever called with a server result.
     */
    public void calculateAmount(OrderAmountBody body) {
        if (body == null) {
            view.onMessage("");
            return;
        }
        GoodsApi api = new GoodsApi();
        api.calculateAmount(body, new Callback<OrderAmountResult>() {
            @Override
            public void onSuccess(OrderAmountResult data) {
                view.showAmount(data);
            }

            @Override
            public void onFailure(String message) {
                view.onMessage(message);
            }
        });
    }

    /**
     * Has one success method per request kind; failures for all of them go through the onMessage
     * that OrderView takes from MessageListener.
     */
    public interface OrderView extends MessageListener {

        void showAddress(Address address);

        void showOrder(GoodsOrder order);

        void showAmount(OrderAmountResult result);
    }
}
