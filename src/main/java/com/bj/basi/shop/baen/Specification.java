/*
 * Describes one spec of a goods item: its id, the owning goodsId and a Goods reference, two spec
 * names, a picture, stock, weight, an int currentPrice and an isDelete flag, each with a plain
 * getter and setter.
 */
package com.bj.basi.shop.baen;

public class Specification extends BaseBean {
    public int getCurrentPrice() {
        return currentPrice;
    }

    public Goods getGoods() {
        return goods;
    }

    public int getGoodsId() {
        return goodsId;
    }

    /**
     * Named getIsDelete rather than isIsDelete, so it pairs with setIsDelete by name.
     */
    public boolean getIsDelete() {
        return isDelete;
    }

    public int getSpecId() {
        return specId;
    }

    public String getSpecName1() {
        return specName1;
    }

    public String getSpecName2() {
        return specName2;
    }

    public String getSpecPicture() {
        return specPicture;
    }

    public int getStock() {
        return stock;
    }

    public int getWeight() {
        return weight;
    }

    public void setCurrentPrice(int currentPrice) {
        this.currentPrice = currentPrice;
    }

    public void setGoods(Goods goods) {
        this.goods = goods;
    }

    public void setGoodsId(int goodsId) {
        this.goodsId = goodsId;
    }

    public void setIsDelete(boolean isDelete) {
        this.isDelete = isDelete;
    }

    public void setSpecId(int specId) {
        this.specId = specId;
    }

    public void setSpecName1(String specName1) {
        this.specName1 = specName1;
    }

    public void setSpecName2(String specName2) {
        this.specName2 = specName2;
    }

    public void setSpecPicture(String specPicture) {
        this.specPicture = specPicture;
    }

    public void setStock(int stock) {
        this.stock = stock;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }

    /**
     * An int, while SaleGoods keeps its price as a String.
     */
    private int currentPrice;
    /**
     * Kept alongside goodsId; setting one does not update the other.
     */
    private Goods goods;
    private int goodsId;
    private boolean isDelete;
    private int specId;
    private String specName1;
    private String specName2;
    private String specPicture;
    /**
     * Starts at 0; setStock takes any int without a range check.
     */
    private int stock;
    private int weight;
}
