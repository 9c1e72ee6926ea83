/*
 * The backend stand-in's store and endpoints (see BackendServer): catalogue, promotions, home page
 * and districts from the seed file; users, SMS codes, carts, addresses, orders, uploads and
 * feedback kept in memory and changed by the requests. The SMS gateway's place is taken by the
 * log: each code sent is printed.
 */
package backend;

import backend.BackendServer.ApiError;
import backend.BackendServer.Raw;
import backend.BackendServer.Request;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Shop {

    /** The seed data; a test may change it. */
    public final JSONObject seed;
    private final long startedAt = System.currentTimeMillis();
    private final SecureRandom random = new SecureRandom();

    public final Map<String, JSONObject> users = new LinkedHashMap<>();
    public final Map<String, String> smsCodes = new HashMap<>();
    private final Map<String, String> sessions = new HashMap<>();
    private final Map<String, String> uploadTokens = new HashMap<>();
    public final Map<String, byte[]> uploads = new LinkedHashMap<>();
    public final List<JSONObject> feedback = new ArrayList<>();
    public final Map<String, JSONObject> orders = new LinkedHashMap<>();
    private int nextId = 100;

    public Shop(String seedJson) {
        seed = JSON.parseObject(seedJson);
    }

    Object answer(Request r) {
        switch (r.path) {
            // users
            case "/api/user/sendMessage": return sendMessage(r);
            case "/api/user/checkUserExists": return findByPhone(r.param("phone")) != null;
            case "/api/user/register": return register(r);
            case "/api/user/login": return login(r);
            case "/api/user/logout": sessions.remove(r.session); return null;
            case "/api/user/forgetPwd": return forgetPassword(r);
            case "/api/user/modifyPassword": return modifyPassword(r);
            case "/api/user/thirdPartyLogin": return thirdPartyLogin(r);
            case "/api/user/bindThirdParty": return publicUser(user(r).fluentPut("openId", r.param("openId")));
            case "/api/user/unbindThirdParty": user(r).put("openId", ""); return null;
            case "/api/user/bindPhone": return bindPhone(r);
            case "/api/user/updateUserInfo": return updateUserInfo(r);
            case "/api/user/feedback": return feedback(r);
            // the register coupon is given once the user's info is complete (a phone is bound)
            case "/api/coupon/getRegisterCoupon": return String.valueOf(!user(r).getString("phone").isEmpty());
            case "/api/recommend/getBasicInfo": return new JSONObject().fluentPut("entranceAd", seed.getString("entranceAd"));
            case "/api/order/getUserAllSortsOfStatusOrders": return orderStatus(r);
            case "/api/upfiles/token": return uploadToken(r);
            case "/api/upfiles/uploadStream": return upload(r);
            // catalogue
            case "/api/layout/getPageInfo": return pageInfo();
            case "/api/promotion/getPromotions": return promotions();
            case "/api/category/getParentCategory": return children(0, false);
            case "/api/category/getChildrenCategory": return childrenContent(r.intParam("parentId"));
            case "/api/goods/getGoodsDetail": return goodsDetail(goods(r.intParam("goodsId")));
            case "/api/goods/getGoodsComments": return comments(r);
            case "/api/goods/getGoodsByCode2": return goodsByCode(r.param("code"));
            case "/api/basal/getDistrictFirst": return districts(0);
            case "/api/basal/getDistrictByParentId": return districts(r.intParam("parentId"));
            case "/api/basal/getFullScreenAds": return seed.getJSONArray("ads");
            case "/api/basal/getAppVersion": return seed.getJSONObject("appVersion");
            case "/api/basal/getCurrency": return seed.getString("currencyRate");
            case "/api/basal/getValidPromotion":
                return new JSONObject().fluentPut("promotionTypeFull",
                        new JSONObject().fluentPut("name", seed.getString("validPromotion")).toJSONString());
            // cart
            case "/api/cart/getUserCart": return cart(user(r));
            case "/api/cart/addCart": return addCart(r);
            case "/api/cart/updateCart": return updateCart(r);
            case "/api/cart/removeCart": return removeCart(r);
            case "/api/cart/clearCart": user(r).put("cart", new JSONArray()); return null;
            case "/api/cart/calculateAllKindOfAmount": return amount(r.json.getJSONArray("calculateAmountGoodies"));
            case "/api/cart/createOrder": return createOrderFromCart(r);
            case "/api/order/createOrder": return createOrder(r);
            // addresses
            case "/api/address/getAddressList": return addresses(user(r));
            case "/api/address/addAddress": return addAddress(r);
            case "/api/address/updateAddress": return updateAddress(r);
            case "/api/address/deleteAddress": return deleteAddress(r);
            case "/api/address/setDefaultAddress": return setDefaultAddress(r);
            case "/api/address/getDefaultAddress": return defaultAddress(user(r));
            // wallet
            case "/api/wallet/getOrderAmount": return order(r).getString("payTotal");
            case "/api/wallet/alipayTradeAppRequest": return alipayOrder(order(r));
            case "/api/wallet/wxPayAppRequest": return wechatOrder(order(r));
            default:
                return file(r.path);
        }
    }

    // ---------------------------------------------------------------- users

    private String id() {
        return String.valueOf(nextId++);
    }

    private JSONObject findByPhone(String phone) {
        for (JSONObject user : users.values()) {
            if (phone.equals(user.getString("phone"))) {
                return user;
            }
        }
        return null;
    }

    /** The logged-in user of this request's session. */
    private JSONObject user(Request r) {
        String userId = sessions.get(r.session);
        if (userId == null) {
            throw new ApiError("请先登录");
        }
        return users.get(userId);
    }

    private JSONObject startSession(Request r, JSONObject user) {
        sessions.put(r.session, user.getString("userId"));
        return publicUser(user);
    }

    private static JSONObject publicUser(JSONObject user) {
        JSONObject out = new JSONObject(true);
        for (String key : new String[]{"userId", "nickname", "sex", "avatar", "phone", "openId", "accessToken"}) {
            out.put(key, user.get(key));
        }
        return out;
    }

    private Object sendMessage(Request r) {
        String phone = r.param("phone");
        if (!phone.matches("\\d{6,15}")) {
            throw new ApiError("手机号格式错误");
        }
        String code = String.format("%06d", random.nextInt(1000000));
        smsCodes.put(phone, code);
        System.out.println("[sms] " + r.param("area") + " " + phone + ": " + code);
        return null;
    }

    private void checkCode(Request r) {
        String code = smsCodes.get(r.param("phone"));
        if (code == null || !code.equals(r.param("vfCode"))) {
            throw new ApiError("验证码错误");
        }
        smsCodes.remove(r.param("phone"));
    }

    private Object register(Request r) {
        String phone = r.param("phone");
        if (findByPhone(phone) != null) {
            throw new ApiError("该手机号已注册");
        }
        if (!r.param("recommend").isEmpty() && findByPhone(r.param("recommend")) == null) {
            throw new ApiError("推荐人不存在");
        }
        checkCode(r);
        JSONObject user = newUser();
        user.put("phone", phone);
        user.put("area", r.param("area"));
        user.put("password", r.param("password"));
        user.put("nickname", "用户" + phone.substring(Math.max(0, phone.length() - 4)));
        user.put("recommend", r.param("recommend"));
        return startSession(r, user);
    }

    private JSONObject newUser() {
        JSONObject user = new JSONObject(true);
        String userId = id();
        user.put("userId", userId);
        user.put("sex", 0);
        user.put("avatar", "");
        user.put("phone", "");
        user.put("openId", "");
        user.put("accessToken", Long.toHexString(random.nextLong()));
        user.put("cart", new JSONArray());
        user.put("addresses", new JSONArray());
        users.put(userId, user);
        return user;
    }

    private Object login(Request r) {
        JSONObject user = findByPhone(r.param("phone"));
        if (user == null) {
            throw new ApiError("用户不存在");
        }
        if (!r.param("password").equals(user.getString("password"))) {
            throw new ApiError("密码错误");
        }
        return startSession(r, user);
    }

    private Object forgetPassword(Request r) {
        JSONObject user = findByPhone(r.param("phone"));
        if (user == null) {
            throw new ApiError("用户不存在");
        }
        checkCode(r);
        user.put("password", r.param("password"));
        return null;
    }

    private Object modifyPassword(Request r) {
        JSONObject user = user(r);
        if (!r.param("oldPassword").equals(user.getString("password"))) {
            throw new ApiError("原密码错误");
        }
        user.put("password", r.param("newPassword"));
        return null;
    }

    private Object thirdPartyLogin(Request r) {
        String openId = r.param("openId");
        if (openId.isEmpty() || r.param("token").isEmpty()) {
            throw new ApiError("授权失败");
        }
        for (JSONObject user : users.values()) {
            if (openId.equals(user.getString("openId"))) {
                return startSession(r, user);
            }
        }
        JSONObject user = newUser();
        user.put("openId", openId);
        user.put("nickname", r.param("nickname"));
        user.put("avatar", r.param("avatar"));
        return startSession(r, user);
    }

    private Object bindPhone(Request r) {
        JSONObject user = user(r);
        JSONObject owner = findByPhone(r.param("phone"));
        if (owner != null && owner != user) {
            throw new ApiError("该手机号已被绑定");
        }
        checkCode(r);
        user.put("phone", r.param("phone"));
        user.put("area", r.param("area"));
        user.put("password", r.param("password"));
        return publicUser(user);
    }

    private Object updateUserInfo(Request r) {
        JSONObject user = user(r);
        for (String key : new String[]{"avatar", "nickname"}) {
            if (!r.param(key).isEmpty()) {
                user.put(key, r.param(key));
            }
        }
        if (!r.param("sex").isEmpty()) {
            user.put("sex", r.intParam("sex"));
        }
        return publicUser(user);
    }

    private Object feedback(Request r) {
        if (r.param("content").trim().isEmpty()) {
            throw new ApiError("反馈内容不能为空");
        }
        feedback.add(new JSONObject(new LinkedHashMap<>(r.params)));
        return null;
    }

    private Object orderStatus(Request r) {
        JSONObject status = new JSONObject(true);
        for (String key : new String[]{"waitPay", "waitDeliver", "waitReceive", "waitComment", "backOrRefunds"}) {
            status.put(key, 0);
        }
        String userId = user(r).getString("userId");
        for (JSONObject order : orders.values()) {
            if (userId.equals(order.getString("userId"))) {
                status.put(order.getString("status"), status.getIntValue(order.getString("status")) + 1);
            }
        }
        return status;
    }

    private JSONObject userByToken(String accessToken) {
        for (JSONObject user : users.values()) {
            if (user.getString("accessToken").equals(accessToken)) {
                return user;
            }
        }
        throw new ApiError("未登录");
    }

    private Object uploadToken(Request r) {
        String token = Long.toHexString(random.nextLong());
        uploadTokens.put(token, userByToken(r.param("uid")).getString("userId"));
        return new Raw(token.getBytes(), "text/plain");
    }

    private Object upload(Request r) {
        String userId = uploadTokens.get(r.param("token"));
        if (userId == null || !userId.equals(userByToken(r.param("uid")).getString("userId"))) {
            return new Raw("{\"code\":1,\"message\":\"token error\"}".getBytes(), "application/json");
        }
        JSONArray urls = new JSONArray();
        for (byte[] file : r.files) {
            String name = id() + ".png";
            uploads.put(name, file);
            urls.add("http://pic.shop.example/upfiles/" + name);
        }
        return new Raw(new JSONObject().fluentPut("data", urls).toJSONString().getBytes(), "application/json");
    }

    /** Pictures: the seed's placeholders under /img/, uploads under /upfiles/; the app version's download. */
    private Object file(String path) {
        JSONObject version = seed.getJSONObject("appVersion");
        if (path.equals(java.net.URI.create(version.getString("downloadLink")).getPath())) {
            return new Raw(("basi " + version.getString("name")).getBytes(), "application/vnd.android.package-archive");
        }
        if (path.startsWith("/upfiles/") && uploads.containsKey(path.substring(9))) {
            return new Raw(uploads.get(path.substring(9)), "image/png");
        }
        if (path.startsWith("/img/")) {
            Path picture = Paths.get("stubs/server/img", Paths.get(path).getFileName().toString());
            try {
                byte[] bytes = Files.readAllBytes(Files.exists(picture) ? picture : Paths.get("stubs/server/img/goods.png"));
                return new Raw(bytes, "image/png");
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        return new Raw(null, "text/plain");
    }

    // ---------------------------------------------------------------- catalogue

    private String picture(String name) {
        return seed.getString("picturePrefix") + name;
    }

    private JSONObject goods(int goodsId) {
        for (JSONObject goods : seed.getJSONArray("goods").toJavaList(JSONObject.class)) {
            if (goods.getIntValue("goodsId") == goodsId) {
                return goods;
            }
        }
        throw new ApiError("商品不存在");
    }

    /** The goods' own fields as the app's Goods reads them. */
    private JSONObject goodsInfo(JSONObject goods) {
        JSONObject info = new JSONObject(true);
        for (String key : new String[]{"goodsId", "goodsName", "introduce", "categoryId1", "categoryId2", "categoryId3"}) {
            info.put(key, goods.get(key));
        }
        JSONArray pictures = goods.getJSONArray("pictures");
        info.put("picture", picture(pictures.getString(0)));
        for (int i = 1; i < pictures.size() && i <= 4; i++) {
            info.put("picture" + i, picture(pictures.getString(i)));
        }
        return info;
    }

    /** A specification: [name1, name2, price in cents, stock, weight]; its id is goodsId * 100 + index + 1. */
    private JSONObject spec(JSONObject goods, int index) {
        JSONArray s = goods.getJSONArray("specs").getJSONArray(index);
        JSONObject spec = new JSONObject(true);
        spec.put("specId", goods.getIntValue("goodsId") * 100 + index + 1);
        spec.put("goodsId", goods.getIntValue("goodsId"));
        spec.put("specName1", s.getString(0));
        spec.put("specName2", s.getString(1));
        spec.put("currentPrice", s.getIntValue(2));
        spec.put("stock", s.getIntValue(3));
        spec.put("weight", s.getIntValue(4));
        spec.put("isDelete", false);
        spec.put("specPicture", picture(goods.getJSONArray("pictures").getString(0)));
        spec.put("goods", goodsInfo(goods));
        return spec;
    }

    private JSONObject spec(int goodsId, int specId) {
        JSONObject goods = goods(goodsId);
        int index = specId - goodsId * 100 - 1;
        if (index < 0 || index >= goods.getJSONArray("specs").size()) {
            throw new ApiError("规格不存在");
        }
        return spec(goods, index);
    }

    private List<JSONObject> comments(JSONObject goods) {
        List<JSONObject> list = new ArrayList<>();
        JSONArray all = goods.getJSONArray("comments");
        for (int i = 0; i < all.size(); i++) {
            JSONArray c = all.getJSONArray(i);
            JSONObject comment = new JSONObject(true);
            comment.put("commentGoodsId", goods.getIntValue("goodsId") * 100 + i);
            comment.put("goodsId", goods.getIntValue("goodsId"));
            comment.put("goodsName", goods.getString("goodsName"));
            comment.put("raterName", c.getString(0));
            comment.put("avatar", picture("avatar.png"));
            comment.put("rateStar", c.getFloatValue(1));
            comment.put("rateContent", c.getString(2));
            JSONArray pics = c.getJSONArray(3);
            for (int p = 0; p < pics.size() && p < 3; p++) {
                comment.put("ratePic" + (p + 1), picture(pics.getString(p)));
            }
            comment.put("rateTime", startedAt - (i + 1) * 86400000L);
            list.add(comment);
        }
        return list;
    }

    private JSONObject goodsDetail(JSONObject goods) {
        JSONObject detail = new JSONObject(true);
        detail.put("goodsId", goods.getIntValue("goodsId"));
        detail.put("goods", goodsInfo(goods));
        JSONArray pics = new JSONArray();
        for (Object name : goods.getJSONArray("pictures")) {
            pics.add(new JSONObject().fluentPut("picture", picture((String) name)));
        }
        detail.put("goodsPics", pics);
        JSONArray attrs = new JSONArray();
        for (Object a : goods.getJSONArray("attrs")) {
            attrs.add(new JSONObject().fluentPut("attrName", ((JSONArray) a).getString(0)).fluentPut("attrValue", ((JSONArray) a).getString(1)));
        }
        detail.put("goodsAttrs", attrs);
        List<JSONObject> comments = comments(goods);
        float stars = 0;
        int withPictures = 0;
        for (JSONObject c : comments) {
            stars += c.getFloatValue("rateStar");
            withPictures += c.containsKey("ratePic1") ? 1 : 0;
        }
        detail.put("comments", comments.subList(0, Math.min(2, comments.size())));
        detail.put("commentCount", comments.size());
        detail.put("picCommentCount", withPictures);
        detail.put("averageStar", comments.isEmpty() ? 5f : Math.round(stars * 10 / comments.size()) / 10f);
        detail.put("specificationName1", goods.getJSONArray("name1"));
        detail.put("specificationName2", goods.getJSONArray("name2"));
        // keyed "name1+name2", or name1 alone for goods with one level
        JSONObject specs = new JSONObject(true);
        int lowest = Integer.MAX_VALUE;
        for (int i = 0; i < goods.getJSONArray("specs").size(); i++) {
            JSONObject spec = spec(goods, i);
            String name2 = spec.getString("specName2");
            specs.put(name2.isEmpty() ? spec.getString("specName1") : spec.getString("specName1") + "+" + name2, spec);
            lowest = Math.min(lowest, spec.getIntValue("currentPrice"));
        }
        detail.put("specifications", specs);
        detail.put("currentPrice", String.valueOf(lowest));
        JSONObject promotions = new JSONObject();
        for (JSONObject promotion : seed.getJSONArray("promotions").toJavaList(JSONObject.class)) {
            for (Object item : promotion.getJSONArray("items")) {
                if (((JSONArray) item).getIntValue(0) == goods.getIntValue("goodsId")) {
                    promotions.put(promotion.getString("promotionId"), new JSONArray().fluentAdd(
                            new JSONObject().fluentPut("promotionId", promotion.get("promotionId")).fluentPut("name", promotion.get("name"))));
                    break;
                }
            }
        }
        detail.put("promotions", promotions);
        return detail;
    }

    private Object comments(Request r) {
        List<JSONObject> all = comments(goods(r.intParam("goodsId")));
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject c : all) {
            if (r.intParam("searchType") == 0 || c.containsKey("ratePic1")) {
                found.add(c);
            }
        }
        int offset = Math.min(found.size(), Math.max(0, r.intParam("offset")));
        return found.subList(offset, Math.min(found.size(), offset + r.intParam("limit")));
    }

    private Object goodsByCode(String code) {
        for (JSONObject goods : seed.getJSONArray("goods").toJavaList(JSONObject.class)) {
            if (code.equals(goods.getString("code"))) {
                return goods.getString("goodsId");
            }
        }
        return "0";
    }

    /** The children of a category as the app's Category reads them; only the hot ones when asked. */
    private JSONArray children(int parentId, boolean hotOnly) {
        JSONArray list = new JSONArray();
        for (JSONObject category : seed.getJSONArray("categories").toJavaList(JSONObject.class)) {
            if (category.getIntValue("parentId") == parentId && (!hotOnly || category.getBooleanValue("hot"))) {
                JSONObject c = new JSONObject(true);
                for (String key : new String[]{"categoryId", "categoryName", "categoryLogo", "parentId"}) {
                    c.put(key, category.get(key));
                }
                list.add(c);
            }
        }
        return list;
    }

    /** A parent category's panel: its hot goods, hot children and children with theirs; null when it has none. */
    private Object childrenContent(int parentId) {
        JSONArray categories = children(parentId, false);
        if (categories.isEmpty()) {
            return null;
        }
        JSONArray hot = children(parentId, true);
        for (Object c : categories) {
            ((JSONObject) c).put("children", children(((JSONObject) c).getIntValue("categoryId"), false));
        }
        JSONArray hotGoods = new JSONArray();
        for (JSONObject goods : seed.getJSONArray("goods").toJavaList(JSONObject.class)) {
            if (goods.getIntValue("categoryId1") == parentId) {
                hotGoods.add(new JSONObject().fluentPut("currentPrice", spec(goods, 0).getDoubleValue("currentPrice"))
                        .fluentPut("goods", goodsInfo(goods)));
            }
        }
        return new JSONObject(true).fluentPut("hotGoods", hotGoods).fluentPut("hotCategories", hot)
                .fluentPut("categories", categories);
    }

    private Object promotions() {
        JSONArray list = new JSONArray();
        long elapsed = (System.currentTimeMillis() - startedAt) / 1000;
        for (JSONObject p : seed.getJSONArray("promotions").toJavaList(JSONObject.class)) {
            JSONObject info = new JSONObject(true);
            for (String key : new String[]{"promotionId", "label", "name", "rule"}) {
                info.put(key, p.get(key));
            }
            info.put("countdown", Math.max(0, p.getLongValue("endsInSeconds") - elapsed));
            JSONArray items = new JSONArray();
            for (Object o : p.getJSONArray("items")) {
                JSONArray item = (JSONArray) o;
                JSONObject goods = goods(item.getIntValue(0));
                JSONObject spec = findSpec(goods, item.getString(1), item.getString(2));
                JSONObject g = new JSONObject(true);
                g.put("goodsId", goods.getIntValue("goodsId"));
                g.put("specId", spec.getIntValue("specId"));
                g.put("goodsName", goods.getString("goodsName"));
                g.put("picture", spec.getString("specPicture"));
                g.put("price", promotionPrice(p, spec.getIntValue("currentPrice")));
                g.put("specName1", spec.getString("specName1"));
                g.put("specName2", spec.getString("specName2"));
                g.put("saleCount", item.getIntValue(4));
                g.put("surplus", item.getIntValue(3));
                items.add(g);
            }
            info.put("items", items);
            list.add(info);
        }
        return list;
    }

    private static String promotionPrice(JSONObject promotion, int price) {
        int value = promotion.getIntValue("value");
        return String.valueOf(promotion.getIntValue("rule") == 3 ? value : Math.max(0, price - value));
    }

    private JSONObject findSpec(JSONObject goods, String name1, String name2) {
        for (int i = 0; i < goods.getJSONArray("specs").size(); i++) {
            JSONObject spec = spec(goods, i);
            if (spec.getString("specName1").equals(name1) && spec.getString("specName2").equals(name2)) {
                return spec;
            }
        }
        throw new ApiError("规格不存在");
    }

    /** The promotion whose items list this specification, or none. */
    private JSONObject promotionOf(JSONObject spec) {
        for (JSONObject p : seed.getJSONArray("promotions").toJavaList(JSONObject.class)) {
            for (Object o : p.getJSONArray("items")) {
                JSONArray item = (JSONArray) o;
                if (item.getIntValue(0) == spec.getIntValue("goodsId") && item.getString(1).equals(spec.getString("specName1"))
                        && item.getString(2).equals(spec.getString("specName2"))) {
                    return p;
                }
            }
        }
        return null;
    }

    /**
     * A line's unit price for the cart rows, the amounts and the orders: the promotion price (rule 3)
     * of a promotion that lists the spec, else currentPrice.
     */
    private int linePrice(JSONObject spec) {
        JSONObject promotion = promotionOf(spec);
        int price = spec.getIntValue("currentPrice");
        return promotion != null && promotion.getIntValue("rule") == 3 ? Integer.parseInt(promotionPrice(promotion, price)) : price;
    }

    private Object pageInfo() {
        JSONArray pages = new JSONArray();
        for (JSONObject module : seed.getJSONArray("homePage").toJavaList(JSONObject.class)) {
            JSONObject page = new JSONObject(true);
            page.put("moduleId", module.getIntValue("moduleId"));
            page.put("content", module.getJSONObject("content").toJSONString());
            JSONArray specifications = new JSONArray();
            if (module.containsKey("goodsIds")) {
                for (Object id : module.getJSONArray("goodsIds")) {
                    JSONObject detail = goodsDetail(goods((Integer) id));
                    detail.remove("comments");
                    specifications.add(detail);
                }
            }
            page.put("specifications", specifications);
            pages.add(page);
        }
        return new JSONObject().fluentPut("pageList", pages);
    }

    private Object districts(int parentId) {
        JSONArray list = new JSONArray();
        for (JSONObject state : seed.getJSONArray("states").toJavaList(JSONObject.class)) {
            int stateId = state.getIntValue("districtId");
            if (parentId == 0) {
                list.add(new JSONObject(true).fluentPut("districtId", stateId).fluentPut("parentId", 0)
                        .fluentPut("name", state.getString("name")));
            } else if (parentId == stateId) {
                JSONArray cities = state.getJSONArray("cities");
                for (int i = 0; i < cities.size(); i++) {
                    list.add(new JSONObject(true).fluentPut("districtId", stateId * 100 + i + 1)
                            .fluentPut("parentId", stateId).fluentPut("name", cities.getString(i)));
                }
            }
        }
        return list;
    }

    // ---------------------------------------------------------------- cart and orders

    /** The user's cart rows as BasiCart, priced from the store and its promotions. */
    private JSONArray cart(JSONObject user) {
        JSONArray rows = new JSONArray();
        for (JSONObject line : user.getJSONArray("cart").toJavaList(JSONObject.class)) {
            rows.add(cartRow(line));
        }
        return rows;
    }

    private JSONObject cartRow(JSONObject line) {
        JSONObject spec = spec(line.getIntValue("goodsId"), line.getIntValue("specId"));
        JSONObject row = new JSONObject(true);
        row.put("cartId", line.getIntValue("cartId"));
        row.put("goodsId", spec.getIntValue("goodsId"));
        row.put("specId", spec.getIntValue("specId"));
        row.put("goodsNum", line.getIntValue("goodsNum"));
        row.put("goodsName", spec.getJSONObject("goods").getString("goodsName"));
        row.put("picture", spec.getJSONObject("goods").getString("picture"));
        row.put("specPicture", spec.getString("specPicture"));
        row.put("specName1", spec.getString("specName1"));
        row.put("specName2", spec.getString("specName2"));
        row.put("stock", spec.getIntValue("stock"));
        row.put("status", spec.getIntValue("stock") > 0 ? 1 : 2);
        row.put("delete", false);
        int price = spec.getIntValue("currentPrice");
        row.put("originalPrice", String.valueOf(price));
        row.put("currentPrice", String.valueOf(price));
        JSONObject promotion = promotionOf(spec);
        row.put("rule", promotion == null ? 0 : promotion.getIntValue("rule"));
        if (promotion != null && promotion.getIntValue("rule") == 3) {
            row.put("promotionPrice", String.valueOf(linePrice(spec)));
        } else if (promotion != null && promotion.getIntValue("rule") == 1) {
            row.put("reduceAmount", promotion.getString("value"));
        }
        return row;
    }

    private Object addCart(Request r) {
        JSONObject user = user(r);
        JSONObject spec = spec(r.intParam("goodsId"), r.intParam("specId"));
        int count = r.intParam("goodsNum");
        for (JSONObject line : user.getJSONArray("cart").toJavaList(JSONObject.class)) {
            if (line.getIntValue("specId") == spec.getIntValue("specId")) {
                count += line.getIntValue("goodsNum");
            }
        }
        if (count > spec.getIntValue("stock")) {
            throw new ApiError("库存不足");
        }
        return setCartLine(user, spec, count);
    }

    private JSONObject setCartLine(JSONObject user, JSONObject spec, int count) {
        JSONArray cart = user.getJSONArray("cart");
        for (int i = 0; i < cart.size(); i++) {
            JSONObject line = cart.getJSONObject(i);
            if (line.getIntValue("specId") == spec.getIntValue("specId")) {
                line.put("goodsNum", count);
                return cartRow(line);
            }
        }
        JSONObject line = new JSONObject(true).fluentPut("cartId", Integer.parseInt(id()))
                .fluentPut("goodsId", spec.getIntValue("goodsId")).fluentPut("specId", spec.getIntValue("specId"))
                .fluentPut("goodsNum", count);
        cart.add(line);
        return cartRow(line);
    }

    private Object updateCart(Request r) {
        JSONObject spec = spec(r.intParam("goodsId"), r.intParam("specId"));
        int count = r.intParam("goodsNum");
        if (count < 1 || count > spec.getIntValue("stock")) {
            throw new ApiError("库存不足");
        }
        return setCartLine(user(r), spec, count);
    }

    private Object removeCart(Request r) {
        List<String> ids = List.of(r.param("cartIds").split(","));
        user(r).getJSONArray("cart").removeIf(line -> ids.contains(((JSONObject) line).getString("cartId")));
        return null;
    }

    /** goodsTotal from the lines' prices, the shipping fee (free from a set amount) and their sum, in cents. */
    private JSONObject amount(JSONArray items) {
        int total = 0;
        for (int i = 0; i < items.size(); i++) {
            JSONObject item = items.getJSONObject(i);
            total += linePrice(spec(item.getIntValue("goods"), item.getIntValue("specId"))) * item.getIntValue("count");
        }
        int ship = total == 0 || total >= seed.getIntValue("freeShipFrom") ? 0 : seed.getIntValue("shipFee");
        return new JSONObject(true).fluentPut("goodsTotal", String.valueOf(total))
                .fluentPut("shipFee", String.valueOf(ship)).fluentPut("payTotal", String.valueOf(total + ship));
    }

    private JSONObject newOrder(JSONObject user, int addressId, JSONArray items, String remark) {
        boolean known = false;
        for (Object a : user.getJSONArray("addresses")) {
            known |= ((JSONObject) a).getIntValue("userAddressId") == addressId;
        }
        if (!known) {
            throw new ApiError("请选择收货地址");
        }
        if (items.isEmpty()) {
            throw new ApiError("请选择商品");
        }
        JSONObject order = new JSONObject(true);
        order.put("orderNo", "BS" + System.currentTimeMillis() + id());
        order.put("payTotal", amount(items).getString("payTotal"));
        order.put("userId", user.getString("userId"));
        order.put("status", "waitPay");
        order.put("items", items);
        order.put("remark", remark);
        orders.put(order.getString("orderNo"), order);
        return new JSONObject(true).fluentPut("orderNo", order.get("orderNo")).fluentPut("payTotal", order.get("payTotal"));
    }

    private Object createOrder(Request r) {
        JSONObject item = new JSONObject().fluentPut("goods", r.intParam("goodsId"))
                .fluentPut("specId", r.intParam("specId")).fluentPut("count", r.intParam("count"));
        return newOrder(user(r), r.intParam("addressId"), new JSONArray().fluentAdd(item), r.param("remark"));
    }

    private Object createOrderFromCart(Request r) {
        JSONObject user = user(r);
        JSONArray items = new JSONArray();
        List<Integer> specIds = new ArrayList<>();
        for (Object o : r.json.getJSONArray("items")) {
            JSONObject i = (JSONObject) o;
            items.add(new JSONObject().fluentPut("goods", i.getIntValue("goodsId"))
                    .fluentPut("specId", i.getIntValue("specId")).fluentPut("count", i.getIntValue("count")));
            specIds.add(i.getIntValue("specId"));
        }
        JSONObject order = newOrder(user, r.json.getIntValue("addressId"), items, r.json.getString("remark"));
        user.getJSONArray("cart").removeIf(line -> specIds.contains(((JSONObject) line).getIntValue("specId")));
        return order;
    }

    private JSONObject order(Request r) {
        JSONObject order = orders.get(r.param("orderNo"));
        if (order == null) {
            throw new ApiError("订单不存在");
        }
        return order;
    }

    /** Alipay's order string, built from the order (the app hands it to Alipay's PayTask). */
    private Object alipayOrder(JSONObject order) {
        String amount = new java.math.BigDecimal(order.getString("payTotal")).movePointLeft(2).toPlainString();
        JSONObject biz = new JSONObject(true).fluentPut("out_trade_no", order.get("orderNo"))
                .fluentPut("total_amount", amount).fluentPut("subject", "巴思商城订单");
        // The sign here is the hex of String.hashCode over the order number and amount, and
        // sign_type, timestamp and version are left out. Alipay's own app-pay order strings carry
        // those fields and an RSA signature made with the merchant's private key.
        return "app_id=basi-shop&method=alipay.trade.app.pay&charset=utf-8&biz_content="
                + java.net.URLEncoder.encode(biz.toJSONString(), java.nio.charset.StandardCharsets.UTF_8)
                + "&sign=" + Integer.toHexString((order.getString("orderNo") + amount).hashCode());
    }

    /** WeChat's pay request for the order. */
    private Object wechatOrder(JSONObject order) {
        String nonce = Long.toHexString(random.nextLong());
        String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
        String prepay = "wx" + order.getString("orderNo");
        // The prepayid here is made from the order number, and the sign is the hex of
        // String.hashCode over prepay id, nonce and timestamp. In WeChat Pay the prepay id comes
        // from its unified-order call, and the sign is an MD5 or HMAC-SHA256 digest of the sorted
        // fields with the merchant's key.
        return new JSONObject(true).fluentPut("appid", "wxbasishop").fluentPut("partnerid", "1900000109")
                .fluentPut("prepayid", prepay).fluentPut("noncestr", nonce).fluentPut("timestamp", timestamp)
                .fluentPut("package", "Sign=WXPay")
                .fluentPut("sign", Integer.toHexString((prepay + nonce + timestamp).hashCode()));
    }

    // ---------------------------------------------------------------- addresses

    private JSONArray addresses(JSONObject user) {
        return user.getJSONArray("addresses");
    }

    private JSONObject addressOf(JSONObject user, int id) {
        for (Object a : addresses(user)) {
            if (((JSONObject) a).getIntValue("userAddressId") == id) {
                return (JSONObject) a;
            }
        }
        throw new ApiError("地址不存在");
    }

    private static void checkAddress(JSONObject address) {
        for (String key : new String[]{"userName", "phone", "address", "state", "city", "zipCode"}) {
            if (address.getString(key) == null || address.getString(key).trim().isEmpty()) {
                throw new ApiError("地址信息不完整");
            }
        }
    }

    private static final String[] ADDRESS_FIELDS = {"userName", "phone", "address", "address2", "district",
            "city", "state", "prefecture", "zipCode"};

    private Object addAddress(Request r) {
        JSONObject user = user(r);
        checkAddress(r.json);
        JSONObject address = new JSONObject(true);
        address.put("userAddressId", Integer.parseInt(id()));
        for (String key : ADDRESS_FIELDS) {
            address.put(key, r.json.getString(key));
        }
        address.put("isDefault", addresses(user).isEmpty());
        addresses(user).add(address);
        return address;
    }

    private Object updateAddress(Request r) {
        JSONObject user = user(r);
        checkAddress(r.json);
        JSONObject address = addressOf(user, r.json.getIntValue("userAddressId"));
        for (String key : ADDRESS_FIELDS) {
            address.put(key, r.json.getString(key));
        }
        return address;
    }

    private Object deleteAddress(Request r) {
        JSONObject user = user(r);
        JSONObject address = addressOf(user, r.intParam("userAddressId"));
        addresses(user).remove(address);
        if (address.getBooleanValue("isDefault") && !addresses(user).isEmpty()) {
            addresses(user).getJSONObject(0).put("isDefault", true);
        }
        return null;
    }

    private Object setDefaultAddress(Request r) {
        JSONObject user = user(r);
        JSONObject chosen = addressOf(user, r.intParam("userAddressId"));
        for (Object a : addresses(user)) {
            ((JSONObject) a).put("isDefault", a == chosen);
        }
        return null;
    }

    private Object defaultAddress(JSONObject user) {
        for (Object a : addresses(user)) {
            if (((JSONObject) a).getBooleanValue("isDefault")) {
                return a;
            }
        }
        return null;
    }
}
