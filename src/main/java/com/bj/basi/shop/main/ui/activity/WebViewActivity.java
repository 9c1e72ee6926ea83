/*
 * Shows one page of the shop's web app and acts on what the page asks for. Requests reach
 * handleMessage as numbered messages: opening routes, sharing, closing, logging in, setting a back
 * address, picking pictures, toggling the loading dialog, setting the title and opening other
 * screens. Answers go back through callPage, which calls a named JavaScript function in the page
 * with one JSON-encoded argument. Picked pictures are uploaded by ChannelPresenter, and WeChat
 * payment results arrive on the event bus. Both reply to callbacks the page named earlier.
 */
package com.bj.basi.shop.main.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bj.basi.shop.R;
import com.bj.basi.shop.address.ui.activity.AddressActivity;
import com.bj.basi.shop.baen.SelectPicInfo;
import com.bj.basi.shop.baen.ShareContent;
import com.bj.basi.shop.common.helper.AppNavigator;
import com.bj.basi.shop.common.ui.BaseActivity;
import com.bj.basi.shop.event.WechatPayEvent;
import com.bj.basi.shop.main.login.ChannelPresenter;
import com.bj.basi.shop.widget.BasiWebView;
import com.bj.common.handler.MessageCallback;
import com.bj.common.util.AppUtils;

import cn.finalteam.galleryfinal.FunctionConfig;
import cn.finalteam.galleryfinal.GalleryFinal;
import cn.finalteam.galleryfinal.model.PhotoInfo;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * A page of the shop's web app (extra "url"), with its title bar when the route asks for one
 * (extra "head"). The page's requests through the "platform" and "payment" bridges arrive here
 * as messages; answers go back to the page's callbacks.
 */
