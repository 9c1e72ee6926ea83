/*
 * Groups five int values by order state: waiting to pay, deliver, receive or be commented, plus
 * returns or refunds, each with a plain getter and setter.
 */
package com.bj.basi.shop.baen;

public class OrderStatus extends BaseBean {
    /**
     * Each value starts at 0, and the setters take any int, negative included, without checks.
     */
    private int backOrRefunds;
    private int waitComment;
    private int waitDeliver;
    private int waitPay;
    private int waitReceive;


    /**
     * The getters read through this, which behaves the same as the bare field reads used in the
     * other beans.
     */
    public int getBackOrRefunds() {
        return this.backOrRefunds;
    }

    public int getWaitComment() {
        return this.waitComment;
    }

    public int getWaitDeliver() {
        return this.waitDeliver;
    }

    public int getWaitPay() {
        return this.waitPay;
    }

    public int getWaitReceive() {
        return this.waitReceive;
    }

    public void setBackOrRefunds(int backOrRefunds) {
        this.backOrRefunds = backOrRefunds;
    }

    public void setWaitComment(int waitComment) {
        this.waitComment = waitComment;
    }

    public void setWaitDeliver(int waitDeliver) {
        this.waitDeliver = waitDeliver;
    }

    public void setWaitPay(int waitPay) {
        this.waitPay = waitPay;
    }

    public void setWaitReceive(int waitReceive) {
        this.waitReceive = waitReceive;
    }
}
