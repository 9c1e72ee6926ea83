/*
 * Stand-in for ShareSDK's Platform (see ShareSDK): sign-in and sharing through it always end in
 * the listener's onError, on the main thread, since nobody is authorised here.
 */
package cn.sharesdk.framework;

import android.os.Handler;
import android.os.Looper;

public class Platform {
    public static final int SHARE_TEXT = 1;
    public static final int SHARE_WEBPAGE = 4;
    public static final int ACTION_AUTHORIZING = 1;
    public static final int ACTION_USER_INFOR = 8;
    public static final int ACTION_SHARE = 9;

    private final String name;
    private final PlatformDb db = new PlatformDb();
    private PlatformActionListener listener;

    Platform(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public static class ShareParams {
        private String text;
        private String title;
        private String url;
        private int shareType;

        public void setText(String text) {
            this.text = text;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public void setShareType(int shareType) {
            this.shareType = shareType;
        }
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    /**
     * Ignored in this stub, whereas ShareSDK uses it to turn off single sign-on through the
     * installed client app.
     */
    public void SSOSetting(boolean disabled) {
    }

    private void refuse(final int action) {
        final PlatformActionListener target = listener;
        if (target != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    target.onError(Platform.this, action, new IllegalStateException(name + " is not authorised"));
                }
            });
        }
    }

    public void showUser(String account) {
        refuse(ACTION_USER_INFOR);
    }

    public void authorize(String[] permissions) {
        refuse(ACTION_AUTHORIZING);
    }

    public void share(ShareParams params) {
        refuse(ACTION_SHARE);
    }

    public void removeAccount(boolean removeCookie) {
        // Clears fields that this stub never fills, so it has no visible effect.
        db.clear();
    }

    public PlatformDb getDb() {
        return db;
    }
}
