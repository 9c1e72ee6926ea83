/*
 * Data holder for one goods review. It holds the reviewer's name and avatar, the text content, up
 * to three pictures, a float star rating and a long timestamp, plus int ids that tie it to the
 * goods.
 */
package com.bj.basi.shop.baen;

public class Comment extends BaseBean {
    private String avatar;
    /**
     * commentGoodsId and goodsId are separate ints, and this class does not relate them to each
     * other.
     */
    private int commentGoodsId;

    private int goodsId;
    private String goodsName;
    private String rateContent;
    /**
     * The three pictures are separate fields, not a list, so a review holds at most three, and any
     * unused one stays null.
     */
    private String ratePic1;
    private String ratePic2;
    private String ratePic3;
    /**
     * A float, so fractional ratings are kept as given; no range is checked.
     */
    private float rateStar;
    /**
     * Stored exactly as given; this class applies no unit or time zone to it.
     */
    private long rateTime;


    private String raterName;

    public String getAvatar() {
        return avatar;
    }

    public int getCommentGoodsId() {
        return commentGoodsId;
    }

    public int getGoodsId() {
        return goodsId;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public String getRateContent() {
        return rateContent;
    }

    public String getRatePic1() {
        return ratePic1;
    }

    public String getRatePic2() {
        return ratePic2;
    }

    public String getRatePic3() {
        return ratePic3;
    }

    public float getRateStar() {
        return rateStar;
    }

    public long getRateTime() {
        return rateTime;
    }

    public String getRaterName() {
        return raterName;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setCommentGoodsId(int commentGoodsId) {
        this.commentGoodsId = commentGoodsId;
    }

    public void setGoodsId(int goodsId) {
        this.goodsId = goodsId;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public void setRateContent(String rateContent) {
        this.rateContent = rateContent;
    }

    public void setRatePic1(String ratePic1) {
        this.ratePic1 = ratePic1;
    }

    public void setRatePic2(String ratePic2) {
        this.ratePic2 = ratePic2;
    }

    public void setRatePic3(String ratePic3) {
        this.ratePic3 = ratePic3;
    }

    public void setRateStar(float rateStar) {
        this.rateStar = rateStar;
    }

    public void setRateTime(long rateTime) {
        this.rateTime = rateTime;
    }

    public void setRaterName(String raterName) {
        this.raterName = raterName;
    }
}
