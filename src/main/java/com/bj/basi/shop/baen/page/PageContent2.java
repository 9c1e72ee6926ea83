/*
 * A page module that holds a single Content item, read and written through its one getter and
 * setter.
 */
package com.bj.basi.shop.baen.page;

/**
 * 会场模块(moduleId=2)<br>
 * 一张广告图
 */
public class PageContent2 extends BasePageContent {
    private Content content;

    public Content getContent() {
        return content;
    }

    public void setContent(Content content) {
        this.content = content;
    }
}
