/*
 * Aggregate for a goods detail page. It holds the Goods, its current price as text, attributes,
 * pictures, reviews with their counts and average star, promotions, and the spec options. Specs
 * arrive as two lists of names plus a map from a String key to Specification; promotions arrive as
 * a map from an Integer key to lists of Promotion. No field is computed from another here:
 * averageStar and both counts are stored as given, not derived from comments.
 */
package com.bj.basi.shop.baen;

import java.util.List;
import java.util.Map;

/**
 * 商品详情
 */

public class GoodsDetail extends BaseBean {
    private float averageStar;
    /**
     * commentCount and picCommentCount are stored separately from the comments list, so they need
     * not match its size.
     */
    private int commentCount;
    private List<Comment> comments;
    private String currentPrice;
    private Goods goods;
    private List<GoodsAttrs> goodsAttrs;
    private int goodsId;
    private List<GoodsPic> goodsPics;
    private int picCommentCount;

    /**
     * Promotions are grouped under Integer keys; the getter returns the map itself, not a copy.
     */
    private Map<Integer, List<Promotion>> promotions;


    /**
     * The spec options are two separate name lists; the Specification for a choice is reached
     * through the String-keyed specifications map below.
     */
    private List<String> specificationName1;
    private List<String> specificationName2;

    /**
     * Null until setSpecifications is called; keys and values are kept as supplied.
     */
    private Map<String, Specification> specifications;

    public float getAverageStar() {
        return averageStar;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public List<Comment> getComments() {
        return comments;
    }

    public String getCurrentPrice() {
        return currentPrice;
    }

    public Goods getGoods() {
        return goods;
    }

    public List<GoodsAttrs> getGoodsAttrs() {
        return goodsAttrs;
    }

    public int getGoodsId() {
        return goodsId;
    }

    public List<GoodsPic> getGoodsPics() {
        return goodsPics;
    }

    public int getPicCommentCount() {
        return picCommentCount;
    }

    public Map<Integer, List<Promotion>> getPromotions() {
        return promotions;
    }

    public List<String> getSpecificationName1() {
        return specificationName1;
    }

    public List<String> getSpecificationName2() {
        return specificationName2;
    }

    public Map<String, Specification> getSpecifications() {
        return specifications;
    }

    public void setAverageStar(float averageStar) {
        this.averageStar = averageStar;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    public void setComments(List<Comment> comments) {
        this.comments = comments;
    }

    public void setCurrentPrice(String currentPrice) {
        this.currentPrice = currentPrice;
    }

    public void setGoods(Goods goods) {
        this.goods = goods;
    }

    public void setGoodsAttrs(List<GoodsAttrs> goodsAttrs) {
        this.goodsAttrs = goodsAttrs;
    }

    public void setGoodsId(int goodsId) {
        this.goodsId = goodsId;
    }

    public void setGoodsPics(List<GoodsPic> goodsPics) {
        this.goodsPics = goodsPics;
    }

    public void setPicCommentCount(int picCommentCount) {
        this.picCommentCount = picCommentCount;
    }

    public void setPromotions(Map<Integer, List<Promotion>> promotions) {
        this.promotions = promotions;
    }

    public void setSpecificationName1(List<String> specificationName1) {
        this.specificationName1 = specificationName1;
    }

    public void setSpecificationName2(List<String> specificationName2) {
        this.specificationName2 = specificationName2;
    }

    public void setSpecifications(Map<String, Specification> specifications) {
        this.specifications = specifications;
    }
}
