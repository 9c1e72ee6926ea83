/*
 * Describes one sale: a name, a label, a promotionId, an int rule, a countdown and the list of
 * SaleGoods in it. Each field has a plain getter and setter.
 */
package com.bj.basi.shop.baen;

import java.util.List;

public class SaleInfo extends BaseBean {
    public long getCountdown() {
        return countdown;
    }

    public List<SaleGoods> getItems() {
        return items;
    }

    public String getLabel() {
        return label;
    }

    public String getName() {
        return name;
    }

    public void setCountdown(long countdown) {
        this.countdown = countdown;
    }

    public void setItems(List<SaleGoods> items) {
        this.items = items;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setRule(int rule) {
        this.rule = rule;
    }

    public int getPromotionId() {
        return promotionId;
    }

    public void setPromotionId(int promotionId) {
        this.promotionId = promotionId;
    }

    public int getRule() {

        return rule;
    }

    /**
     * A long, unlike the other numeric fields; no unit is applied in this class.
     */
    private long countdown;
    /**
     * Stored by reference, so later changes to the passed list show through getItems.
     */
    private List<SaleGoods> items;
    private String label;
    private String name;
    private int rule;

    private int promotionId;
}
