/*
 * Static helpers grouped by purpose: null-aware emptiness checks and toasts, decimal money
 * arithmetic on strings, MD5 hex digests, device queries through the package, connectivity and
 * permission services, and cache sizing and clearing. The cache helpers share the private
 * recursive walkers sizeOf and delete, and cacheDir, which puts a named folder under the external
 * cache when there is one, else under the internal cache. No state is kept between calls.
 */
package com.bj.common.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.widget.Toast;

import java.io.File;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.RoundingMode;
import java.security.MessageDigest;
import java.util.List;
import java.util.Locale;

/**
 * Small helpers shared by every screen.
 */
public class AppUtils {

    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }

    public static boolean isEmpty(List<?> list) {
        // Same test as isListEmpty: null counts as empty.
        return isListEmpty(list);
    }

    public static boolean isListEmpty(List<?> list) {
        return list == null || list.isEmpty();
    }

    public static String nullToEmpty(String text) {
        return text == null ? "" : text;
    }

    public static void showToast(Context context, String message) {
        // A null context or a null or empty message shows nothing instead of throwing.
        if (context != null && !isEmpty(message)) {
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * An amount in cents as "x.xx": "1999" gives "19.99"; an empty or unreadable amount gives "0.00".
     */
    public static String divideByHundred(String cents) {
        try {
            // Rounds half up at two places, so "1.5" gives 0.015 and then "0.02"; a null amount
            // throws NullPointerException, a RuntimeException, and so also gives "0.00".
            return new BigDecimal(cents.trim()).divide(new BigDecimal(100), 2, RoundingMode.HALF_UP).toPlainString();
        } catch (RuntimeException e) {
            return "0.00";
        }
    }

    public static BigInteger multiplyToBigInteger(String a, String b) {
        // Exact decimal product rounded half up to a whole number: "2.5" times "3" is 7.5, giving
        // 8. Unreadable input throws NumberFormatException here, unlike divideByHundred.
        return new BigDecimal(a).multiply(new BigDecimal(b)).setScale(0, RoundingMode.HALF_UP).toBigInteger();
    }

    public static String multiplyToString(String a, String b) {
        return multiplyToBigInteger(a, b).toString();
    }

    public static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // The mask turns the signed byte into 0 to 255, so byte -1 prints "ff" instead of
                // a sign-extended value; each byte gives two lowercase hex digits, 32 characters
                // in all.
                hex.append(String.format(Locale.US, "%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            // MD5 and UTF-8 are both required on Java platforms, so this is reached only in
            // abnormal setups and is rethrown unchecked.
            throw new IllegalStateException(e);
        }
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager counts the same as no active network.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static boolean isPermissionDenied(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED;
    }

    public static boolean isWeChatInstalled(Context context) {
        try {
            // Finding the package under this name is enough; flags 0 asks for no extra details.
            context.getPackageManager().getPackageInfo("com.tencent.mm", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            // Returns null instead of throwing, so callers must check.
            return null;
        }
    }

    /**
     * The market channel named by the manifest's "CHANNEL" meta-data, or "" without one.
     */
    public static String getChannel(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            return info.metaData == null ? "" : nullToEmpty(info.metaData.getString("CHANNEL"));
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static boolean isLetters(String text) {
        // ASCII letters only; the "+" makes an empty string fail.
        return text != null && text.matches("[a-zA-Z]+");
    }

    /**
     * A goods code is made of digits only.
     */
    public static boolean isGoodsCode(String code) {
        // The empty string fails, and leading zeros still pass.
        return code != null && code.matches("\\d+");
    }

    public static int pxToSp(Context context, int px) {
        // Adding 0.5 before the cast rounds to the nearest whole: 42 px at scaledDensity 3 gives
        // 14.
        return (int) (px / context.getResources().getDisplayMetrics().scaledDensity + 0.5f);
    }

    public static String getPathFromUri(Activity activity, Uri uri) {
        if ("file".equals(uri.getScheme())) {
            // file: URIs already carry the path.
            return uri.getPath();
        }
        Cursor cursor = activity.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        if (cursor == null) {
            // With no cursor, falls back to the URI's own path.
            return uri.getPath();
        }
        try {
            // Null when the query finds no row; finally closes the cursor on every path.
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            cursor.close();
        }
    }

    private static File cacheDir(Context context, String dir) {
        File root = context.getExternalCacheDir() != null ? context.getExternalCacheDir() : context.getCacheDir();
        return new File(root, dir);
    }

    private static long sizeOf(File file) {
        // A path that does not exist is neither a file nor listable, so it counts as 0.
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += sizeOf(child);
            }
        }
        return size;
    }

    private static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        // Runs after the children are gone, because File.delete fails on a directory that is not
        // empty; its result is ignored.
        file.delete();
    }

    /**
     * The size of the app's cache and of the given folder under it, as "1.25MB".
     */
    public static String getCacheSize(Context context, String dir) {
        long size = sizeOf(context.getCacheDir()) + sizeOf(cacheDir(context, dir));
        // Bytes over 1024 squared: 1310720 bytes gives "1.25MB".
        return String.format(Locale.US, "%.2fMB", size / 1024f / 1024f);
    }

    public static void clearCache(Context context, String dir) {
        // Empties the internal cache but keeps its directory, then deletes the named folder
        // together with the folder itself.
        File[] children = context.getCacheDir().listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        delete(cacheDir(context, dir));
    }
}
