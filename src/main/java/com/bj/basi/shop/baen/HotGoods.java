/*
 * Pairs a Goods with its current price as a double, unlike the String prices in BasiCart and
 * GoodsDetail.
 */
package com.bj.basi.shop.baen;

public class HotGoods extends BaseBean {
    private double currentPrice;

    private Goods goods;

    public double getCurrentPrice() {
        return currentPrice;
    }

    public Goods getGoods() {
        return goods;
    }

    public void setCurrentPrice(double currentPrice) {
        this.currentPrice = currentPrice;
    }

    public void setGoods(Goods goods) {
        this.goods = goods;
    }
}
