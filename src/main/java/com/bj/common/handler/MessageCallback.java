package com.bj.common.handler;

import android.os.Message;

/**
 * Implemented by the activities that a {@link MessageHandler} hands its messages to.
 */
public interface MessageCallback {
    void handleMessage(Message msg);
}
