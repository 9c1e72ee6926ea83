/*
 * Turns route codes and addresses into screen launches. A route address is the web host followed
 * by a route's web path. openRoute sends addresses under the goods route's path to the native
 * goods screen, passing the rest of the address as the goods id. Any other address goes to the web
 * page screen. The route table comes from the mobile base info in AppConfig, and routes() fills in
 * a default table when none was loaded. openCartOrder converts cart rows into the nested cart
 * objects that the order screen reads.
 */
package com.bj.basi.shop.common.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.bj.basi.shop.baen.BasiCart;
import com.bj.basi.shop.baen.Cart;
import com.bj.basi.shop.baen.Goods;
import com.bj.basi.shop.baen.MobileBaseInfo;
import com.bj.basi.shop.baen.RouterInfo;
import com.bj.basi.shop.baen.Specification;
import com.bj.basi.shop.goods.ui.activity.ConfirmOrderActivity;
import com.bj.basi.shop.goods.ui.activity.GoodsDetailActivity;
import com.bj.basi.shop.main.ui.activity.WebViewActivity;
import com.bj.common.ui.PhotoViewActivity;
import com.bj.common.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Opens the app's routes: a route is a web address of the shop; goods routes open the native goods
 * screen, the others the web page screen. The route table is MobileBaseInfo's.
 */
public class AppNavigator {

    /**
     * Host that every route path is appended to; openRoute matches addresses against this host
     * plus a route's path.
     */
    static final String WEB_HOST = "http://shop.example";

    /**
     * Stores the default table in AppConfig, so later calls reuse it instead of rebuilding it.
     */
    private static List<RouterInfo> routes() {
        MobileBaseInfo info = AppConfig.getInstance().getMobileBaseInfo();
        if (info == null) {
            info = new MobileBaseInfo();
            info.initRouterData();
            AppConfig.getInstance().setMobileBaseInfo(info);
        }
        return info.getNativeRouter();
    }

    /**
     * Searches the table in order, so the first route with the code wins; null means no route has
     * that code.
     */
    private static RouterInfo route(String code) {
        for (RouterInfo route : routes()) {
            if (route.getCode().equals(code)) {
                return route;
            }
        }
        return null;
    }

    /**
     * The route under this code, with the parameter appended: openRouteByCode(ctx, "goodsUrl", "12").
     */
    public static void openRouteByCode(Context context, String code, String param) {
        // An unknown code opens nothing rather than failing.
        RouterInfo route = route(code);
        if (route != null) {
            openRoute(context, WEB_HOST + route.getWebUrl() + AppUtils.nullToEmpty(param));
        }
    }

    public static void openRoute(Context context, String url) {
        // If the goods route's path were /goods/, an address of the host plus /goods/12 would open
        // the goods screen with goods id "12", the text after the prefix.
        String goodsPrefix = WEB_HOST + route("goodsUrl").getWebUrl();
        Intent intent;
        if (url.startsWith(goodsPrefix)) {
            intent = new Intent(context, GoodsDetailActivity.class);
            intent.putExtra("goodsId", url.substring(goodsPrefix.length()));
        } else {
            intent = new Intent(context, WebViewActivity.class);
            intent.putExtra("url", url);
            // Every route whose address prefixes url sets head in turn, so when several match, the
            // last one in the table decides. With no match the extra is absent and WebViewActivity
            // reads false.
            for (RouterInfo route : routes()) {
                if (url.startsWith(WEB_HOST + route.getWebUrl())) {
                    intent.putExtra("head", route.isHead());
                }
            }
        }
        // A context that is not an activity, such as the application, needs a new task to start an
        // activity.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** The user's orders with this status: 1 all, 2 to pay, 3 to send, 4 sent, 5 to comment. */
    public static void openOrderList(Context context, int status) {
        // The status is appended as text to the order list route's path, so status 2 opens that
        // path followed by "2".
        openRouteByCode(context, "orderListUrl", String.valueOf(status));
    }

    /** The shop's customer service page. */
    public static void openCustomerService(Context context) {
        openRoute(context, WEB_HOST + "/service");
    }

    /** The customer service page, asked about this goods. */
    public static void openProductConsult(Context context, int type, String goodsName, String storeId,
                                          String goodsId, String picUrl, String previewUrl) {
        openRoute(context, WEB_HOST + "/service?type=" + type + "&goodsId=" + goodsId + "&storeId=" + storeId);
    }

    /**
     * Unlike openRoute, this method adds no new-task flag, so the context is expected to be an
     * activity.
     */
    public static void previewPhotos(Context context, ArrayList<String> urls) {
        Intent intent = new Intent(context, PhotoViewActivity.class);
        intent.putExtra("photo_urls", urls);
        context.startActivity(intent);
    }

    /** The order screen for these cart rows, as the goods specifications it reads. */
    public static void openCartOrder(Activity activity, List<BasiCart> rows) {
        // Each cart row becomes a Cart holding a Specification holding a Goods, the nesting the
        // order screen reads from the "cartGoods" extra.
        ArrayList<Cart> carts = new ArrayList<>();
        for (BasiCart row : rows) {
            Goods goods = new Goods();
            goods.setGoodsId(row.getGoodsId());
            goods.setGoodsName(row.getGoodsName());
            goods.setPicture(row.getPicture());
            Specification spec = new Specification();
            spec.setSpecId(row.getSpecId());
            spec.setGoodsId(row.getGoodsId());
            // currentPrice arrives as text and must be a whole number: "1990" gives 1990, while
            // "19.90" or null makes parseInt throw before anything opens.
            spec.setCurrentPrice(Integer.parseInt(row.getCurrentPrice()));
            spec.setSpecName1(row.getSpecName1());
            spec.setSpecName2(row.getSpecName2());
            spec.setSpecPicture(row.getSpecPicture());
            spec.setGoods(goods);
            Cart cart = new Cart();
            cart.setCartId(row.getCartId());
            cart.setGoodsNum(row.getGoodsNum());
            cart.setSpec(spec);
            carts.add(cart);
        }
        Intent intent = new Intent(activity, ConfirmOrderActivity.class);
        intent.putExtra("cartGoods", carts);
        activity.startActivity(intent);
    }
}
