/*
 * Starts a page-info load for a view and routes the result back to it. Each loadPageInfo call
 * makes a new PageInfoLoader and hands it a callback that sends a failure text to the view's
 * onMessage and a loaded PageInfo to onPageInfoLoaded.
 */
package com.bj.basi.shop.page.presenter;

import com.bj.basi.shop.baen.page.PageInfo;
import com.bj.basi.shop.common.base.BasePresenter;
import com.bj.basi.shop.common.base.MessageListener;
import com.bj.basi.shop.pageloader.PageInfoLoader;
import com.bj.common.callback.Callback;

/**
 * Connects PageInfoLoader to the home page, which shows the page layout or the message.
 */
public class PageInfoPresenter extends BasePresenter<PageInfoPresenter.PageInfoView> {
    public interface PageInfoView extends MessageListener {

        void onPageInfoLoaded(PageInfo pageInfo);
    }

    public PageInfoPresenter(PageInfoView view) {
        super(view);
    }

    public void loadPageInfo() {
        // Nothing tracks a load in progress, so calling this twice starts two loads and both
        // results reach the view.
        new PageInfoLoader().loadPageInfo(new Callback<PageInfo>() {
            @Override
            public void onFailure(String message) {
                view.onMessage(message);
            }

            @Override
            public void onSuccess(PageInfo pageInfo) {
                view.onPageInfoLoaded(pageInfo);
            }
        });
    }
}
