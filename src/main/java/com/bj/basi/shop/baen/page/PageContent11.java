/*
 * Parsed content of a moduleId 11 page: PageInfoLoader maps the JSON keys imgComp and textComp
 * onto two single Content blocks through the setters.
 */
package com.bj.basi.shop.baen.page;

/**
 * 广告模块(moduleId=11)<br>
 * 页头部分室内容<br>
 */
public class PageContent11 extends BasePageContent{
    private Content imgComp;

    public Content getImgComp() {
        return imgComp;
    }

    public Content getTextComp() {
        return textComp;
    }

    public void setImgComp(Content imgComp) {
        this.imgComp = imgComp;
    }

    public void setTextComp(Content textComp) {
        this.textComp = textComp;
    }

    private Content textComp;
}
