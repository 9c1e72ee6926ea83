/*
 * Pairs a url with two flags, showHeader and goodsDetail. The url is set in the only constructor
 * and can be changed later, while both flags start false.
 */
package com.bj.basi.shop.baen;

public class RouteRule extends BaseBean {
    private String url;
    private boolean showHeader;
    private boolean goodsDetail;

    /**
     * There is no no-argument constructor, so callers must supply the url up front.
     */
    public RouteRule(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public boolean isGoodsDetail() {
        return goodsDetail;
    }

    public boolean isShowHeader() {
        return showHeader;
    }

    public void setGoodsDetail(boolean goodsDetail) {
        this.goodsDetail = goodsDetail;
    }

    public void setShowHeader(boolean showHeader) {
        this.showHeader = showHeader;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
