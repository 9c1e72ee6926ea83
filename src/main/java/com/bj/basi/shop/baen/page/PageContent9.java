/*
 * Parsed content of a moduleId 9 page, filled by PageInfoLoader from JSON. The left side is a list
 * of Content entries, while the right side and the text block are single entries; the moduleId 8
 * class has the same three fields.
 */
package com.bj.basi.shop.baen.page;

import java.util.List;

/**
 * 双拼模块(moduleId=9)<br>
 * 页头部分室内容<br>
 * 双拼信息
 */
public class PageContent9 extends BasePageContent {
    public List<Content> getLeftItem() {
        return leftItem;
    }

    public Content getRightItem() {
        return rightItem;
    }

    public Content getTextComp() {
        return textComp;
    }

    public void setLeftItem(List<Content> leftItem) {
        this.leftItem = leftItem;
    }

    public void setRightItem(Content rightItem) {
        this.rightItem = rightItem;
    }

    public void setTextComp(Content textComp) {
        this.textComp = textComp;
    }

    private List<Content> leftItem;
    private Content rightItem;
    private Content textComp;
}
