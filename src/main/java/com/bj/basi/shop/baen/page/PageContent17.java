/*
 * Parsed content of a moduleId 17 page; PageInfoLoader fills the imgItem list of Content entries
 * from JSON.
 */
package com.bj.basi.shop.baen.page;

import java.util.List;

/**
 * 三无缝滚(moduleId=17)<br>
 * 页头部分室内容<br>
 * 广告信息
 */
public class PageContent17 extends BasePageContent {
    private List<Content> imgItem;

    public List<Content> getImgItem() {
        return imgItem;
    }

    public void setImgItem(List<Content> imgItem) {
        this.imgItem = imgItem;
    }
}
