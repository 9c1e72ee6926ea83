/*
 * Start-up info bean that holds banner entries and the native route table. The table is a list of
 * RouterInfo, each pairing a route code with a web path, a native path and a head flag. The table
 * comes from setNativeRouter or setNativeRouterInfoList, which write the same field, or from
 * initRouterData, which builds a fixed table and replaces any list already there. Both
 * getNativeRouter and getNativeRouterInfoList return that same list. Codes in the table, such as
 * goodsUrl, categoryGoodsUrl and searchUrl, are the strings CategoryFragment passes to
 * AppNavigator.openRouteByCode.
 */
package com.bj.basi.shop.baen;

import java.util.ArrayList;
import java.util.List;

public class MobileBaseInfo extends BaseBean {

    /**
     * Null until setBanner is called; initRouterData leaves it alone.
     */
    private List<BannerInfo> banner;
    /**
     * 原生路由信息
     */
    private List<RouterInfo> nativeRouter;

    public List<BannerInfo> getBanner() {
        return banner;
    }

    public List<RouterInfo> getNativeRouter() {
        return nativeRouter;
    }

    /**
     * Reads the same field as getNativeRouter, so both property names give the same list.
     */
    public List<RouterInfo> getNativeRouterInfoList() {
        return nativeRouter;
    }

