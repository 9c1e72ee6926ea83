/*
 * WebView for the shop's pages. The XML constructor turns on JavaScript and storage, exposes two
 * JavaScript bridges and installs its own chrome and page clients. The first navigation loads
 * inside the view; each later link goes to the app's router and the load is stopped. Title
 * changes, finished pages and file-chooser requests go to one WebViewListener, and a pending
 * file-upload callback is kept here for the host to answer.
 */
package com.bj.basi.shop.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.bj.basi.shop.common.helper.AppNavigator;
import com.bj.basi.shop.main.JsBridge;
import com.bj.basi.shop.bridge.PaymentBridge;

public class BasiWebView extends WebView {
    /**
     * False until the first navigation passes through shouldOverrideUrlLoading; after that, every
     * navigation is routed out of the view.
     */
    private boolean urlLoaded = false;
    private WebViewListener listener;//监听标题变化
    private ValueCallback<Uri> uploadMessage4;
    /**
     * Callback of the current file-chooser request; the host reads it through getUploadMessageFor5
     * to hand back the picked image.
     */
    private ValueCallback<Uri[]> uploadMessage5;
    public String webTitle;
    public ValueCallback<Uri> getUploadMessageFor4() {
        return uploadMessage4;
    }

    public ValueCallback<Uri[]> getUploadMessageFor5() {
        return uploadMessage5;
    }

    /**
     * Only the AttributeSet constructor below applies the settings, clients and bridges; a view
     * built with this constructor keeps the WebView defaults.
     */
    public BasiWebView(Context context) {
        super(context);
    }

    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface", "AddJavascriptInterface"})
    public BasiWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (!isInEditMode()) {
            WebSettings settings = getSettings();
            settings.setJavaScriptEnabled(true);
            settings.setAllowFileAccess(true);
            settings.setAllowFileAccessFromFileURLs(false);
            settings.setAllowUniversalAccessFromFileURLs(false);
            settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
            settings.setDomStorageEnabled(true);
            settings.setDatabaseEnabled(true);
            // The suffix lets loaded pages tell that they are running inside the app.
            settings.setUserAgentString(settings.getUserAgentString()+" AppPlatform/BasiShop");
            getSettings().setSupportZoom(false);
            getSettings().setBuiltInZoomControls(false);

            // Consuming long presses blocks the default text selection and context menu on pages.
            setOnLongClickListener(new OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    return true;
                }
            });

            setWebChromeClient(new BasiChromeClient());
            setWebViewClient(new BasiWebViewClient());
            //添加javascript接口，调用android
            initJsBridges();

            // Remote inspection of page contents is turned on only in debuggable builds.
            WebView.setWebContentsDebuggingEnabled((context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        }
    }
    @SuppressLint({"AddJavascriptInterface", "JavascriptInterface"})
    private void initJsBridges() {
        // Both bridges cast the context to Activity, so the view must be created with an Activity
        // context; pages reach them as window.platform and window.payment.
        addJavascriptInterface(new JsBridge((Activity) getContext()), "platform");
        addJavascriptInterface(new PaymentBridge((Activity) getContext()), "payment");
    }
    public String getWebTitle() {
        // Never returns null: an unset title reads as an empty string.
        return webTitle == null ? "" : webTitle;
    }
    @Override
    public void onPause() {
        super.onPause();
    }
    public void setListener(WebViewListener listener) {
        this.listener = listener;
    }
    public void setShouldOverrideLoading(boolean shouldOverrideLoading) {
        // Passing true sends even the next navigation out through the router; false lets one more
        // page load inside the view.
        this.urlLoaded = shouldOverrideLoading;
    }
    public void setUploadMessageFor4(ValueCallback<Uri> uploadMessageFor4) {
        this.uploadMessage4 = uploadMessageFor4;
    }
    public void setUploadMessageFor5(ValueCallback<Uri[]> uploadMessageFor5) {
        this.uploadMessage5 = uploadMessageFor5;
    }
    public void setWebTitle(String webTitle) {
        this.webTitle = webTitle;
    }

    public interface WebViewListener {
        public void onTitleChanged(String title);

        void onIntentRequested(Intent intent);
        public void onPageFinished();
    }

    public class BasiChromeClient extends WebChromeClient {//WebChromeClient处理网页标题 JavaScript警告框、确认框，控制加载进度等

        @Override
        public boolean onJsAlert(WebView view, String url, String message,JsResult result) {
            // Alerts are confirmed at once without showing any dialog, so page scripts continue.
            result.confirm();
            return true;
        }
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
        }
        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            if (listener != null) {
                listener.onTitleChanged(title);
            }
        }
        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {

            // An earlier request that is still pending is answered with null first, so that page's
            // chooser call completes before the new callback replaces it.
            if (uploadMessage5 != null) {
                uploadMessage5.onReceiveValue(null);
            }

            uploadMessage5 = filePathCallback;

            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType("image/*");

            // The listener must be set before any page opens a file chooser; launching this
            // image-picking intent and answering the stored callback are left to it.
            listener.onIntentRequested(intent);

            return true;
        }


    }

    private class BasiWebViewClient extends WebViewClient{
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            if(listener != null){
                listener.onPageFinished();
            }
        }
        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            // Failed loads are only logged; the listener is not told.
            Log.e("webview==","load failed");
        }

        @Override
        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
            super.onReceivedHttpError(view, request, errorResponse);
            Log.e("webview==","load failed");

        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (!urlLoaded) { // First loading
                urlLoaded = true;
                return super.shouldOverrideUrlLoading(view, url);
            } else {
                // Example: after the first page, tapping a link calls openRoute with its URL and
                // returns true, so the WebView itself never navigates.
                AppNavigator.openRoute(view.getContext(), url);
                view.stopLoading(); // Has already received url, so skip the following loading process.
                return true;
            }
        }
    }
}
