/*
 * Lighter cart entry that holds the key, the quantity and a whole Specification object instead of
 * separate goods fields, plus a selected flag that starts false.
 */
package com.bj.basi.shop.baen;

public class Cart extends BaseBean {

    private int cartId;  //关键字

    /**
     * 加入商品的数量
     */
    private int goodsNum;

    /**
     * Null until setSpec is called; the getter returns the same object, not a copy.
     */
    private Specification spec;

    // 界面用于保存是否被选中的状态
    private boolean selected = false;

    public int getCartId() {
        return cartId;
    }

    public int getGoodsNum() {
        return goodsNum;
    }

    public Specification getSpec() {
        return spec;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setCartId(int cartId) {
        this.cartId = cartId;
    }

    public void setGoodsNum(int goodsNum) {
        this.goodsNum = goodsNum;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setSpec(Specification spec) {
        this.spec = spec;
    }
}
