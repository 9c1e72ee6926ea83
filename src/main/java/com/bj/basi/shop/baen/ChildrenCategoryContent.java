/*
 * Content for one parent category: hot goods as HotGoods items, hot categories and the full
 * sub-category list, each null until its setter runs. CategoryPresenter passes it to the view, and
 * CategoryFragment caches it by parent category id.
 */
package com.bj.basi.shop.baen;

import java.util.List;

public class ChildrenCategoryContent extends BaseBean {

    private List<HotGoods> hotGoods;// 商品
    private List<Category> hotCategories;//热门二级标签集合

    /**
     * 分类列表
     */
    private List<Category> categories;

    public List<Category> getCategories() {
        return categories;
    }

    public List<Category> getHotCategories() {
        return hotCategories;
    }

    public List<HotGoods> getHotGoods() {
        return hotGoods;
    }

    public void setCategories(List<Category> categories) {
        this.categories = categories;
    }

    public void setHotCategories(List<Category> hotCategories) {
        this.hotCategories = hotCategories;
    }

    public void setHotGoods(List<HotGoods> hotGoods) {
        this.hotGoods = hotGoods;
    }
}
