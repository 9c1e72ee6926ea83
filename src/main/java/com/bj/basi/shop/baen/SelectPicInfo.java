package com.bj.basi.shop.baen;

/**
 * A page's request to pick pictures: its type and the script to call back with the result.
 */
public class SelectPicInfo extends BaseBean {

    private int type;
    private String callBackJs;

    public SelectPicInfo(int type, String callBackJs) {
        this.type = type;
        this.callBackJs = callBackJs;
    }

    public String getCallBackJs() {
        return callBackJs;
    }

    public int getType() {
        return type;
    }
}
