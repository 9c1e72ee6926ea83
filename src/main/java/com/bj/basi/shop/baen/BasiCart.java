/*
 * Flat bean for one cart line. It holds the ids of the cart entry, the goods and the spec; the
 * goods and spec names and pictures; the price-related values as strings; and the quantity, stock,
 * rule and status as ints. Every field has a plain getter and setter with no checks, so values are
 * kept exactly as set, including nulls and negative numbers. Unlike Cart, which points to a
 * Specification object, this bean stores the spec data directly in specId, specName1, specName2
 * and specPicture.
 */
package com.bj.basi.shop.baen;

/**
 * 购物车
 */
public class BasiCart extends BaseBean {
    /**
     * Key of the cart entry itself; goodsId and specId below identify the product and its chosen
     * spec.
     */
    private int cartId;
    /**
     * Prices are kept as text, so they must be parsed before any arithmetic; no conversion happens
     * in this class.
     */
    private String currentPrice;//现售
    /**
     * Defaults to false, and only setDelete changes it.
     */
    private boolean delete;//是否被删除
    private String discountRate;//折扣

    private int goodsId;
    private String goodsName;
    /**
     * 加入商品的数量
     */
    private int goodsNum;

    private String originalPrice;//原价
    private String picture;
    private String promotionPrice;//优惠价


    /**
     * Kept as text like the price fields and not computed from them here.
     */
    private String reduceAmount;
    /**
     *  商品购买规则
     */
    private int rule;

    private int specId;
    private String specName1;
    private String specName2;
    private String specPicture;

    /**
     * Stored and returned unchanged; this class does not define what its values mean.
     */
    private int status;
    /**
     * 库存
     */
    private int stock;



    // 界面用于保存是否被选中的状态
    private boolean selected = false;

    public int getCartId() {
        return cartId;
    }

    public String getCurrentPrice() {
        return currentPrice;
    }

    public String getDiscountRate() {
        return discountRate;
    }

    public int getGoodsId() {
        return goodsId;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public int getGoodsNum() {
        return goodsNum;
    }

    public String getOriginalPrice() {
        return originalPrice;
    }

    public String getPicture() {
        return picture;
    }

    public String getPromotionPrice() {
        return promotionPrice;
    }

    public String getReduceAmount() {
        return reduceAmount;
    }

    public int getRule() {
        return rule;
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

    public int getStatus() {
        return status;
    }

    public int getStock() {
        return stock;
    }

    public boolean isDelete() {
        return delete;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setCartId(int cartId) {
        this.cartId = cartId;
    }

    public void setCurrentPrice(String currentPrice) {
        this.currentPrice = currentPrice;
    }

    public void setDelete(boolean delete) {
        this.delete = delete;
    }

    public void setDiscountRate(String discountRate) {
        this.discountRate = discountRate;
    }

    public void setGoodsId(int goodsId) {
        this.goodsId = goodsId;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public void setGoodsNum(int goodsNum) {
        this.goodsNum = goodsNum;
    }

    public void setOriginalPrice(String originalPrice) {
        this.originalPrice = originalPrice;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    public void setPromotionPrice(String promotionPrice) {
        this.promotionPrice = promotionPrice;
    }

    public void setReduceAmount(String reduceAmount) {
        this.reduceAmount = reduceAmount;
    }

    public void setRule(int rule) {
        this.rule = rule;
    }

    /**
     * Starts false and does not depend on delete, so both flags can be true at once.
     */
    public void setSelected(boolean selected) {
        this.selected = selected;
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

    public void setStatus(int status) {
        this.status = status;
    }

    public void setStock(int stock) {
        this.stock = stock;
    }
}
