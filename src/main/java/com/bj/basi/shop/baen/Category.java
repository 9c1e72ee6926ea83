/*
 * Node of a category tree. Each Category holds its own id, name, logo and parent id, and children
 * holds its nested sub-categories. The no-argument constructor sets a default logo, while the (id,
 * name) constructor leaves the logo null.
 */
package com.bj.basi.shop.baen;

import java.util.List;

/**
 * 商品分类
 */
public class Category extends BaseBean {

    private int parentId;

    private int categoryId; //关键字

    private String categoryLogo;
    private String categoryName;

    /**
     * 当前分类下的子分类list
     */
    private List<Category> children;

    /**
     * The logo is preset only on this path, and a later setCategoryLogo overwrites it.
     */
    public Category() {
        this.categoryLogo = "http://pic-cdn.shop.example/img/img1/201604/thumbs/Wr0WTrHgEcIc";
    }

    /**
     * Leaves parentId at 0 and both children and categoryLogo null.
     */
    public Category(int id, String name) {
        this.categoryId = id;
        this.categoryName = name;
    }

    public int getCategoryId() {
        return categoryId;
    }

    public String getCategoryLogo() {
        return categoryLogo;
    }

    public String getCategoryName() {
        return categoryName;
    }

    /**
     * Returns the stored list itself, not a copy, so changes made by a caller show up in this
     * node; null until set.
     */
    public List<Category> getChildren() {
        return children;
    }

    public int getParentId() {
        return parentId;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public void setCategoryLogo(String categoryLogo) {
        this.categoryLogo = categoryLogo;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public void setChildren(List<Category> children) {
        this.children = children;
    }

    public void setParentId(int parentId) {
        this.parentId = parentId;
    }
}
