/*
 * Checks the home tab, route navigation, the web page screen with its JavaScript bridges, and QR
 * scanning under Robolectric against the Backend shop. Home tests build MainActivity and wait for
 * its module list. Route and web tests read the next started intent, or the WebView shadow's last
 * loaded url and last evaluated script. Payment tests call PaymentBridge.payment with a JSON
 * request and a callback name, then wait for that callback in the page. scanOf encodes text as a
 * QR PNG in the cache dir and returns an intent carrying its file uri, which the capture
 * activities read when built.
 */
package com.bj.basi.shop.home;

import static com.bj.basi.shop.Backend.await;
import static com.bj.basi.shop.Backend.dialogTexts;
import static com.bj.basi.shop.Backend.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.bj.basi.shop.Backend;
import com.bj.basi.shop.R;
import com.bj.basi.shop.bridge.PaymentBridge;
import com.bj.basi.shop.common.helper.AppNavigator;
import com.bj.basi.shop.common.ui.BasiCaptureActivity;
import com.bj.basi.shop.goods.ui.activity.GoodsDetailActivity;
import com.bj.basi.shop.main.JsBridge;
import com.bj.basi.shop.main.ui.activity.MainActivity;
import com.bj.basi.shop.main.ui.activity.WebViewActivity;
import com.bj.basi.shop.wxapi.WXPayEntryActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.zxing.activity.CaptureActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    /**
     * The Robolectric application, used for intents, resources, permissions and the cache dir.
     */
    private Application app;

    @Before
    public void setUp() {
        Backend.freshProcess();
        app = RuntimeEnvironment.getApplication();
        // Storage permissions are granted on the app shadow before any test builds an activity.
        shadowOf(app).grantPermissions("android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE");
    }

    @Test
    public void homeTabDrawsEveryModuleAndRefreshes() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = main.findViewById(R.id.recyclerView);
        // The seeded home page gives seven list items; view type 15 at position 1 is compared as a
        // raw value.
        await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 7);
        assertEquals(15, list.getAdapter().getItemViewType(1));
        assertTrue(Backend.texts(main).contains("夏季清仓, 全场五折起"));
        SwipeRefreshLayout refresh = main.findViewById(R.id.layout_refresh);
        refresh.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) main.getSupportFragmentManager().getFragments().get(0)).onRefresh();
        await(() -> !refresh.isRefreshing());
        // a refresh the server refuses stops too
        com.alibaba.fastjson.JSONObject module = Backend.shop().seed.getJSONArray("homePage").getJSONObject(0);
        // Pointing the first module at goods id 999 makes the reload fail; the key is removed
        // again in finally so later tests get the seed without it.
        module.put("goodsIds", new com.alibaba.fastjson.JSONArray().fluentAdd(999));
        try {
            refresh.setRefreshing(true);
            ((SwipeRefreshLayout.OnRefreshListener) main.getSupportFragmentManager().getFragments().get(0)).onRefresh();
            await(() -> !refresh.isRefreshing());
        } finally {
            module.remove("goodsIds");
        }
    }

    @Test
    public void routesOpenGoodsNativelyAndOtherPagesOnTheWeb() {
        // A goodsUrl code opens the native goods screen with the code as goodsId. A plain page url
        // opens WebViewActivity with the head flag set. openOrderList builds the order list url
        // from status 2.
        AppNavigator.openRouteByCode(app, "goodsUrl", "3");
        Intent goods = nextStarted();
        assertEquals(GoodsDetailActivity.class.getName(), goods.getComponent().getClassName());
        assertEquals("3", goods.getStringExtra("goodsId"));
        AppNavigator.openRoute(app, "http://shop.example/index?pageId=2");
        Intent page = nextStarted();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertTrue(page.getBooleanExtra("head", false));
        AppNavigator.openOrderList(app, 2);
        assertEquals("http://shop.example/orderList?status=2", nextStarted().getStringExtra("url"));
    }

    @Test
    public void homeSearchAndCustomerServiceOpenTheirPages() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Both header buttons on the home tab start WebViewActivity; only the search one is
        // checked by its url.
        main.findViewById(R.id.tv_search).performClick();
        assertEquals("http://shop.example/search-web", nextStarted().getStringExtra("url"));
        main.findViewById(R.id.iv_message).performClick();
        assertEquals(WebViewActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    /**
     * Builds and fully sets up a WebViewActivity whose url extra is the given address.
     */
    private WebViewActivity page(String url) {
        return Robolectric.buildActivity(WebViewActivity.class,
                new Intent(app, WebViewActivity.class).putExtra("url", url)).setup().get();
    }

    @Test
    public void webPageLoadsItsRouteAndCarriesOutThePagesRequests() {
        WebViewActivity page = page("http://shop.example/my/coupon");
        // The WebView's shadow records the last loadUrl, which must be exactly the url extra.
        assertEquals("http://shop.example/my/coupon", shadowOf((android.webkit.WebView) page.findViewById(R.id.web_view)).getLastLoadedUrl());
        // The bridge is built on the page and called directly. setCurrentViewTitle reads the JSON
        // title into tv_title. openNewWindow with a goods detail url starts the goods screen for
        // id 2. openCart starts a screen whose page extra is the cart tab id. popCurrentView
        // finishes the page.
        JsBridge bridge = new JsBridge(page);
        bridge.setCurrentViewTitle("{\"title\":\"我的优惠券\"}");
        await(() -> "我的优惠券".equals(((TextView) page.findViewById(R.id.tv_title)).getText().toString()));
        bridge.openNewWindow("{\"url\":\"http://shop.example/goods/goodsDetail?goodsId=2\"}");
        assertEquals("2", nextStarted().getStringExtra("goodsId"));
        bridge.openCart();
        assertEquals(R.id.bv_cart, nextStarted().getIntExtra("page", 0));
        bridge.popCurrentView();
        await(page::isFinishing);
    }

    @Test
    public void linksAfterTheFirstPageOpenTheirRouteInstead() {
        WebViewActivity page = page("http://shop.example/my/coupon");
        android.webkit.WebView web = page.findViewById(R.id.web_view);
        android.webkit.WebViewClient client = shadowOf(web).getWebViewClient();
        // The call with the page's own url is not asserted. A later goods url must be taken over
        // (true) and opened natively as goods id 2.
        client.shouldOverrideUrlLoading(web, "http://shop.example/my/coupon");
        assertTrue(client.shouldOverrideUrlLoading(web, "http://shop.example/goods/goodsDetail?goodsId=2"));
        assertEquals("2", nextStarted().getStringExtra("goodsId"));
    }

    @Test
    public void webPageOpenCartShowsTheCartTabOfTheOneMainScreen() throws Exception {
        Backend.signUp("2025550202");
        // The main screen is built and kept as a controller, so the cart intent can be delivered
        // to this instance.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        new JsBridge(page("http://shop.example/my/coupon")).openCart();
        Intent cart = nextStarted();
        // single task: the start reaches the running main screen's onNewIntent
        assertEquals(ActivityInfo.LAUNCH_SINGLE_TASK, app.getPackageManager().getActivityInfo(cart.getComponent(), 0).launchMode);
        // newIntent hands the cart intent to the running screen, and the view pager must then show
        // item 3.
        main.newIntent(cart);
        assertEquals(3, ((ViewPager) main.get().findViewById(R.id.vp_main_container)).getCurrentItem());
    }

    @Test
    public void webPageLoadingRequestReachesThePage() {
        WebViewActivity page = page("http://shop.example/my/reward");
        // A loading request with type 1 must end in a dialog that is showing.
        new JsBridge(page).loading("{\"type\":1}");
        await(() -> dialogTexts() != null && org.robolectric.shadows.ShadowDialog.getLatestDialog() != null
                && org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void paymentBridgeAnswersThePageWithTheOrderAmount() throws Exception {
        Backend.signUp("2025550201");
        String orderNo = Backend.order(2, 201);
        WebViewActivity page = page("http://shop.example/order/pay");
        // channelId 1 with a known order must evaluate onAmount(...) in the page with 5700 inside
        // the script.
        new PaymentBridge(page).payment(new JSONObject().put("channelId", 1).put("orderNo", orderNo).toString(), "onAmount");
        await(() -> String.valueOf(shadowOf((android.webkit.WebView) page.findViewById(R.id.web_view)).getLastEvaluatedJavascript()).startsWith("onAmount("));
        assertTrue(shadowOf((android.webkit.WebView) page.findViewById(R.id.web_view)).getLastEvaluatedJavascript().contains("5700"));
        // an order the server doesn't know: the page hears of the failure
        new PaymentBridge(page).payment(new JSONObject().put("channelId", 1).put("orderNo", "BS0").toString(), "onAmount");
        await(() -> "onAmount(\"-1\")".equals(shadowOf((android.webkit.WebView) page.findViewById(R.id.web_view)).getLastEvaluatedJavascript()));
    }

    @Test
    public void wechatPaymentResultsReachThePagesCallback() throws Exception {
        WebViewActivity page = page("http://shop.example/orderList");
        // channelId 3 first answers onPaid("-3"). The bridge keeps the callback, so the later
        // PayResp with errCode 0 given to WXPayEntryActivity reaches the page as onPaid("0"), and
        // the entry activity finishes.
        new PaymentBridge(page).payment(new JSONObject().put("channelId", 3).put("orderNo", "BS1").toString(), "onPaid");
        ShadowWebView web = shadowOf((android.webkit.WebView) page.findViewById(R.id.web_view));
        await(() -> "onPaid(\"-3\")".equals(web.getLastEvaluatedJavascript()));
        PayResp paid = new PayResp();
        paid.errCode = 0;
        WXPayEntryActivity result = Robolectric.buildActivity(WXPayEntryActivity.class).setup().get();
        result.onResp(paid);
        assertEquals("onPaid(\"0\")", web.getLastEvaluatedJavascript());
        assertTrue(result.isFinishing());
    }

    private Intent scanOf(String text) throws Exception {
        // Draws the 200 by 200 matrix pixel by pixel, opaque black where set and opaque white
        // elsewhere. The bitmap is saved as code.png in the cache dir, overwriting any earlier
        // one, and the file uri becomes the intent's data.
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 200, 200);
        Bitmap bitmap = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < 200; y++) {
            for (int x = 0; x < 200; x++) {
                bitmap.setPixel(x, y, matrix.get(x, y) ? 0xFF000000 : 0xFFFFFFFF);
            }
        }
        File file = new File(app.getCacheDir(), "code.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return new Intent(app, BasiCaptureActivity.class).setData(Uri.fromFile(file));
    }

    @Test
    public void scanningAGoodsCodeOpensTheGoodsScanPage() throws Exception {
        // Building the activity is enough: it decodes the image during setup, and a goods code
        // opens the goods scan page with that code.
        Robolectric.buildActivity(BasiCaptureActivity.class, scanOf("6901234567002")).setup();
        assertEquals("http://shop.example/goods/goodsScans?code=6901234567002", nextStarted().getStringExtra("url"));
    }

    @Test
    public void homeScanAfterTheCameraGrantOpensTheScannerAndHandlesItsResult() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.iv_scan).performClick();
        // The scan button must first ask for CAMERA. The grant is recorded on the app shadow and
        // then reported by calling onRequestPermissionsResult directly.
        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        assertEquals(Manifest.permission.CAMERA, request.requestedPermissions[0]);
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        main.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        Intent scanner = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(CaptureActivity.class.getName(), scanner.getComponent().getClassName());
        // The scanner intent must resolve, so CaptureActivity is declared and can be started.
        assertTrue(app.getPackageManager().resolveActivity(scanner, 0) != null);
        // A CaptureActivity decodes the same image. Its result code and data are passed to main
        // through receiveResult, and main must open the goods scan page.
        CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class,
                scanOf("6901234567002").setClass(app, CaptureActivity.class)).setup().get();
        shadowOf(main).receiveResult(scanner, shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());
        assertEquals("http://shop.example/goods/goodsScans?code=6901234567002", nextStarted().getStringExtra("url"));
    }

    @Test
    public void scanningOtherTextOrAnUnknownCodeShowsIt() throws Exception {
        // Plain text is shown in a dialog. A seven-digit code gets the bad_goods_code message. A
        // shop url is opened as a page, and dialogTexts must still be non-empty afterwards.
        Robolectric.buildActivity(BasiCaptureActivity.class, scanOf("hello basi")).setup();
        await(() -> dialogTexts().contains("hello basi"));
        Robolectric.buildActivity(BasiCaptureActivity.class, scanOf("1234567")).setup();
        await(() -> dialogTexts().contains(String.format(app.getString(R.string.bad_goods_code), "1234567")));
        Robolectric.buildActivity(BasiCaptureActivity.class, scanOf("http://shop.example/my/reward")).setup();
        assertEquals("http://shop.example/my/reward", nextStarted().getStringExtra("url"));
        assertFalse(dialogTexts().isEmpty());
    }
}
