/*
 * Wraps a single goods picture string in a bean with one getter and one setter.
 */
package com.bj.basi.shop.baen;

/**
 * One picture of a goods.
 */
public class GoodsPic extends BaseBean {
    private String picture;

    public String getPicture() {
        return picture;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }
}
