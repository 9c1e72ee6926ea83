/*
 * Stand-in for ShareSDK, a sign-in and share service that can't be had here: it keeps the
 * platforms the app names, and no platform is ever authorised (see Platform).
 */
package cn.sharesdk.framework;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class ShareSDK {
    private static final Map<String, Platform> platforms = new HashMap<>();

    public static void initSDK(Context context, String appKey) {
    }

    public static void setPlatformDevInfo(String name, HashMap<String, Object> info) {
    }

    public static synchronized Platform getPlatform(String name) {
        Platform platform = platforms.get(name);
        if (platform == null) {
            platform = new Platform(name);
            platforms.put(name, platform);
        }
        return platform;
    }

    public static Platform getPlatform(Context context, String name) {
        return getPlatform(name);
    }
}
