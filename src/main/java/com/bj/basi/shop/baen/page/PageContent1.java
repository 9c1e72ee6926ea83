/*
 * Holds the parsed JSON content of a moduleId 1 page; PageInfoLoader fills bannerImgItem from the
 * JSON key of that name.
 */
package com.bj.basi.shop.baen.page;

import java.util.List;

/**
 * 广告模块(moduleId=1)<br>
 * 页头部分室内容<br>
 * 广告信息
 */
public class PageContent1 extends BasePageContent {
    public List<Content> getBannerImgItem() {
        return bannerImgItem;
    }

    public void setBannerImgItem(List<Content> bannerImgItem) {
        this.bannerImgItem = bannerImgItem;
    }

    private List<Content> bannerImgItem;
}