public class WebViewActivity extends BaseActivity implements MessageCallback, BasiWebView.WebViewListener,
        ChannelPresenter.ChannelView, PlatformActionListener {

    private BasiWebView webView;
    /**
     * Page function that payment results and message 2002 are sent to; setJsCallbacks sets it, and
     * it is kept until replaced.
     */
    private String jsCallback;
    /**
     * Page function that receives the upload result of the latest picture pick; each pick
     * overwrites it.
     */
    private String pictureCallback;
    /**
     * Address that the next back key press loads instead of going back in history; message 6 sets
     * it.
     */
    private String backUrl;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_web_view;
    }

    @Override
    protected String getToolbarTitle() {
        return "";
    }

    @Override
    protected void initViews() {
        // Without the head extra the toolbar is hidden.
        findViewById(R.id.toolbar).setVisibility(getIntent().getBooleanExtra("head", false) ? View.VISIBLE : View.GONE);
        webView = (BasiWebView) findViewById(R.id.web_view);
        webView.setListener(this);
        webView.loadUrl(getIntent().getStringExtra("url"));
        // Registered here and unregistered in onDestroy, so payment events reach only a live
        // screen.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe
    public void wechatPayCallback(WechatPayEvent event) {
        // The code is passed as a string, so code 0 reaches the page as a call with the string
        // "0".
        callPage(jsCallback, String.valueOf(event.getResponseCode()));
    }

    public void setJsCallbacks(String params, String callbackName) {
        this.jsCallback = callbackName;
    }

    private void callPage(String function, String argument) {
        if (!AppUtils.isEmpty(function)) {
            // JSON-encoding quotes and escapes the argument, so a result holding quotes or line
            // breaks still forms one valid string literal. For message 2002 the object is encoded
            // twice, so the page gets the object's JSON as a string that it must parse itself. An
            // empty or null function name sends nothing.
            webView.evaluateJavascript(function + "(" + JSON.toJSONString(argument) + ")", null);
        }
    }

    private void share(ShareContent content) {
        // Shares only to WeChat friends; this activity hears the outcome through its platform
        // listener methods.
        Platform platform = ShareSDK.getPlatform(Wechat.NAME);
        platform.setPlatformActionListener(this);
        Wechat.ShareParams params = new Wechat.ShareParams();
        params.setTitle(content.getTitle());
        params.setText(content.getContent());
        params.setUrl(content.getUrl());
        platform.share(params);
    }

    private void pickPictures(final SelectPicInfo info, int count) {
        pictureCallback = info.getCallBackJs();
        // count caps how many pictures can be picked: message 10 passes 1 and message 11 passes 9.
        // The type from SelectPicInfo serves as the gallery request code.
        GalleryFinal.openGalleryMuti(info.getType(), new FunctionConfig.Builder().setMutiSelectMaxSize(count).build(), new GalleryFinal.OnHanlderResultCallback() {
            @Override
            public void onHanlderSuccess(int requestCode, List<PhotoInfo> list) {
                List<String> paths = new ArrayList<>();
                for (PhotoInfo photo : list) {
                    paths.add(photo.getPhotoPath());
                }
                // The loading dialog stays up until onUploadSuccess or onUploadError dismisses it.
                loadingDialog.show();
                // A new presenter for each pick reports back to this activity through its
                // ChannelView methods.
                new ChannelPresenter(WebViewActivity.this).uploadFiles(paths);
            }

            @Override
            public void onHanlderFailure(int requestCode, String errorMsg) {
                AppUtils.showToast(WebViewActivity.this, errorMsg);
            }
        });
    }

    @Override
    @SuppressWarnings("unchecked")
    public void handleMessage(Message msg) {
        // Some codes share an action: 2 and 5 both share, and 8, 9 and 15 all open customer
        // service.
        switch (msg.what) {
            case 1:
                AppNavigator.openRoute(this, (String) msg.obj);
                break;
            case 2:
            case 5:
                share((ShareContent) msg.obj);
                break;
            case 3:
                finish();
                break;
            case 4:
                startActivity(new Intent(this, LoginActivity.class));
                break;
            case 6:
                // Only stored here; onBackPressed acts on it.
                backUrl = (String) msg.obj;
                break;
            case 7:
                // Opens the main screen on its cart tab through the page extra.
                startActivity(new Intent(this, MainActivity.class).putExtra("page", R.id.bv_cart));
                break;
            case 8:
            case 9:
            case 15:
                AppNavigator.openCustomerService(this);
                break;
            case 10:
                pickPictures((SelectPicInfo) msg.obj, 1);
                break;
            case 11:
                pickPictures((SelectPicInfo) msg.obj, 9);
                break;
            case 12:
                // Only the Integer 1 shows the dialog; any other value, null included, hides it.
                if (Integer.valueOf(1).equals(msg.obj)) {
                    loadingDialog.show();
                } else {
                    loadingDialog.dismiss();
                }
                break;
            case 13:
                ((TextView) findViewById(R.id.tv_title)).setText((String) msg.obj);
                break;
            case 14:
                startActivity(new Intent(this, AddressActivity.class));
                break;
            case 2001:
                // Message 2001 carries a map naming the page callback and the result to pass it.
                callPage(((java.util.Map<String, String>) msg.obj).get("callback"),
                        ((java.util.Map<String, String>) msg.obj).get("result"));
                break;
            case 2002:
                callPage(jsCallback, JSON.toJSONString(msg.obj));
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // A back address wins over history. It is cleared before loading, so the next back press
        // goes back normally.
        if (!AppUtils.isEmpty(backUrl)) {
            String url = backUrl;
            backUrl = null;
            webView.loadUrl(url);
        } else if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onTitleChanged(String title) {
        ((TextView) findViewById(R.id.tv_title)).setText(title);
    }

    @Override
    public void onIntentRequested(Intent intent) {
        // Request code 1 ties the chooser's result to the page's file input in onActivityResult.
        startActivityForResult(intent, 1);
    }

    @Override
    public void onPageFinished() {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Answers only request 1 while the page waits for a file. A cancel or an empty result
        // sends null, which tells the page no file was chosen. The waiting receiver is then
        // cleared so it is not answered twice.
        if (requestCode == 1 && webView.getUploadMessageFor5() != null) {
            webView.getUploadMessageFor5().onReceiveValue(resultCode == RESULT_OK && data != null && data.getData() != null
                    ? new Uri[]{data.getData()} : null);
            webView.setUploadMessageFor5(null);
        }
    }

    @Override
    public void onUploadSuccess(String content) {
        loadingDialog.dismiss();
        // Hands the upload result to the page function named by the latest pick.
        callPage(pictureCallback, content);
    }

    @Override
    public void onUploadError(String error) {
        loadingDialog.dismiss();
        AppUtils.showToast(this, error);
    }

    @Override
    public void onMessage(String message) {
        AppUtils.showToast(this, message);
    }

    @Override
    public void onComplete(Platform platform, int action, HashMap<String, Object> result) {
    }

    @Override
    public void onError(Platform platform, int action, Throwable throwable) {
        // Only a failed share is shown to the user; onComplete and onCancel stay silent.
        AppUtils.showToast(this, getStringRes(R.string.share_failed));
    }

    @Override
    public void onCancel(Platform platform, int action) {
    }
}
