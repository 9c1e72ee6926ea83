/*
 * Fetches category data from the shop's HTTP API through the shared VolleyRequestSender, using GET
 * requests that may be served offline. The data field of each response is parsed with fastjson and
 * passed to the caller's Callback. On failure, only the error description is passed on and the
 * error code is dropped.
 */
package com.bj.basi.shop.category;

import com.alibaba.fastjson.JSON;
import com.bj.basi.shop.baen.Category;
import com.bj.basi.shop.baen.ChildrenCategoryContent;
import com.bj.basi.shop.network.volley.DefaultResponseCallback;
import com.bj.basi.shop.network.volley.VolleyRequestSender;
import com.bj.basi.shop.network.volley.VolleyResponse;
import com.bj.common.callback.Callback;
import com.bj.common.util.AppUtils;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class CategoryApi {

    /**
     * Sends no parameters and parses the data field as a JSON array of Category objects.
     */
    public void getParentCategories(final Callback<List<Category>> callback) {
        VolleyRequestSender.getInstance().getAllowOffline("http://app.shop.example/api/category/getParentCategory", null, new DefaultResponseCallback() {
            @Override
            public void onFailure(int errorCode, String errorDesc) {
                callback.onFailure(errorDesc);
            }

            @Override
            public void onSuccess(VolleyResponse response) {
                List<Category> categories = JSON.parseArray(response.getData(), Category.class);
                callback.onSuccess(categories);
            }
        });
    }

    /**
     * The category id is sent as the string parameter "parentId", for example 12 becomes "12"; the
     * LinkedHashMap is sized for that one entry.
     */
    public void getChildrenCategories(int categoryId, final Callback<ChildrenCategoryContent> callback) {
        Map<String, Object> params = new LinkedHashMap<>(1);
        params.put("parentId", String.valueOf(categoryId));
        VolleyRequestSender.getInstance().getAllowOffline("http://app.shop.example/api/category/getChildrenCategory", params, new DefaultResponseCallback() {
            @Override
            public void onFailure(int errorCode, String errorDesc) {
                callback.onFailure(errorDesc);
            }

            @Override
            public void onSuccess(VolleyResponse response) {
                // Empty data is reported as a successful null result rather than being parsed, so
                // callers must accept a null ChildrenCategoryContent.
                if (AppUtils.isEmpty(response.getData())) {
                    callback.onSuccess(null);
                } else {
                    ChildrenCategoryContent content = JSON.parseObject(response.getData(), ChildrenCategoryContent.class);
                    callback.onSuccess(content);
                }

            }
        });
    }
}
