/*
 * Thin typed wrappers over SharedPreferences. Every getter and putter opens its file through
 * prefs, which maps a null or empty file name to the package name plus "_preferences", the default
 * preferences name, opened private to the app. Writes use apply, so the new value is seen in
 * memory at once while the disk write happens in the background.
 */
package com.bj.common.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Values kept in the app's preferences. The file name may be empty: the app's default file.
 */
public class PrefUtils {

    private static SharedPreferences prefs(Context context, String file) {
        String name = AppUtils.isEmpty(file) ? context.getPackageName() + "_preferences" : file;
        return context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public static boolean getBoolean(Context context, String file, String key, boolean def) {
        return prefs(context, file).getBoolean(key, def);
    }

    public static void putBoolean(Context context, String file, String key, boolean value) {
        prefs(context, file).edit().putBoolean(key, value).apply();
    }

    public static String getString(Context context, String file, String key) {
        // A missing key reads as "" rather than null.
        return getString(context, file, key, "");
    }

    public static String getString(Context context, String file, String key, String def) {
        return prefs(context, file).getString(key, def);
    }

    public static void putString(Context context, String file, String key, String value) {
        prefs(context, file).edit().putString(key, value).apply();
    }

    public static long getLong(Context context, String file, String key) {
        // A missing key reads as 0.
        return prefs(context, file).getLong(key, 0);
    }

    public static void putLong(Context context, String file, String key, long value) {
        prefs(context, file).edit().putLong(key, value).apply();
    }
}
