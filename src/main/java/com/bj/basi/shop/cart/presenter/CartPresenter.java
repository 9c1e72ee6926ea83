/*
 * Connects the cart screen to CartApi. Each public method makes one call on a fresh CartApi
 * instance and routes the result to the matching CartView method. Failures are shown through the
 * view's onMessage, except for the ad, whose failures are dropped. The presenter keeps no per-call
 * state, so results reach the view in whatever order the requests complete.
 */
package com.bj.basi.shop.cart.presenter;

import com.bj.basi.shop.baen.BasiCart;
import com.bj.basi.shop.cart.CartApi;
import com.bj.basi.shop.common.base.BasePresenter;
import com.bj.basi.shop.common.base.MessageListener;
import com.bj.common.callback.Callback;
import com.bj.common.util.AppUtils;

import java.util.List;

public class CartPresenter extends BasePresenter<CartPresenter.CartView> {
    public CartPresenter(CartView view) {
        super(view);
    }

    /**
     * The callbacks the cart screen implements. onMessage is inherited from MessageListener and
     * carries the error texts.
     */
    public interface CartView extends MessageListener {
        void showCart(List<BasiCart> carts);

        void onCartCleared();

        void onCartItemChanged(BasiCart basiCart);

        void onItemsDeleted(List<Integer> cartIds);

        void showAd(String ad);
    }

    public void loadCart(){
        new CartApi().loadCart(new Callback<List<BasiCart>>() {
            @Override
            public void onSuccess(List<BasiCart> carts) {
                view.showCart(carts);
            }

            @Override
            public void onFailure(String message) {
                view.onMessage(message);
            }
        });
    }

    /**
     * Sends the given cart items to the server, and each item the API reports back is passed to
     * onCartItemChanged.
     */
    public void syncCart(List<BasiCart> carts){
        new CartApi().updateCarts(carts, new Callback<BasiCart>() {
            @Override
            public void onSuccess(BasiCart cart) {
                view.onCartItemChanged(cart);
            }

            @Override
            public void onFailure(String message) {
                view.onMessage(message);
            }
        });
    }

    public void clearCart(){
        new CartApi().clearCart(new Callback<Object>() {
            @Override
            public void onSuccess(Object o) {
                view.onCartCleared();
            }

            @Override
            public void onFailure(String message) {
                view.onMessage(message);
            }
        });
    }

    /**
     * Rejects a list that AppUtils.isListEmpty reports as empty with a "Data Error" message before
     * any request is made. On success the view receives the same id list it asked to delete, which
     * it uses to filter its local items.
     */
    public void deleteItems(final List<Integer> ids){
        if (AppUtils.isListEmpty(ids)){
            view.onMessage("Data Error");
            return;
        }
        new CartApi().removeCarts(ids, new Callback<Object>() {
            @Override
            public void onSuccess(Object o) {
                view.onItemsDeleted(ids);
            }

            @Override
            public void onFailure(String message) {
                view.onMessage(message);
            }
        });
    }

    public void loadAd(){
        // Uses a raw Callback, so the result arrives as Object and is cast to String before it
        // reaches the view.
        new CartApi().fetchPromotion(new Callback() {
            @Override
            public void onSuccess(Object o) {
                showAdText((String) o);
            }

            // Failures are ignored, leaving the ad view as it was.
            @Override
            public void onFailure(String message) {}
            public void showAdText(String text){
                view.showAd(text);
            }
        });
    }

}
