/*
 * Cart list callbacks: the cart changed (a row position or -1), or a goods item was tapped.
 */
package com.bj.basi.shop.cart;

public interface CartActionListener {

    void onCartChanged(int action);
    void onGoodsClick(int goodsId);
}
