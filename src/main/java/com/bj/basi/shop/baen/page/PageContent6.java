/*
 * Parsed content of a moduleId 6 page, filled by PageInfoLoader from JSON; its one field matches
 * the moduleId 3, 4 and 5 classes.
 */
package com.bj.basi.shop.baen.page;

import java.util.List;

/**
 * 分类模块(moduleId=6)<br>
 * 页头部分室内容<br>
 * 分类信息
 */
public class PageContent6 extends BasePageContent{
    public List<Content> getImgNavitationItem() {
        return imgNavitationItem;
    }

    public void setImgNavitationItem(List<Content> imgNavitationItem) {
        this.imgNavitationItem = imgNavitationItem;
    }

    private List<Content> imgNavitationItem;
}
