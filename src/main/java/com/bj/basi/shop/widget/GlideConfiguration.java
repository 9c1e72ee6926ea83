package com.bj.basi.shop.widget;

import android.content.Context;

import com.bumptech.glide.g_2;
import com.bumptech.glide.h_2;
import com.bumptech.glide.load.DecodeFormat;

public class GlideConfiguration implements com.bumptech.glide.e.a_2 {
    @Override
    public void a(Context context, g_2 glide) {

    }

    @Override
    public void a(Context context, h_2 builder) {
        builder.a(DecodeFormat.PREFER_ARGB_8888);//全局使用ARGB_8888格式
    }
}
