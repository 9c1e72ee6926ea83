/*
 * Fetches the page layout from the server and turns it into a PageInfo with typed module content.
 * loadPageInfo sends a request through the shared VolleyRequestSender instance. On success the
 * response data is parsed as PageInfo, then attachPageContents parses each Page's JSON content
 * string into the class matching its moduleId and stores it as realContent, and only after that
 * does the caller's Callback receive the result. On failure only the message is passed on to the
 * callback.
 */
package com.bj.basi.shop.pageloader;

import com.alibaba.fastjson.JSON;
import com.bj.basi.shop.baen.page.Content;
import com.bj.basi.shop.baen.page.Page;
import com.bj.basi.shop.baen.page.PageContent1;
import com.bj.basi.shop.baen.page.PageContent10;
import com.bj.basi.shop.baen.page.PageContent11;
import com.bj.basi.shop.baen.page.PageContent13;
import com.bj.basi.shop.baen.page.PageContent14;
import com.bj.basi.shop.baen.page.PageContent15;
import com.bj.basi.shop.baen.page.PageContent16;
import com.bj.basi.shop.baen.page.PageContent17;
import com.bj.basi.shop.baen.page.PageContent2;
import com.bj.basi.shop.baen.page.PageContent3;
import com.bj.basi.shop.baen.page.PageContent4;
import com.bj.basi.shop.baen.page.PageContent5;
import com.bj.basi.shop.baen.page.PageContent6;
import com.bj.basi.shop.baen.page.PageContent7;
import com.bj.basi.shop.baen.page.PageContent8;
import com.bj.basi.shop.baen.page.PageContent9;
import com.bj.basi.shop.baen.page.PageInfo;
import com.bj.basi.shop.network.volley.DefaultResponseCallback;
import com.bj.basi.shop.network.volley.VolleyRequestSender;
import com.bj.basi.shop.network.volley.VolleyResponse;
import com.bj.common.callback.Callback;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class PageInfoLoader {
	/**
	 * Returns at once; the result reaches callback through the response handler below, never as a
	 * return value.
	 */
	public void loadPageInfo(final Callback<PageInfo> callback) {
		Map<String, Object> params = new LinkedHashMap<>(5);
		// This is the only request parameter, and its value is sent as the string "1", not as a
		// number.
		params.put("deviceType", "1");
		VolleyRequestSender.getInstance().getAllowOffline("http://app.store.example/api/layout/getPageInfo", params, new DefaultResponseCallback() {
			@Override
			public void onFailure(int statusCode, String message) {
				// The status code is dropped here, so callers see only the message.
				callback.onFailure(message);
			}
			@Override
			public void onSuccess(VolleyResponse response) {
				// Parsing and attaching run inside onSuccess, so any exception they throw escapes
				// here and the caller's onSuccess is not reached.
				PageInfo data = JSON.parseObject(response.getData(), PageInfo.class);
				data = attachPageContents(data);
				callback.onSuccess(data);
			}
		});
	}

	/**
	 * Mutates each Page of data in place and returns the same PageInfo instance. The page list
	 * must be non-null, or the loop throws. For example, a page with moduleId 5 gets a
	 * PageContent5 parsed from its content string. A moduleId with no case, such as 12, matches
	 * nothing and keeps whatever realContent it already had.
	 */
	private PageInfo attachPageContents(PageInfo data) {
		List<Page> pages = data.getPageList();
		for (Page page : pages) {
			String pageContent = page.getContent();
            switch (page.getModuleId()) {
                //广告模块
                case 1:
                    page.setRealContent(JSON.parseObject(pageContent, PageContent1.class));
                    break;
                //会场模块
                case 2:
                    // Unlike the other cases, the JSON here is parsed as a single Content and
                    // wrapped in a PageContent2 instead of being parsed straight into the module
                    // class.
                    PageContent2 content2 = new PageContent2();
                    content2.setContent(JSON.parseObject(pageContent, Content.class));
                    page.setRealContent(content2);
                    break;
                //圆形导航模块
                case 3:
                    page.setRealContent(JSON.parseObject(pageContent, PageContent3.class));
                    break;
                //品牌模块
                case 4:
                    page.setRealContent(JSON.parseObject(pageContent, PageContent4.class));
                    break;
                //三拼模块
                case 5:
                    page.setRealContent(JSON.parseObject(pageContent, PageContent5.class));
                    break;
                //分类模块
                case 6:
                    page.setRealContent(JSON.parseObject(pageContent, PageContent6.class));
                    break;
                //图片和文字模块
                case 7:
                    page.setRealContent(JSON.parseObject(pageContent, PageContent7.class));
                    break;
                //方形导航模块
                case 8:
                    page.setRealContent(JSON.parseObject(pageContent, PageContent8.class));
                    break;
                //双拼模块
                case 9:
                    page.setRealContent(JSON.parseObject(pageContent, PageContent9.class));
                    break;
                //商品组模块
                case 10:
                    page.setRealContent(JSON.parseObject(pageContent, PageContent10.class));
                    break;
                //广告图模块
                case 11:
                    page.setRealContent(JSON.parseObject(pageContent, PageContent11.class));
                    break;
                //首屏广告模块
                case 13:
                    page.setRealContent(JSON.parseObject(pageContent, PageContent13.class));
                    break;
                //九宫格模块
                case 14:
                    page.setRealContent(JSON.parseObject(pageContent, PageContent14.class));
                    break;
                //黑板报模块
                case 15:
                    page.setRealContent(JSON.parseObject(pageContent, PageContent15.class));
                    break;
                //双圆形导航模块
                case 16:
                    page.setRealContent(JSON.parseObject(pageContent, PageContent16.class));
                    break;
                //三无缝滚模块
                case 17:
                    page.setRealContent(JSON.parseObject(pageContent, PageContent17.class));
                    break;
            }
		}
		return data;
	}
}
