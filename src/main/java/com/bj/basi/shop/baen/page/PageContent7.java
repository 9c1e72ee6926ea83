/*
 * Parsed content of a moduleId 7 page; PageInfoLoader fills imgAndTitleCompList, a list of Content
 * entries, from the JSON key of that name.
 */
package com.bj.basi.shop.baen.page;

import java.util.List;

/**
 * 图片与文字模块(moduleId=7)<br>
 * 页头部分室内容<br>
 * 文字和标题信息
 */
public class PageContent7 extends BasePageContent {
    public List<Content> getImgAndTitleCompList() {
        return imgAndTitleCompList;
    }

    public void setImgAndTitleCompList(List<Content> imgAndTitleCompList) {
        this.imgAndTitleCompList = imgAndTitleCompList;
    }

    private List<Content> imgAndTitleCompList;
}
