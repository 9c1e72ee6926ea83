/*
 * Shows a full-screen splash with the navigation bar hidden, waits one second, and then picks the
 * next screen. On first launch it clears the saved flag and opens the guide pages. On later
 * launches it opens the ad screen when a saved ad picture exists and was last shown at least 15
 * minutes ago, and the main screen otherwise. The permission callback reuses the same
 * deny-or-retry dialog and restarts the timer once every permission is granted.
 */
package com.bj.basi.shop.main.ui.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.bj.basi.shop.R;
import com.bj.common.util.AppUtils;
import com.bj.common.util.PrefUtils;
import com.bj.common.widget.AlertDialogBuilder;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class SplashScreenActivity extends AppCompatActivity {

    /**
     * Passes the saved picture path to the ad screen and adds the link only when it is non-empty;
     * the ad screen slides in and this activity closes.
     */
    private void openAd(String picturePath, String link) {
        Intent intent = new Intent(SplashScreenActivity.this, AdActivity.class);
        intent.putExtra("adPicPath", picturePath);
        if (!AppUtils.isEmpty(link)) {
            intent.putExtra("adPicUrl", link);
        }
        startActivity(intent);
        overridePendingTransition(R.anim.ad_in, 0);
        finish();
    }

    private void startCountdown() {
        // Only completion matters; the single tick from take(1) is ignored, so this is a
        // one-second delay delivered on the main thread.
        Subscriber<Long> countdownSubscriber = new Subscriber<Long>() {
            @Override
            public void onCompleted() {
                // The first-launch flag is read and cleared at completion time, so only the very
                // first run reaches the guide pages.
                if (PrefUtils.getBoolean(SplashScreenActivity.this, "", "isFirst", true)) {
                    PrefUtils.putBoolean(SplashScreenActivity.this, "", "isFirst", false);
                    goStart();
                } else {
                    routeNext();
                }
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onNext(Long aLong) {
            }
        };
        // 延时执行，每次间隔1秒
        Observable.interval(1L, TimeUnit.SECONDS)
                .take(1)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(countdownSubscriber);
    }

    private void routeNext() {
        final String adPicturePath = PrefUtils.getString(this, "bj", "adPicPath");
        String adLink = PrefUtils.getString(this, "bj", "adPicUrl");
        Long lastShowTime = PrefUtils.getLong(this, "bj", "adPicTime");
        Long now = System.currentTimeMillis();
        // 距离上次广告显示间隔大于15分钟时，才显示
        if (!AppUtils.isEmpty(adPicturePath) && (now - lastShowTime >= 15 * 60 * 1000)) {
            openAd(adPicturePath, adLink);
        } else {
            goMain();
        }
    }

    private void goMain() {
        startActivity(new Intent(SplashScreenActivity.this, MainActivity.class));
        overridePendingTransition(0, 0);
        finish();
    }

    private void goStart() {
        startActivity(new Intent(SplashScreenActivity.this, StartActivity.class));
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //隐藏虚拟按键
        this.getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                        View.SYSTEM_UI_FLAG_FULLSCREEN |
                        View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        startCountdown();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 1000:
                // An empty result array does nothing; any denial shows the retry-or-exit dialog
                // and returns, and only a full grant restarts the timer.
                if (grantResults.length != 0) {
                    for (int r : grantResults) {
                        if (r == PackageManager.PERMISSION_DENIED) {
                            new AlertDialogBuilder(this).builder().setTitle(getString(R.string.error))
                                    .setMessage(getString(R.string.need_storage_permission_message)).setPositiveButton(getString(R.string.open_permission), new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    ActivityCompat.requestPermissions(SplashScreenActivity.this, new String[]{"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"}, 1000);
                                }
                            }).setNegativeButton(getString(R.string.exit_app), new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    SplashScreenActivity.this.finish();
                                }
                            }).setPositiveButtonColor(R.color.colorPrimary).setNegativeButtonColor(R.color.colorPrimary).setCancelable(false).show();
                            return;
                        }
                    }
                    startCountdown();
                }
                break;
        }
    }
}
