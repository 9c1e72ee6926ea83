/*
 * Holds one item of a home page module as a plain bean of seven strings: picture source, route,
 * title, subtitle, price, text and tip. The price is kept as text, so any formatting is left to
 * the code that shows it.
 */
package com.bj.basi.shop.baen.page;

import com.bj.basi.shop.baen.BaseBean;

/**
 * One item of a home page module: picture, route and texts.
 */
public class Content extends BaseBean {
    /**
     * Source address of the item's picture.
     */
    private String src;
    /**
     * A route string of the kind AppNavigator.openRoute takes.
     */
    private String url;
    private String title;
    private String subTitle;
    private String price;
    private String text;
    private String tip;

    public String getPrice() {
        return price;
    }

    public String getSrc() {
        return src;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public String getText() {
        return text;
    }

    public String getTip() {
        return tip;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setSrc(String src) {
        this.src = src;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setTip(String tip) {
        this.tip = tip;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