    /**
     * Builds a fixed table of fifteen routes and assigns it to nativeRouter, dropping any list set
     * before. Calling it again creates a new list with equal entries instead of appending to the
     * old one.
     */
    public void initRouterData() {
        RouterInfo goodsUrl = new RouterInfo();
        goodsUrl.setCode("goodsUrl");
        // The path ends right after the parameter marker, so the stored string holds no id of its
        // own.
        goodsUrl.setWebUrl("/goods/goodsDetail?goodsId=");
        goodsUrl.setNativeUrl("/webapp/index.html#/goods-detail/");
        // head is false for every route built here except pageUrl.
        goodsUrl.setHead(false);

        RouterInfo pageUrl = new RouterInfo();
        pageUrl.setCode("pageUrl");
        pageUrl.setWebUrl("/index?pageId=");
        pageUrl.setNativeUrl("/mainapp/index.html?pageId=");
        // pageUrl is the only entry with head set to true.
        pageUrl.setHead(true);

        RouterInfo categoryGoodsUrl = new RouterInfo();
        categoryGoodsUrl.setCode("categoryGoodsUrl");
        categoryGoodsUrl.setWebUrl("/category/goodsList?categoryId=");
        categoryGoodsUrl.setNativeUrl("/webapp/index.html#/category-goods-list/");
        categoryGoodsUrl.setHead(false);

        RouterInfo orderListUrl = new RouterInfo();
        orderListUrl.setCode("orderListUrl");
        orderListUrl.setWebUrl("/orderList?status=");
        orderListUrl.setNativeUrl("/webapp/index.html#/order-list/");
        orderListUrl.setHead(false);

        RouterInfo addressUrl = new RouterInfo();
        addressUrl.setCode("addressUrl");
        addressUrl.setWebUrl("/my/address");
        addressUrl.setNativeUrl("/webapp/index.html#/my-address");
        addressUrl.setHead(false);

        // Routes are looked up by the code string, not the variable name: this entry is stored as
        // cartOrderCommitUrl. Several entries below differ the same way: searchUrl,
        // customerServiceUrl, goodsScanUrl, myCouponUrl and myCouponDetailUrl.
        RouterInfo cartPayUrl = new RouterInfo();
        cartPayUrl.setCode("cartOrderCommitUrl");
        cartPayUrl.setWebUrl("/order/cartOrderCommit/carts=");
        cartPayUrl.setNativeUrl("/webapp/index.html#/cart-order-commit?carts=");
        cartPayUrl.setHead(false);

        RouterInfo differerntSearchUrl = new RouterInfo();
        differerntSearchUrl.setCode("searchUrl");
        differerntSearchUrl.setWebUrl("/search-web");
        differerntSearchUrl.setNativeUrl("/webapp/index.html#/search");
        differerntSearchUrl.setHead(false);

        RouterInfo orderRefundList = new RouterInfo();
        orderRefundList.setCode("customerServiceUrl");
        orderRefundList.setWebUrl("/order/orderRefundList");
        orderRefundList.setNativeUrl("/webapp/index.html#/order-refund-list");
        orderRefundList.setHead(false);

        RouterInfo goodScanList = new RouterInfo();
        goodScanList.setCode("goodsScanUrl");
        goodScanList.setWebUrl("/goods/goodsScans?code=");
        goodScanList.setNativeUrl("/webapp/index.html#/goods-scan/");
        goodScanList.setHead(false);

        RouterInfo protocolUrl = new RouterInfo();
        protocolUrl.setCode("protocolUrl");
        protocolUrl.setWebUrl("/protocol");
        protocolUrl.setNativeUrl("/webapp/index.html#/protocol");
        protocolUrl.setHead(false);

        RouterInfo couponUrl = new RouterInfo();
        couponUrl.setCode("myCouponUrl");
        couponUrl.setWebUrl("/my/coupon");
        couponUrl.setNativeUrl("/webapp/index.html#/my-coupon");
        couponUrl.setHead(false);

        RouterInfo couponDetailUrl = new RouterInfo();
        couponDetailUrl.setCode("myCouponDetailUrl");
        couponDetailUrl.setWebUrl("/my/couponDetail?couponId=");
        couponDetailUrl.setNativeUrl("/webapp/index.html#/my-coupon-detail/");
        couponDetailUrl.setHead(false);

        RouterInfo mobilizationUrl = new RouterInfo();
        mobilizationUrl.setCode("mobilizationUrl");
        mobilizationUrl.setWebUrl("/my/mobilization");
        mobilizationUrl.setNativeUrl("/webapp/index.html#/mobilization");
        mobilizationUrl.setHead(false);

        RouterInfo rewardUrl = new RouterInfo();
        rewardUrl.setCode("rewardUrl");
        rewardUrl.setWebUrl("/my/reward");
        rewardUrl.setNativeUrl("/webapp/index.html#/reward");
        rewardUrl.setHead(false);

        RouterInfo goodsSpecUrl = new RouterInfo();
        goodsSpecUrl.setCode("goodsSpecUrl");
        goodsSpecUrl.setWebUrl("/goods/goodsSpec?specId=");
        goodsSpecUrl.setNativeUrl("/webapp/index.html#/goods-spec/");
        goodsSpecUrl.setHead(false);

        // Entries are added in a fixed order, goodsUrl first and goodsSpecUrl last, and all
        // fifteen codes are distinct.
        List<RouterInfo> nativeRouterInfoList = new ArrayList<>();
        nativeRouterInfoList.add(goodsUrl);
        nativeRouterInfoList.add(pageUrl);
        nativeRouterInfoList.add(categoryGoodsUrl);
        nativeRouterInfoList.add(orderListUrl);
        nativeRouterInfoList.add(addressUrl);
        nativeRouterInfoList.add(cartPayUrl);
        nativeRouterInfoList.add(differerntSearchUrl);
        nativeRouterInfoList.add(orderRefundList);
        nativeRouterInfoList.add(goodScanList);
        nativeRouterInfoList.add(protocolUrl);
        nativeRouterInfoList.add(couponUrl);
        nativeRouterInfoList.add(couponDetailUrl);
        nativeRouterInfoList.add(mobilizationUrl);
        nativeRouterInfoList.add(rewardUrl);
        nativeRouterInfoList.add(goodsSpecUrl);
        // The list is assigned only once it is complete, so the field never points at a
        // half-filled table.
        nativeRouter = nativeRouterInfoList;
    }

    public void setBanner(List<BannerInfo> banner) {
        this.banner = banner;
    }

    public void setNativeRouter(List<RouterInfo> nativeRouter) {
        this.nativeRouter = nativeRouter;
    }

    /**
     * Writes the same field as setNativeRouter, so whichever setter runs last wins.
     */
    public void setNativeRouterInfoList(List<RouterInfo> nativeRouterInfoList) {
        this.nativeRouter = nativeRouterInfoList;
    }
}
