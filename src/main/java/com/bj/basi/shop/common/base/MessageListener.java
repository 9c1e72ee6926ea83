package com.bj.basi.shop.common.base;

/**
 * A view that shows the messages its presenter reports.
 */
public interface MessageListener {
    void onMessage(String message);
}
