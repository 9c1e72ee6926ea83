/*
 * Application subclass whose onCreate sets up two libraries once per process. It first initializes
 * VolleyManager with the application, then configures GalleryFinal with a Glide4ImageSelector
 * image loader, a theme whose colors come from the app's color resources, and a function config
 * built with five options passed true.
 */
package com.bj.basi.shop;

import android.app.Application;

import cn.finalteam.galleryfinal.CoreConfig;
import cn.finalteam.galleryfinal.FunctionConfig;
import cn.finalteam.galleryfinal.GalleryFinal;
import cn.finalteam.galleryfinal.ThemeConfig;

import com.bj.basi.shop.common.helper.Glide4ImageSelector;
import com.bj.basi.shop.network.volley.VolleyManager;

public class BasiApplication extends Application {

    private void initGalleryFinal() {

        FunctionConfig functionConfig = new FunctionConfig.Builder()
                .d(true)
                .a(true)
                .b(true)
                .f(true)
                .c(true)
                .build();
        Glide4ImageSelector imageLoader = new Glide4ImageSelector();
        ThemeConfig theme = new ThemeConfig.Builder()
                .a(getResources().getColor(R.color.colorPrimary))
                .d(getResources().getColor(R.color.colorPrimary))
                .e(getResources().getColor(R.color.colorAccentDark))
                .b(getResources().getColor(R.color.colorPrimary))
                .c(getResources().getColor(R.color.colorPrimary))
                .build();
        // CoreConfig takes the image loader and theme. The function config is attached to the
        // builder before build(), so GalleryFinal.init receives all three.
        CoreConfig.Builder builder = new CoreConfig.Builder(this,imageLoader,theme);
        builder.setFunctionConfig(functionConfig);
        GalleryFinal.init(builder.build());
    }

    @Override
    public void onCreate() {
        super.onCreate();

        VolleyManager.init(this);

        initGalleryFinal();
    }
}
