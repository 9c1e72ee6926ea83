package com.bj.basi.shop.common.helper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.bj.common.util.PrefUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Pictures kept on the device: the full-screen ad for the next launch, and photos made smaller
 * before they are uploaded.
 */
public class PhotoUtil {

    /**
     * Downloads the ad's picture in the background, then stores its file and link in the
     * preferences file "bj" (adPicPath, adPicUrl), where the launch screen finds them.
     */
    public static void downloadAdPicture(Context context, final String pictureUrl, final String link) {
        final Context appContext = context.getApplicationContext();
        new Thread(new Runnable() {
            @Override
            public void run() {
                File file = new File(appContext.getFilesDir(), "ad_" + Integer.toHexString(pictureUrl.hashCode()));
                try {
                    if (!file.exists()) {
                        HttpURLConnection connection = (HttpURLConnection) new URL(pictureUrl).openConnection();
                        File part = new File(file.getPath() + ".part");
                        try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(part)) {
                            byte[] buffer = new byte[8192];
                            for (int n; (n = in.read(buffer)) > 0; ) {
                                out.write(buffer, 0, n);
                            }
                        } finally {
                            connection.disconnect();
                        }
                        part.renameTo(file);
                    }
                    PrefUtils.putString(appContext, "bj", "adPicPath", file.getPath());
                    PrefUtils.putString(appContext, "bj", "adPicUrl", link);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Decodes the photo at 1/scale of its size and saves it as a JPEG beside the app's cache;
     * returns the new file's path, or the given one when it can't be read.
     */
    public static String compressPhoto(String path, int scale) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = scale;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return path;
        }
        File out = new File(new File(path).getParentFile(), "compressed_" + new File(path).getName() + ".jpg");
        try (OutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, stream);
            return out.getPath();
        } catch (Exception e) {
            return path;
        }
    }
}
