/*
 * Holds one catalogue goods as a plain bean of getters and setters: its id and name, a main
 * picture plus four numbered pictures, an introduction text and three category ids. Nothing in
 * this class builds pics from picture1 to picture4. pics stays null until setPics is called, so
 * code that reads getPics must handle null. AppNavigator.openCartOrder builds a Goods from a cart
 * row and sets only its id, name and main picture.
 */
package com.bj.basi.shop.baen;

/**
 * A goods of the catalogue. pics is filled by the app from picture1 to picture4.
 */
public class Goods extends BaseBean {
    private int goodsId;
    private String goodsName;
    /**
     * Main picture, separate from the four numbered ones; it is the one a cart row supplies.
     */
    private String picture;
    private String picture1;
    private String picture2;
    private String picture3;
    private String picture4;
    /**
     * Null until setPics is called. getPics returns this same list object, so changes a caller
     * makes to it show here.
     */
    private java.util.List<String> pics;
    private String introduce;
    /**
     * Three category levels of the goods, each 0 until set.
     */
    private int categoryId1;
    private int categoryId2;
    private int categoryId3;

    public int getCategoryId1() {
        return categoryId1;
    }

    public int getCategoryId2() {
        return categoryId2;
    }

    public int getCategoryId3() {
        return categoryId3;
    }

    public int getGoodsId() {
        return goodsId;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public String getIntroduce() {
        return introduce;
    }

    public java.util.List<String> getPics() {
        return pics;
    }

    public String getPicture() {
        return picture;
    }

    public String getPicture1() {
        return picture1;
    }

    public String getPicture2() {
        return picture2;
    }

    public String getPicture3() {
        return picture3;
    }

    public String getPicture4() {
        return picture4;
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

    public void setGoodsId(int goodsId) {
        this.goodsId = goodsId;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public void setIntroduce(String introduce) {
        this.introduce = introduce;
    }

    public void setPics(java.util.List<String> pics) {
        this.pics = pics;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    public void setPicture1(String picture1) {
        this.picture1 = picture1;
    }

    public void setPicture2(String picture2) {
        this.picture2 = picture2;
    }

    public void setPicture3(String picture3) {
        this.picture3 = picture3;
    }

    public void setPicture4(String picture4) {
        this.picture4 = picture4;
    }
}
