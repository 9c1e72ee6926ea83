/*
 * Carries the outcome of an order amount calculation: the goods total, shipping fee and pay total,
 * all kept as Strings that are stored and returned unchanged.
 */
package com.bj.basi.shop.baen;

public class OrderAmountResult extends BaseBean {
    /**
     * Null until a setter runs.
     */
    private String goodsTotal;
    private String payTotal;
    private String shipFee;

    public String getGoodsTotal() {
        return goodsTotal;
    }

    public String getPayTotal() {
        return payTotal;
    }

    public String getShipFee() {
        return shipFee;
    }

    public void setGoodsTotal(String goodsTotal) {
        this.goodsTotal = goodsTotal;
    }

    public void setPayTotal(String payTotal) {
        this.payTotal = payTotal;
    }

    public void setShipFee(String shipFee) {
        this.shipFee = shipFee;
    }
}
