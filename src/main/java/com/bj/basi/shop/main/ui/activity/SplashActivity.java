/*
 * Runs the splash screen: it shows a cached ad image if one exists, waits on a short countdown,
 * then opens the guide pages on first launch or the main screen otherwise. onCreate loads the
 * cached ad and either starts the countdown or first asks for storage permission. StartPresenter
 * reports its results back through the StartView callbacks, such as version status, ad list,
 * download progress and login. Fields such as adLoaded, jumped and countdownSubscriber are shared
 * between the image-loading callbacks, the countdown subscriber and the skip button, so the order
 * of those events decides what the user sees.
 */
package com.bj.basi.shop.main.ui.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dialog.view.DialogPlusHolder;
import com.orhanobut.dialogplus.DialogPlus;
import com.bj.ShareKey;
import com.bj.ShareManager;
import com.bj.basi.shop.R;
import com.bj.basi.shop.baen.AdDetail;
import com.bj.basi.shop.baen.VersionInfo;
import com.bj.basi.shop.common.helper.ImageLoaderUtil;
import com.bj.basi.shop.main.login.StartPresenter;
import com.bj.common.callback.Callback;
import com.bj.common.util.AppUtils;
import com.bj.common.util.PrefUtils;
import com.bj.common.widget.AlertDialogBuilder;
import com.bj.common.widget.BJProgressBar;

