/*
 * Parsed content of a moduleId 3 page; PageInfoLoader fills imgNavitationItem, a list of Content
 * entries, from the JSON key of that name.
 */
package com.bj.basi.shop.baen.page;

import java.util.List;

/**
 * 圆形导航模块(moduleId=3)<br>
 * 页头部分室内容<br>
 * 圆形导航信息
 */
public class PageContent3 extends BasePageContent{


    public List<Content> getImgNavitationItem() {
        return imgNavitationItem;
    }

    public void setImgNavitationItem(List<Content> imgNavitationItem) {
        this.imgNavitationItem = imgNavitationItem;
    }

    private List<Content> imgNavitationItem;
}
