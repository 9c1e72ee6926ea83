/*
 * Parsed content of a moduleId 14 page, filled by PageInfoLoader from JSON. It holds a list of
 * integer goods ids, a list of GoodsDetail records and one text block; the two goods lists are
 * separate fields set independently, so this class does not tie their lengths or order together.
 */
package com.bj.basi.shop.baen.page;

import com.bj.basi.shop.baen.GoodsDetail;

import java.util.List;

/**
 * 九宫格模块(moduleId=14)<br>
 * 页头部分室内容<br>
 */
public class PageContent14 extends BasePageContent{
    private List<Integer> goodsIds;
    private List<GoodsDetail> goods;
    private Content textComp;

    public List<GoodsDetail> getGoods() {
        return goods;
    }

    public Content getTextComp() {
        return textComp;
    }

    public List<Integer> getGoodsIds() {
        return goodsIds;
    }

    public void setGoods(List<GoodsDetail> goods) {
        this.goods = goods;
    }

    public void setGoodsIds(List<Integer> goodsIds) {
        this.goodsIds = goodsIds;
    }

    public void setTextComp(Content textComp) {
        this.textComp = textComp;
    }
}
