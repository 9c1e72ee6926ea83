package com.bj.basi.shop.common.base;

/**
 * A presenter holds the view that it reports its results to.
 */
public class BasePresenter<V extends MessageListener> {
    protected V view;

    public BasePresenter(V view) {
        this.view = view;
    }
}
