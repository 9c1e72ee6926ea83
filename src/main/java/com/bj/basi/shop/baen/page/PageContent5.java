/*
 * Parsed content of a moduleId 5 page, filled by PageInfoLoader from JSON; its one field matches
 * the moduleId 3, 4 and 6 classes.
 */
package com.bj.basi.shop.baen.page;

import java.util.List;

/**
 * 三拼模块(moduleId=5)<br>
 * 页头部分室内容<br>
 * 三拼信息
 */
public class PageContent5 extends BasePageContent{
    public List<Content> getImgNavitationItem() {
        return imgNavitationItem;
    }

    public void setImgNavitationItem(List<Content> imgNavitationItem) {
        this.imgNavitationItem = imgNavitationItem;
    }

    private List<Content> imgNavitationItem;
}
