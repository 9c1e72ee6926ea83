/*
 * Parsed content of a moduleId 4 page, filled by PageInfoLoader from JSON; its one field matches
 * the moduleId 3, 5 and 6 classes.
 */
package com.bj.basi.shop.baen.page;

import java.util.List;

/**
 * 品牌模块(moduleId=4)<br>
 * 页头部分室内容<br>
 * 品牌信息
 */
public class PageContent4 extends BasePageContent{
    public List<Content> getImgNavitationItem() {
        return imgNavitationItem;
    }

    public void setImgNavitationItem(List<Content> imgNavitationItem) {
        this.imgNavitationItem = imgNavitationItem;
    }

    private List<Content> imgNavitationItem;
}
