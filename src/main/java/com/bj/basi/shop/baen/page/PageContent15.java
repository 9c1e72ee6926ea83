/*
 * Parsed content of a moduleId 15 page; PageInfoLoader fills the textItem list of Content entries
 * from JSON.
 */
package com.bj.basi.shop.baen.page;

import java.util.List;

/**
 * 黑板报模块(moduleId=15)<br>
 * 页头部分室内容<br>
 */
public class PageContent15 extends BasePageContent {
    private List<Content> textItem;

    public List<Content> getTextItem() {
        return textItem;
    }

    public void setTextItem(List<Content> textItem) {
        this.textItem = textItem;
    }
}
