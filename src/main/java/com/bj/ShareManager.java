/*
 * Process-wide singleton that sets up ShareSDK. init stores the ShareKey, initializes the SDK with
 * its mobAppKey, and then registers WeChat developer info built from the same key.
 */
package com.bj;

import android.content.Context;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

import java.util.HashMap;

public class ShareManager {

    private static volatile ShareManager instance = null;
    private ShareKey shareKey = null;

    private ShareManager() {

    }

    public static ShareManager getInstance() {

        // Double-checked locking: the volatile field makes a thread that sees a non-null instance
        // also see it fully constructed. The second check inside the lock stops two threads from
        // both creating one.
        if (instance == null) {
            synchronized (ShareManager.class) {
                if (instance == null) {
                    instance = new ShareManager();
                }
            }
        }
        return instance;
    }

    private void setupWechat() {

        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("Id", "4");
        hashMap.put("SortId", "4");
        hashMap.put("AppId", shareKey.getWechatAppId());
        hashMap.put("AppSecret", shareKey.getWechatAppSecret());
        hashMap.put("Enable", true);
        ShareSDK.setPlatformDevInfo(Wechat.NAME, hashMap);
    }

    public void init(Context context, ShareKey shareKey) {

        // shareKey is stored before setupWechat runs because setupWechat reads the WeChat id and
        // secret from it. A null shareKey makes the next line throw.
        this.shareKey = shareKey;
        ShareSDK.initSDK(context, shareKey.getMobAppKey());
        setupWechat();
    }
}
