/*
 * Parsed content of a moduleId 10 page, built by PageInfoLoader from the page's JSON string; it
 * carries two single Content blocks, goodsComp and textComp, rather than a list.
 */
package com.bj.basi.shop.baen.page;

/**
 * 商品组模块(moduleId=10)<br>
 * 页头部分室内容<br>
 */
public class PageContent10 extends BasePageContent {
    public Content getGoodsComp() {
        return goodsComp;
    }

    public Content getTextComp() {
        return textComp;
    }

    public void setGoodsComp(Content goodsComp) {
        this.goodsComp = goodsComp;
    }

    public void setTextComp(Content textComp) {
        this.textComp = textComp;
    }

    // 商品内容
    private Content goodsComp;
    // 文字内容
    private Content textComp;
}
