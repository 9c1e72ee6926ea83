/*
 * Exposes methods to JavaScript in a WebView and turns each call into a Message with a numeric
 * code. Each message is sent through a MessageHandler built on the owning activity, which performs
 * the native action. Most methods parse a JSON string argument with fastjson and forward one
 * field, a built object or the raw string as the message payload. getCurrentUser is the only
 * method that returns data to the page directly instead of posting a message.
 */
package com.bj.basi.shop.main;

import android.app.Activity;
import android.os.Message;
import android.webkit.JavascriptInterface;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bj.basi.shop.baen.SelectPicInfo;
import com.bj.basi.shop.baen.ShareContent;
import com.bj.basi.shop.common.helper.UserManager;
import com.bj.common.handler.MessageHandler;

/**
 * js与java交互接口
 * */

public class JsBridge {
    private MessageHandler handler;

    public JsBridge(Activity activity) {
        handler = new MessageHandler(activity);
    }

    /**
     * 打开新窗口
     * */
    @JavascriptInterface
    public void openNewWindow(String jsonInfo) {

        // Only the "url" field is forwarded, under code 1.
        JSONObject jsonObject = JSON.parseObject(jsonInfo);

        String url = jsonObject.getString("url");

        Message message = new Message();
        message.what = 1;
        message.obj = url;
        handler.sendMessage(message);
    }

    /**
     * 分享
     * */
    @JavascriptInterface
    public void shareContent(String content) {
        // Copies four JSON fields into a ShareContent sent with code 2; a missing field becomes
        // null.
        ShareContent shareContent = new ShareContent();
        JSONObject jsonObject = JSON.parseObject(content);
        shareContent.setContent(jsonObject.getString("content"));
        shareContent.setUrl(jsonObject.getString("url"));
        shareContent.setImage(jsonObject.getString("image"));
        shareContent.setTitle(jsonObject.getString("title"));
        Message message = new Message();
        message.what = 2;
        message.obj = shareContent;
        handler.sendMessage(message);
    }

    @JavascriptInterface
    public void popCurrentView() {
        // Carries no payload, so code 3 alone tells the handler what to do.
        Message message = new Message();
        message.what = 3;
        handler.sendMessage(message);
    }

    /**
     * 显示登陆
     * */
    @JavascriptInterface
    public void popLogin(String url) {
        Message message = new Message();
        message.what = 4;
        message.obj = url;
        handler.sendMessage(message);
    }

    /**
     * 只分享文字
     * */
    @JavascriptInterface
    public void shareOnlyText(String content) {

        // Only the text comes from the page; the link, an empty image and the title are fixed
        // before sending with code 5.
        ShareContent shareContent = new ShareContent();
        JSONObject jsonObject = JSON.parseObject(content);
        shareContent.setContent(jsonObject.getString("content"));
        shareContent.setUrl("http://a.app.qq.com/o/simple.jsp?pkgname=com.bj.basi.shop");
        shareContent.setImage("");
        shareContent.setTitle("示例商城");
        Message message = new Message();
        message.what = 5;
        message.obj = shareContent;
        handler.sendMessage(message);
    }

    @JavascriptInterface
    public void getBackPermission(String url) {
        Message message = new Message();
        message.what = 6;
        message.obj = url;
        handler.sendMessage(message);
    }

    @JavascriptInterface
    public void openCart() {
        Message message = new Message();
        message.what = 7;
        handler.sendMessage(message);

    }

    /**
     * 打开客服聊天并发送商品消息
     * */
    @JavascriptInterface
    public void chatAndSendGoodsMsg(String json) {
        // Passes the raw JSON through unparsed with code 9, while openServiceAndSendOrderMsg uses
        // code 8 for orders.
        Message message = new Message();
        message.what = 9;
        message.obj = json;
        handler.sendMessage(message);

    }

    /**
     * 获取当前用户信息
     * */
    @JavascriptInterface
    public String getCurrentUser() {

        // Answers the calling script synchronously: an empty string when no one is logged in,
        // otherwise the current user serialized as JSON.
        if (!UserManager.getInstance().isLoggedIn()) {
            return "";
        }

        return JSON.toJSONString(UserManager.getInstance().getCurrentUser());
    }

    /**
     * 打开客服聊天并发送订单消息
     * */
    @JavascriptInterface
    public void openServiceAndSendOrderMsg(String json) {

        Message message = handler.obtainMessage();
        message.what = 8;
        message.obj = json;
        handler.sendMessage(message);

    }

    /**
     * 打开选择图片页面
     * */
    @JavascriptInterface
    public void openSelectedPicture(String picture, String callBackJs) {
        Message message = handler.obtainMessage();
        // The "type" field picks the code: 1 sends 10 and any other value sends 11, with
        // callBackJs carried along in SelectPicInfo.
        SelectPicInfo info = new SelectPicInfo(JSON.parseObject(picture).getInteger("type"), callBackJs);
        if (info.getType() == 1) {
            message.what = 10;
        } else {
            message.what = 11;
        }
        message.obj = info;
        handler.sendMessage(message);
    }

    /**
     * 关闭等待动画
     * */
    @JavascriptInterface
    public void closeLoading() {
        // Shares code 12 with loading; here no obj is attached, while loading attaches the parsed
        // type.
        Message message = handler.obtainMessage();
        message.what = 12;
        handler.sendMessage(message);
    }

    /**
     * 等待旋转
     * */
    @JavascriptInterface
    public void loading(String type) {
        // The "type" field is sent as the Integer payload of code 12.
        int status = JSON.parseObject(type).getInteger("type");
        Message message = handler.obtainMessage();
        message.what = 12;
        message.obj = status;
        handler.sendMessage(message);
    }

    /**
     * 设置标题
     * */
    @JavascriptInterface
    public void setCurrentViewTitle(String title) {
        // Only the "title" field is forwarded, under code 13.
        String pageTitle = JSON.parseObject(title).getString("title");
        Message message = handler.obtainMessage();
        message.what = 13;
        message.obj = pageTitle;
        handler.sendMessage(message);
    }

    /**
     * 打开地址管理
     * */
    @JavascriptInterface
    public void openAddress(String json) {

        // The raw JSON passes through unparsed with code 14.
        Message message = handler.obtainMessage();
        message.what = 14;
        message.obj = json;
        handler.sendMessage(message);

    }

    /**
     * 打开客服
     * */
    @JavascriptInterface
    public void openService() {
        // No payload; code 15 alone identifies the request.
        Message message = handler.obtainMessage();
        message.what = 15;
        handler.sendMessage(message);
    }
}
