/*
 * Holds the input for an order amount calculation: a list of OrderAmountParam entries and a
 * couponUserId, each set and read through plain accessors.
 */
package com.bj.basi.shop.baen;

import java.util.List;

public class OrderAmountBody extends BaseBean {
    private List<OrderAmountParam> calculateAmountGoodies;
    /**
     * Defaults to 0 until set.
     */
    private int couponUserId;

    public List<OrderAmountParam> getCalculateAmountGoodies() {
        return calculateAmountGoodies;
    }

    public int getCouponUserId() {
        return couponUserId;
    }

    public void setCalculateAmountGoodies(List<OrderAmountParam> calculateAmountGoodies) {
        this.calculateAmountGoodies = calculateAmountGoodies;
    }

    public void setCouponUserId(int couponUserId) {
        this.couponUserId = couponUserId;
    }
}
