/*
 * Shows a full-screen ad image for five seconds, or until Skip or the image is tapped, then opens
 * MainActivity and finishes. The image path and link come from the launching intent. One countdown
 * Subscriber is shared by the timer, both tap handlers and onDestroy. The hasJumped flag lets
 * MainActivity start only once, however many of these reach onCompleted.
 */
package com.bj.basi.shop.main.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.bj.basi.shop.R;
import com.bj.basi.shop.common.ui.BaseActivity;
import com.bj.common.util.AppUtils;
import com.bj.common.util.PrefUtils;

import java.io.File;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class AdActivity extends BaseActivity {


    private String adLink;
    private boolean adClicked = false;
    /**
     * Set by the first onCompleted call; later calls from the timer or a second tap do nothing.
     */
    private boolean hasJumped = false;
    // the countdown, stopped when the screen goes
    private Subscriber<Long> subscriber;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_ad;
    }

    @Override
    protected String getToolbarTitle() {
        return "";
    }

    /**
     * The ad link goes to MainActivity only when the image was tapped and the link is non-empty. A
     * zero-length transition lets the ad screen hand over with no animation.
     */
    private void enterMain() {
        Intent intent = new Intent(this, MainActivity.class);
        if(!AppUtils.isEmpty(adLink) && adClicked) intent.putExtra("ad_link", adLink);
        startActivity(intent);
        overridePendingTransition(0, 0);
        finish();
    }


    @Override
    protected void initViews() {
        String filepath = getIntent().getStringExtra("adPicPath");
        // With no image path the ad is skipped at once, no countdown is built and subscriber stays
        // null, which is why onDestroy checks it.
        if(AppUtils.isEmpty(filepath)) enterMain();
        else {
            adLink = getIntent().getStringExtra("adPicUrl");
            // 隐藏状态栏
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            subscriber = new Subscriber<Long>() {
                @Override
                public void onCompleted() {
                    if(!hasJumped) {
                        hasJumped = true;
                        enterMain();
                    }
                }

                @Override
                public void onError(Throwable e) {

                }

                @Override
                public void onNext(Long aLong) {

                }
            };
            // Emits one tick per second and completes after the fifth, about five seconds in. Only
            // completion is handled, on the main thread where enterMain can start an activity.
            Observable.interval(1, TimeUnit.SECONDS)
                    .take(5)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(subscriber);


            ImageView imageView = (ImageView) findViewById(R.id.iv_ad);
            imageView.setImageURI(Uri.fromFile(new File(filepath)));
            // Stores the current time under "adPicTime" in the "bj" preferences each time the ad
            // is actually shown.
            PrefUtils.putLong(this, "bj", "adPicTime", System.currentTimeMillis());

            findViewById(R.id.tv_skip).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Skip calls the same completion path as the timer, so a skip jumps at once
                    // and the later timer completion is ignored through hasJumped.
                    subscriber.onCompleted();
                }
            });

            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Must be set before onCompleted, because enterMain reads it when building
                    // the intent.
                    adClicked = true;
                    subscriber.onCompleted();
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        // Stops the interval when the screen is destroyed, including after enterMain calls finish.
        if (subscriber != null) subscriber.unsubscribe();
        super.onDestroy();
    }
}
