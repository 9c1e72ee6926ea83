/*
 * Describes one goods entry in a sale: its id, name, picture, spec id and two spec names, plus a
 * price kept as a String and int saleCount and surplus values. SaleInfo holds a list of these as
 * its items. The accessors come first and the fields after them, which has no effect on behaviour.
 */
package com.bj.basi.shop.baen;

public class SaleGoods extends BaseBean {

    public int getGoodsId() {
        return goodsId;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public String getPicture() {
        return picture;
    }

    public String getPrice() {
        return price;
    }

    public int getSaleCount() {
        return saleCount;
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

    public int getSurplus() {
        return surplus;
    }

    public void setGoodsId(int goodsId) {
        this.goodsId = goodsId;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setSaleCount(int saleCount) {
        this.saleCount = saleCount;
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

    public void setSurplus(int surplus) {
        this.surplus = surplus;
    }

    private int goodsId;
    private String goodsName;
    private String picture;
    /**
     * A String here, while OrderAmountParam and Specification keep prices as ints.
     */
    private String price;
    private int saleCount;
    private int specId;
    private String specName1;
    private String specName2;
    /**
     * An int that starts at 0; setSurplus stores any value as given.
     */
    private int surplus;
}
