package com.bj.basi.shop.baen;

/**
 * A full-screen ad: its picture and the route a tap opens.
 */
public class AdDetail extends BaseBean {
    private String picture;
    private String link;

    public String getLink() {
        return link;
    }

    public String getPicture() {
        return picture;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }
}
