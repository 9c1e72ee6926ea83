/*
 * Wraps Glide loads so that each public method first checks that the activity is still usable, and
 * otherwise does nothing. The methods differ only in the request they build: plain, without
 * fade-in, bypassing caches, shaped through the private Shape transformation, resizing the view to
 * the picture's proportions, or reporting to a callback. Shape is the one place that draws pixels:
 * it turns a bitmap into a centred square with round corners, or into a blurred copy.
 */
package com.bj.basi.shop.common.helper;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bj.common.callback.Callback;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.BitmapImageViewTarget;

/**
 * Loads pictures into image views with Glide, for an activity that is still alive.
 */
public class ImageLoaderUtil {

    /**
     * Glide rejects loads for a destroyed activity, so a null, finishing or destroyed activity
     * makes every loader return quietly.
     */
    private static boolean isGone(Activity activity) {
        return activity == null || activity.isFinishing() || activity.isDestroyed();
    }

    public static void loadImage(String url, ImageView imageView, Activity activity) {
        if (!isGone(activity)) {
            Glide.with(activity).load(url).into(imageView);
        }
    }

    public static void loadImageDefault(String url, ImageView imageView, Activity activity) {
        if (!isGone(activity)) {
            // dontAnimate drops Glide's fade-in, so the picture appears at once.
            Glide.with(activity).load(url).dontAnimate().into(imageView);
        }
    }

    public static void loadImageNoCache(String url, ImageView imageView, Activity activity) {
        if (!isGone(activity)) {
            // Neither the memory cache nor the disk cache is read or written, so each call fetches
            // again and a picture replaced at the same address shows its new content.
            Glide.with(activity).load(url).skipMemoryCache(true)
                    .diskCacheStrategy(DiskCacheStrategy.NONE).into(imageView);
        }
    }

    public static void loadCircleImage(String url, ImageView imageView, Activity activity) {
        if (!isGone(activity)) {
            // asBitmap is needed because Shape transforms bitmaps.
            Glide.with(activity).load(url).asBitmap().transform(new Shape(activity, Shape.CIRCLE)).into(imageView);
        }
    }

    public static void loadRoundedImage(String url, ImageView imageView, Activity activity) {
        if (!isGone(activity)) {
            Glide.with(activity).load(url).asBitmap().transform(new Shape(activity, Shape.ROUNDED)).into(imageView);
        }
    }

    public static void loadBlurredImage(String url, ImageView imageView, Activity activity) {
        if (!isGone(activity)) {
            Glide.with(activity).load(url).asBitmap().transform(new Shape(activity, Shape.BLURRED)).into(imageView);
        }
    }

    /**
     * Keeps the view's width and sets its height to the picture's proportions.
     */
    public static void loadImageAutoHeight(String url, final ImageView imageView, Activity activity) {
        if (!isGone(activity)) {
            // Loads as a bitmap so the picture's own width and height are known when it arrives.
            Glide.with(activity).load(url).asBitmap().into(new BitmapImageViewTarget(imageView) {
                @Override
                public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> animation) {
                    int width = imageView.getWidth();
                    // The view must already be laid out: a width of 0 leaves the height unchanged.
                    // For a view 1080 wide and an 800x600 picture, the height becomes 1080 * 600 /
                    // 800 = 810, with integer division dropping any fraction.
                    if (width > 0 && bitmap.getWidth() > 0) {
                        ViewGroup.LayoutParams params = imageView.getLayoutParams();
                        params.height = width * bitmap.getHeight() / bitmap.getWidth();
                        imageView.setLayoutParams(params);
                    }
                    // The picture is set after the layout params, so it is drawn at the new
                    // height.
                    super.onResourceReady(bitmap, animation);
                }
            });
        }
    }

    /**
     * Shows the picture and hands it to the callback, or the reason it failed.
     */
    public static void loadImageWithCallback(String url, ImageView imageView, Activity activity,
                                             final Callback<Object> callback) {
        if (isGone(activity)) {
            return;
        }
        Glide.with(activity).load(url).asBitmap().into(new BitmapImageViewTarget(imageView) {
            @Override
            public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> animation) {
                // The picture is shown before the callback runs, so the callback finds it already
                // in the view.
                super.onResourceReady(bitmap, animation);
                callback.onSuccess(bitmap);
            }

            @Override
            public void onLoadFailed(Exception e, android.graphics.drawable.Drawable errorDrawable) {
                super.onLoadFailed(e, errorDrawable);
                // When Glide gives no exception, the callback gets an empty message instead of a
                // call on null.
                callback.onFailure(e == null ? "" : e.getMessage());
            }
        });
    }

    /**
     * Cuts a picture to a circle or rounded corners, or blurs it.
     */
    private static class Shape extends BitmapTransformation {
        static final int CIRCLE = 0;
        static final int ROUNDED = 1;
        static final int BLURRED = 2;
        /**
         * One of CIRCLE, ROUNDED or BLURRED; getId also uses it to name the cached result.
         */
        private final int kind;

        Shape(Context context, int kind) {
            super(context);
            this.kind = kind;
        }

        @Override
        protected Bitmap transform(BitmapPool pool, Bitmap source, int outWidth, int outHeight) {
            // A 640x480 picture passes through 40x30 before it is scaled back to full size.
            // Math.max keeps each side at least 1 for pictures under 16 pixels.
            if (kind == BLURRED) {
                // scaled far down and back up with filtering: a soft blur
                Bitmap small = Bitmap.createScaledBitmap(source, Math.max(1, source.getWidth() / 16),
                        Math.max(1, source.getHeight() / 16), true);
                return Bitmap.createScaledBitmap(small, source.getWidth(), source.getHeight(), true);
            }
            // Circle and rounded shapes work on the largest centred square: a 400x300 picture
            // yields 300x300.
            int size = Math.min(source.getWidth(), source.getHeight());
            Bitmap result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            BitmapShader shader = new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            android.graphics.Matrix matrix = new android.graphics.Matrix();
            // Shifts the shader so the square is cut from the middle: for 400x300 the picture
            // moves left by 50 and not at all vertically.
            matrix.setTranslate(-(source.getWidth() - size) / 2f, -(source.getHeight() - size) / 2f);
            shader.setLocalMatrix(matrix);
            paint.setShader(shader);
            // A radius of half the side draws a full circle. A tenth of the side gives rounded
            // corners, 30 for a 300 square.
            float radius = kind == CIRCLE ? size / 2f : size / 10f;
            new Canvas(result).drawRoundRect(new RectF(0, 0, size, size), radius, radius, paint);
            return result;
        }

        @Override
        public String getId() {
            // Glide keys cached transformed bitmaps by this id, so each kind needs its own id or a
            // circle could be served where a blur was asked for.
            return "ImageLoaderUtil.Shape" + kind;
        }
    }
}
