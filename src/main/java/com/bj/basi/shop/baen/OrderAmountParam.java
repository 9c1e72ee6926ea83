/*
 * Describes one item for the amount calculation as eight int fields: three category ids, goods,
 * specId, count, price and weight. Each field starts at 0 and has a plain getter and setter.
 */
package com.bj.basi.shop.baen;

public class OrderAmountParam extends BaseBean {
    private int categoryId1;
    private int categoryId2;
    private int categoryId3;
    /**
     * Setters store values as given, so a zero or negative count is not rejected here.
     */
    private int count;
    private int goods;
    /**
     * An int here, unlike the String prices in OrderAmountResult and SaleGoods; no unit or scale
     * is applied in this class.
     */
    private int price;
    private int specId;
    private int weight;

    public int getCategoryId1() {
        return categoryId1;
    }

    public int getCategoryId2() {
        return categoryId2;
    }

    public int getCategoryId3() {
        return categoryId3;
    }

    public int getCount() {
        return count;
    }

    public int getGoods() {
        return goods;
    }

    public int getPrice() {
        return price;
    }

    public int getSpecId() {
        return specId;
    }

    public int getWeight() {
        return weight;
    }

    public void setCategoryId1(int categoryId1) {
        this.categoryId1 = categoryId1;
    }

    public void setCategoryId2(int categoryId2) {
        this.categoryId2 = categoryId2;
    }

    public void setCategoryId3(int categoryId3) {
        this.categoryId3 = categoryId3;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setGoods(int goods) {
        this.goods = goods;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public void setSpecId(int specId) {
        this.specId = specId;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }
}