import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class SplashActivity extends AppCompatActivity implements View.OnClickListener, StartPresenter.StartView {

    /**
     * Number of one-second ticks the countdown takes, also used to work out the remaining seconds
     * shown on the skip button; startCountdown sets it to 1 or 4 before each run.
     */
    private static int skipSeconds = 8;
    private ImageView splashImage;
    private TextView skipView;
    private DialogPlus updateDialog;
    private BJProgressBar progressBar;
    private StartPresenter presenter;
    private String cacheAdUrl, downloadLink;
    /**
     * Set by an image-load success callback; onNext reads it to reveal the ad, then clears it so
     * the reveal happens once per successful load.
     */
    private boolean adLoaded = false;
    private Subscriber<Long> countdownSubscriber = null;
    /**
     * Guards onCompleted so navigation happens once, whether the timer finishes or the skip button
     * completes the subscriber by hand.
     */
    private boolean jumped = false;
    private boolean firstLaunch = true;
    private boolean noAd = false;

    private String resString(int id) {
        return getResources().getString(id);
    }

    /**
     * Reads the ad URL saved by an earlier onAdsLoaded; if there is none, noAd shortens the
     * countdown, otherwise the image loads in the background and adLoaded is raised when it
     * succeeds.
     */
    private void loadCachedAd() {
        cacheAdUrl = PrefUtils.getString(SplashActivity.this, "", "cacheAdUrl", "");
        if (AppUtils.isEmpty(cacheAdUrl)) {
            // 无缓存广告
            noAd = true;
        } else {
            // 有缓存广告
            ImageLoaderUtil.loadImageWithCallback(cacheAdUrl, splashImage, this, new Callback<Object>() {
                @Override
                public void onSuccess(Object bitmap) {
                    splashImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    adLoaded = true;
                }

                @Override
                public void onFailure(String errorMsg) {

                }
            });
        }
    }

    private void startCountdown() {
        // 初始化分享
        ShareKey shareKey = new ShareKey();
        shareKey.setMobAppKey("");
        shareKey.setWechatAppId("");
        shareKey.setWechatAppSecret("");
        ShareManager.getInstance().init(this, shareKey);

        // A missing flag counts as a first launch, so a fresh install goes to the guide pages.
        firstLaunch = PrefUtils.getBoolean(SplashActivity.this, "", "isFirst", true);

        // First launch or no cached ad gives a 1-tick countdown, which emits only tick 0, so
        // onNext never reveals an ad; otherwise 4 ticks give the ad time to appear.
        if (firstLaunch || noAd) {
            skipSeconds = 1;
        } else {
            skipSeconds = 4;
        }

        // The subscriber is kept in a field so the skip button can end it early; the interval
        // below emits 0, 1, 2... one second apart on an io thread, take(skipSeconds) stops it, and
        // delivery on the main thread lets the callbacks touch views.
        countdownSubscriber = new Subscriber<Long>() {
            @Override
            public void onCompleted() {
                if (!jumped) {
                    jumped = true;
                    // On first launch the flag is cleared before opening the guide pages, so later
                    // launches take the auto-login path instead.
                    if (firstLaunch) {
                        PrefUtils.putBoolean(SplashActivity.this, "", "isFirst", false);
                        goStart();
                        finish();
                    } else {
                        presenter.autoLogin(SplashActivity.this);
                        goMain();
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onNext(Long aLong) {
                // The ad is revealed only from tick 2 on: with skipSeconds 4, an image that loads
                // before the third tick appears then, one that loads later appears on the next
                // tick, and the background view is hidden in its place.
                if (aLong > 1 && adLoaded) {
                    adLoaded = false;
                    splashImage.setVisibility(View.VISIBLE);
                    skipView.setVisibility(View.VISIBLE);
                    findViewById(R.id.iv_bg).setVisibility(View.GONE);
                }

                // Shows the seconds left: with skipSeconds 4 the ticks 0..3 display 3, 2, 1, 0.
                skipView.setText(String.format(resString(R.string.skip_cool), skipSeconds - aLong - 1));
            }
        };
        // 延时执行，每次间隔1秒
        Observable.interval(1L, TimeUnit.SECONDS)
                .take(skipSeconds)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(countdownSubscriber);
    }

    private void goMain() {
        startActivity(new Intent(SplashActivity.this, MainActivity.class));
        overridePendingTransition(0, 0);
        finish();
    }

    private void goStart() {
        startActivity(new Intent(SplashActivity.this, StartActivity.class));
        finish();
    }

    @Override
    public void onDownloadProgress(int progress) {
        // The update dialog and its progress bar are built on the first progress report and reused
        // afterwards, so later calls only update the bar and show the same dialog.
        if (updateDialog == null) {
            DialogPlusHolder holder = new DialogPlusHolder(R.layout.dialog_update);
            updateDialog = DialogPlus.newDialog(this).setContentHolder(holder).setGravity(Gravity.CENTER).setPadding(0, 0, 0, 0).setCancelable(false)
                    .setContentBackgroundResource(R.drawable.white_corner_bg).create();
            progressBar = (BJProgressBar) holder.getInflatedView().findViewById(R.id.progress);
            progressBar.setProgressTextColor(getResources().getColor(R.color.colorPrimary));
            progressBar.setReachedBarColor(getResources().getColor(R.color.colorPrimary));
        }
        progressBar.setProgress(progress);
        updateDialog.show();
    }

    @Override
    public void onVersionChecked(VersionInfo versionInfo) {
        downloadLink = versionInfo.getDownloadLink();
        // Only VERSION_PASS starts the countdown directly; the update branches start it, or
        // download, or exit, depending on the user's choice in a dialog.
        switch (versionInfo.getUpdateNecessary()) {
            case VersionInfo.VERSION_PASS: startCountdown(); break;
            case VersionInfo.VERSION_SHOULD_UPDATE:
                // Without storage permission no dialog is shown; the request uses code 1000, so a
                // full grant lands in onRequestPermissionsResult and starts the countdown there.
                if (AppUtils.isPermissionDenied(this, "android.permission.READ_EXTERNAL_STORAGE")
                        || AppUtils.isPermissionDenied(this, "android.permission.WRITE_EXTERNAL_STORAGE")) {
                    ActivityCompat.requestPermissions(this, new String[]{"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"}, 1000);
                    AppUtils.showToast(this, resString(R.string.need_storage_permission));
                    return;
                }
                // Optional update: the negative-side button downloads the APK, while the
                // positive-side button dismisses and carries on with the countdown; the dialog can
                // also be cancelled.
                new AlertDialogBuilder(this).builder().setTitle(resString(R.string.version_check))
                        .setMessage(resString(R.string.should_update)).setNegativeButton(resString(R.string.ok_update), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        presenter.downloadApk(downloadLink);
                    }
                }).setPositiveButton(resString(R.string.know), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startCountdown();
                    }
                }).setPositiveButtonColor(R.color.colorPrimary).setNegativeButtonColor(R.color.colorPrimary).setCancelable(true).show();
                break;
            case VersionInfo.VERSION_MUST_UPDATE:
                if (AppUtils.isPermissionDenied(this, "android.permission.READ_EXTERNAL_STORAGE")
                        || AppUtils.isPermissionDenied(this, "android.permission.WRITE_EXTERNAL_STORAGE")) {
                    ActivityCompat.requestPermissions(this, new String[]{"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"}, 1000);
                    AppUtils.showToast(this, resString(R.string.need_storage_permission));
                    return;
                }
                // Forced update: the dialog cannot be cancelled, so the only ways out are
                // downloading or closing the activity.
                new AlertDialogBuilder(this).builder().setTitle(resString(R.string.version_check))
                        .setMessage(resString(R.string.must_update)).setPositiveButton(resString(R.string.ok_update), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        presenter.downloadApk(downloadLink);
                    }
                }).setNegativeButton(resString(R.string.exit_app), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SplashActivity.this.finish();
                    }
                }).setPositiveButtonColor(R.color.colorPrimary).setNegativeButtonColor(R.color.colorPrimary).setCancelable(false).show();
                break;
        }
    }

    @Override
    public void onMessage(String msg) {

    }

    @Override
    public void onRegisterCouponReceived() {

    }

    @Override
    public void onAdsLoaded(List<AdDetail> adList) {
        // An empty ad list only marks noAd, which shortens the next countdown; the cached image
        // already showing is left alone.
        if (AppUtils.isListEmpty(adList)) {
            noAd = true;
        } else if (!cacheAdUrl.equals(adList.get(0).getPicture())) {
            PrefUtils.putString(SplashActivity.this, "", "cacheAdUrl", adList.get(0).getPicture());
            ImageLoaderUtil.loadImageWithCallback(adList.get(0).getPicture(), splashImage, this, new Callback<Object>() {
                @Override
                public void onSuccess(Object bitmap) {
                    splashImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    // Kept invisible after loading so the countdown's onNext decides when it
                    // appears.
                    splashImage.setVisibility(View.INVISIBLE);
                    adLoaded = true;
                }

                @Override
                public void onFailure(String errorMsg) {

                }
            });
        }
    }

    @Override
    public void onVersionError() {
        new AlertDialogBuilder(this).builder().setTitle(resString(R.string.error))
                .setMessage(resString(R.string.init_app_failed)).setPositiveButton(resString(R.string.retry), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry repeats both the version check and the ad request.
                presenter.checkVersion();
                presenter.loadAds();
            }
        }).setNegativeButton(resString(R.string.exit_app), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SplashActivity.this.finish();
            }
        }).setPositiveButtonColor(R.color.colorPrimary).setNegativeButtonColor(R.color.colorPrimary).setCancelable(false).show();
    }

    @Override
    public void onUrlEmpty() {
        new AlertDialogBuilder(this).builder().setTitle(resString(R.string.error))
                .setMessage(resString(R.string.update_failed_tip)).setPositiveButton(resString(R.string.retry), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.downloadApk(downloadLink);
            }
        }).setNegativeButton(resString(R.string.exit_app), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SplashActivity.this.finish();
            }
        }).setPositiveButtonColor(R.color.colorPrimary).setNegativeButtonColor(R.color.colorPrimary).setCancelable(false).show();
    }

    @Override
    public void onLoginSuccess() {
        goMain();
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        splashImage = (ImageView) findViewById(R.id.iv_splash);
        skipView = (TextView) findViewById(R.id.tv_skip);

        skipView.setOnClickListener(this);
        splashImage.setOnClickListener(this);

        presenter = new StartPresenter(this);

        loadCachedAd();

        // The countdown starts at once only when both storage permissions are already held;
        // otherwise it waits for the permission result.
        if (AppUtils.isPermissionDenied(this, "android.permission.READ_EXTERNAL_STORAGE")
                || AppUtils.isPermissionDenied(this, "android.permission.WRITE_EXTERNAL_STORAGE")) {
            ActivityCompat.requestPermissions(this, new String[]{"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"}, 1000);
        } else {
            startCountdown();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed, so the splash cannot be left with the back key during the countdown or
        // the update dialogs.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 1000:
                // An empty result array, which Android gives when the request is interrupted,
                // leaves the screen as it is.
                if (grantResults.length != 0) {
                    for (int r : grantResults) {
                        // A single denied permission shows a dialog to ask again or exit and
                        // returns before the countdown can start.
                        if (r == PackageManager.PERMISSION_DENIED) {
                            new AlertDialogBuilder(this).builder().setTitle(resString(R.string.error))
                                    .setMessage(resString(R.string.need_storage_permission_message)).setPositiveButton(resString(R.string.open_permission), new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    ActivityCompat.requestPermissions(SplashActivity.this, new String[]{"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"}, 1000);
                                }
                            }).setNegativeButton(resString(R.string.exit_app), new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    SplashActivity.this.finish();
                                }
                            }).setPositiveButtonColor(R.color.colorPrimary).setNegativeButtonColor(R.color.colorPrimary).setCancelable(false).show();
                            return;
                        }
                    }
                    // Reached only when every requested permission was granted.
                    startCountdown();
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_skip:
                // Completing the subscriber by hand jumps straight to the next screen; the jumped
                // flag stops the timer's own completion from navigating a second time.
                countdownSubscriber.onCompleted();
                break;
        }
    }
}
