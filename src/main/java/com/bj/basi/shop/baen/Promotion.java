/*
 * Holds a promotion's numeric id and display name as a plain bean; the id is 0 and the name null
 * until set.
 */
package com.bj.basi.shop.baen;

/**
 * A promotion that a goods takes part in.
 */
public class Promotion extends BaseBean {
    private int promotionId;
    private String name;

    public String getName() {
        return name;
    }

    public int getPromotionId() {
        return promotionId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPromotionId(int promotionId) {
        this.promotionId = promotionId;
    }
}
