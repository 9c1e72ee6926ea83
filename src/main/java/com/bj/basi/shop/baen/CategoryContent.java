/*
 * Holds hot goods and hot second-level categories, both passed in through the only constructor,
 * plus a category list that stays null until setCategoryList is called.
 */
package com.bj.basi.shop.baen;

import java.util.List;

public class CategoryContent extends BaseBean {

    private List<Goods> hotGoods;// 商品
    private List<Category> hotCategory;//热门二级标签集合

    /**
     * 分类列表
     */
    private List<Category> categoryList;

    /**
     * There is no no-argument constructor, so every instance is built with both lists; either of
     * them may still be null.
     */
    public CategoryContent(List<Goods> hotGoods,List<Category> hotCategory) {
        this.hotGoods = hotGoods;
        this.hotCategory = hotCategory;
    }

    public List<Category> getCategoryList() {
        return categoryList;
    }

    public List<Category> getHotCategory() {
        return hotCategory;
    }

    public List<Goods> getHotGoods() {
        return hotGoods;
    }

    public void setCategoryList(List<Category> categoryList) {
        this.categoryList = categoryList;
    }

    public void setHotCategory(List<Category> hotCategory) {
        this.hotCategory = hotCategory;
    }

    public void setHotGoods(List<Goods> hotGoods) {
        this.hotGoods = hotGoods;
    }
}
