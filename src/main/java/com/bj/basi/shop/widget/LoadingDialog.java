/*
 * Borderless loading dialog that plays a frame animation while shown and leaves the screen behind
 * it undimmed. Showing and dismissing both check the owning Activity first. The context passed in
 * must be an Activity, or those casts fail.
 */
package com.bj.basi.shop.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.bj.basi.shop.R;

public class LoadingDialog extends AlertDialog {
    private AnimationDrawable animation;
    private ImageView imageView;
    private Context ownerContext;

    public LoadingDialog(Context context, boolean cancelable) {
        super(context, R.style.loadingDialogStyle);
        this.ownerContext=context;
        this.setCanceledOnTouchOutside(cancelable);
    }
    @Override
    public void dismiss() {
        // Skipped entirely once the Activity is destroyed; otherwise the window closes and the
        // animation stops.
        if(!((Activity)ownerContext).isDestroyed()){
            super.dismiss();
            if (animation != null) animation.stop();
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_load);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        Window window =getWindow();
        WindowManager.LayoutParams lp=window.getAttributes();
        lp.dimAmount=0f;
        window.setAttributes(lp);

        imageView = (ImageView)findViewById(R.id.imageView);
        assert imageView != null;
        imageView.setImageResource(R.drawable.load_animation);
        animation = (AnimationDrawable) imageView.getDrawable();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {}

    @Override
    public void show() {
        if(!((Activity)ownerContext).isFinishing()){
            super.show();
            // The first show runs onCreate, which sets animation, so once super.show has run the
            // animation is no longer null here.
            animation.start();
        }
    }
}
