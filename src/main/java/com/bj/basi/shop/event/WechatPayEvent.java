package com.bj.basi.shop.event;

import com.bj.basi.shop.baen.BaseBean;

/**
 * The result of a WeChat payment, with WeChat's response code (0 paid, -1 failed, -2 cancelled).
 */
public class WechatPayEvent extends BaseBean {

    private int responseCode;

    public WechatPayEvent(int responseCode) {
        this.responseCode = responseCode;
    }

    public int getResponseCode() {
        return responseCode;
    }
}
