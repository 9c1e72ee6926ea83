package com.bj.basi.shop.baen;

/**
 * An order made from goods or the cart; payTotal is in cents.
 */
public class GoodsOrder extends BaseBean {
    private String orderNo;
    private String payTotal;

    public String getOrderNo() {
        return orderNo;
    }

    public String getPayTotal() {
        return payTotal;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public void setPayTotal(String payTotal) {
        this.payTotal = payTotal;
    }
}
