/*
 * Carries the parts of a share as a plain bean: a type number, a title, a text, a link and an
 * image. WebViewActivity.share copies the title, content and url into the parameters of a WeChat
 * share.
 */
package com.bj.basi.shop.baen;

/**
 * What a share sends: title, text, link and image.
 */
public class ShareContent extends BaseBean {
    private int type;
    private String title;
    private String content;
    private String url;
    private String image;

    public String getContent() {
        return content;
    }

    public String getImage() {
        return image;
    }

    public String getTitle() {
        return title;
    }

    public int getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
