/*
 * Serializable holder of share credentials: a mobAppKey, a QQ app id and key, and a WeChat app id
 * and secret. Each is a plain String with a getter and setter and no checks, so any of them may be
 * null. ShareManager.init reads mobAppKey and the two WeChat values.
 */
package com.bj;

import java.io.Serializable;

public class ShareKey implements Serializable {

    public String getMobAppKey() {
        return mobAppKey;
    }

    public String getQQAppId() {
        return QQAppId;
    }

    public String getQQAppKey() {
        return QQAppKey;
    }

    public String getWechatAppId() {
        return wechatAppId;
    }

    public String getWechatAppSecret() {
        return wechatAppSecret;
    }

    public void setMobAppKey(String mobAppKey) {
        this.mobAppKey = mobAppKey;
    }

    public void setQQAppId(String QQAppId) {
        this.QQAppId = QQAppId;
    }

    public void setQQAppKey(String QQAppKey) {
        this.QQAppKey = QQAppKey;
    }

    public void setWechatAppId(String wechatAppId) {
        this.wechatAppId = wechatAppId;
    }

    public void setWechatAppSecret(String wechatAppSecret) {
        this.wechatAppSecret = wechatAppSecret;
    }

    private String mobAppKey;
    private String QQAppId;
    private String QQAppKey;
    private String wechatAppId;
    private String wechatAppSecret;
}
