/*
 * Holds one attribute of a goods as a plain bean; both name and value are null until set and are
 * stored as given.
 */
package com.bj.basi.shop.baen;

/**
 * One attribute of a goods: name and value.
 */
public class GoodsAttrs extends BaseBean {
    private String attrName;
    private String attrValue;

    public String getAttrName() {
        return attrName;
    }

    public String getAttrValue() {
        return attrValue;
    }

    public void setAttrName(String attrName) {
        this.attrName = attrName;
    }

    public void setAttrValue(String attrValue) {
        this.attrValue = attrValue;
    }
}
