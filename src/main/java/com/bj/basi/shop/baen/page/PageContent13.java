/*
 * Parsed content of a moduleId 13 page; PageInfoLoader fills the goodsItem list of Content entries
 * from the page's JSON.
 */
package com.bj.basi.shop.baen.page;

import java.util.List;

/**
 * 首屏广告模块(moduleId=13)<br>
 * 页头部分室内容<br>
 */
public class PageContent13 extends BasePageContent{
    // 内容子项
    public List<Content> getGoodsItem() {
        return goodsItem;
    }

    public void setGoodsItem(List<Content> goodsItem) {
        this.goodsItem = goodsItem;
    }

    private List<Content> goodsItem;
}
