/*
 * Row bean for a category page. itemType sets the kind of row, title and linkId describe its
 * header, and the row can also hold hot goods, hot categories and a category list. The (itemType,
 * title) constructor fills the two header fields, and the empty constructor leaves every field at
 * its default.
 */
package com.bj.basi.shop.baen;

import java.util.List;

public class ItemCategoryContent extends BaseBean {

    /**
     * 条目类型
     */
    private int itemType;

    private String title;
    private int linkId;
    private String titleLink;

    private List<HotGoods> hotGoods;// 商品
    private List<Category> hotCategory;//热门二级标签集合

    /**
     * 分类列表
     */
    private List<Category> categoryList;

    /**
     * Leaves itemType and linkId at 0 and every reference field null.
     */
    public ItemCategoryContent() {
    }
    public ItemCategoryContent(int itemType, String title){
        this.itemType=itemType;
        this.title=title;
    }


    public List<Category> getCategoryList() {
        return categoryList;
    }

    public List<Category> getHotCategory() {
        return hotCategory;
    }

    public List<HotGoods> getHotGoods() {
        return hotGoods;
    }

    public int getItemType() {
        return itemType;
    }

    public int getLinkId() {
        return linkId;
    }

    public String getTitle() {
        return title;
    }

    public void setCategoryList(List<Category> categoryList) {
        this.categoryList = categoryList;
    }

    public void setHotCategory(List<Category> hotCategory) {
        this.hotCategory = hotCategory;
    }

    public void setHotGoods(List<HotGoods> hotGoods) {
        this.hotGoods = hotGoods;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public void setLinkId(int linkId) {
        this.linkId = linkId;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
