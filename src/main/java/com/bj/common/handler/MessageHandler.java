package com.bj.common.handler;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * Delivers messages on the main thread to the activity it was made for, when that activity
 * implements {@link MessageCallback} and is still alive.
 */
public class MessageHandler extends Handler {
    private final WeakReference<Activity> activityRef;

    public MessageHandler(Activity activity) {
        super(Looper.getMainLooper());
        activityRef = new WeakReference<>(activity);
    }

    @Override
    public void handleMessage(Message msg) {
        Activity activity = activityRef.get();
        if (activity instanceof MessageCallback && !activity.isFinishing()) {
            ((MessageCallback) activity).handleMessage(msg);
        }
    }
}
