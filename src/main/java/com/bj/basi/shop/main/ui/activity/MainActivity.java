/*
 * Hosts the shop's five main tabs in a pager that does not swipe, with a bottom navigation bar
 * switching between them. It also runs start-up work through a StartPresenter: version check and
 * APK download, ads, auto login, channel and register-coupon loading. That work starts only once
 * both storage permissions are granted, either directly in initViews or later in
 * onRequestPermissionsResult under request code 1000. The presenter reports back through this
 * activity's view callbacks, which show update, error and coupon dialogs. EventBus events for
 * logout, network errors and registration are received between registration in initViews and
 * unregistration in onDestroy, which also ends the process.
 */
package com.bj.basi.shop.main.ui.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import com.bj.ShareKey;
import com.bj.ShareManager;
import com.bj.basi.shop.R;
import com.bj.basi.shop.baen.AdDetail;
import com.bj.basi.shop.baen.MobileBaseInfo;
import com.bj.basi.shop.baen.VersionInfo;
import com.bj.basi.shop.cart.ui.CartFragment;
import com.bj.basi.shop.category.ui.CategoryFragment;
import com.bj.basi.shop.common.helper.AppConfig;
import com.bj.basi.shop.common.helper.AppNavigator;
import com.bj.basi.shop.common.helper.PhotoUtil;
import com.bj.basi.shop.common.helper.UserManager;
import com.bj.basi.shop.common.ui.BaseActivity;
import com.bj.basi.shop.event.LogoutSuccess;
import com.bj.basi.shop.event.NetworkError;
import com.bj.basi.shop.event.RegisterSuccess;
import com.bj.basi.shop.main.adapter.FragmentAdapter;
import com.bj.basi.shop.main.login.ResultView;
import com.bj.basi.shop.main.login.StartPresenter;
import com.bj.basi.shop.main.ui.fragment.TopFragment;
import com.bj.basi.shop.main.ui.fragment.UserFragment;
import com.bj.basi.shop.sale.ui.SaleFragment;
import com.bj.basi.shop.widget.NoScrollViewpager;
import com.bj.common.handler.MessageCallback;
import com.bj.common.util.AppUtils;
import com.bj.common.util.PrefUtils;
import com.bj.common.widget.AlertDialogBuilder;
import com.bj.common.widget.BJProgressBar;
import com.orhanobut.dialogplus.DialogPlus;
import com.dialog.view.DialogPlusHolder;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class MainActivity extends BaseActivity implements BottomNavigationView.OnNavigationItemSelectedListener, ResultView, StartPresenter.StartView, MessageCallback {
    private NoScrollViewpager viewPager;
    /**
     * Pager index last selected through onNavigationItemSelected, from 0 to 4.
     */
    private int currentPage = 0;

    /**
     * Created in initViews on the main thread, so posted runnables touch the dialog on that
     * thread.
     */
    private Handler handler;

    private StartPresenter presenter;
    private BottomNavigationView bottomNavigation;
    /**
     * Created on the first NetworkError event and reused after that.
     */
    private DialogPlus networkErrorDialog;
    /**
     * Built on the first download progress report; progressBar lives inside it.
     */
    private DialogPlus updateDialog;
    private BJProgressBar progressBar;
    /**
     * Stored by onVersionChecked so the update and retry buttons can start the download later,
     * after the callback has returned.
     */
    private String downloadLink;

    /**
     * Built on first use in showCouponDialog and reused after that.
     */
    private DialogPlus couponDialog;
    /**
     * Time of the last back press that showed the exit toast; 0 until the first press.
     */
    private long lastBackPressTime = 0;

    /**
     * Turns off the support library's shifting animation by writing its private mShiftingMode
     * field through reflection. Each item is then set to non-shifting and its checked state is
     * applied again so the item view redraws. If the field is missing or can't be written, only a
     * log line is written and the bar keeps its default look.
     */
    @SuppressLint("RestrictedApi")
    public static void disableShiftMode(BottomNavigationView view) {
        android.support.design.internal.BottomNavigationMenuView menuView = (android.support.design.internal.BottomNavigationMenuView) view.getChildAt(0);
        try {
            Field shiftingMode = menuView.getClass().getDeclaredField("mShiftingMode");
            shiftingMode.setAccessible(true);
            shiftingMode.setBoolean(menuView, false);
            shiftingMode.setAccessible(false);
            for (int i = 0; i < menuView.getChildCount(); i++) {
                android.support.design.internal.BottomNavigationItemView item = (android.support.design.internal.BottomNavigationItemView) menuView.getChildAt(i);
                item.setShifting(false);
                item.setChecked(item.getItemData().isChecked());
            }
        } catch (NoSuchFieldException e) {
            Log.e("bnvError", "disable shift mode failed");
        } catch (IllegalAccessException e) {
            Log.e("bnvError", "disable shift mode failed");
        }
    }

    private void initBottomNavigation() {
        bottomNavigation = (BottomNavigationView) findViewById(R.id.bottom_navigation_bar_new);
        // disableShiftMode must run after the view is found and before items are used, because it
        // reads the bar's first child as the menu view.
        bottomNavigation.setActivated(false);
        disableShiftMode(bottomNavigation);
        bottomNavigation.setOnNavigationItemSelectedListener(this);
    }

    /**
     * Called only when both storage permissions are granted. The presenter must already exist,
     * which initViews ensures by creating it first.
     */
    private void initShareAndPresenter() {
        ShareKey key = new ShareKey();
        key.setMobAppKey("");
        key.setWechatAppId("");
        key.setWechatAppSecret("");
        ShareManager.getInstance().init(this, key);
        //检测更新
        presenter.checkVersion();
        //加载广告
        presenter.loadAds();
        //登录
        presenter.autoLogin(this);
    }

    /**
     * The list order fixes the page indices that onNavigationItemSelected maps menu ids to: 0 top,
     * 1 category, 2 sale, 3 cart, 4 user.
     */
    private void initViewPager() {

        viewPager = (NoScrollViewpager) findViewById(R.id.vp_main_container);
        List<Fragment> list = new ArrayList<>();
        list.add(new TopFragment());
        list.add(new CategoryFragment());
        list.add(new SaleFragment());
        list.add(new CartFragment());
        list.add(new UserFragment());
        FragmentAdapter fragmentAdapter = new FragmentAdapter(getSupportFragmentManager(), list);
        // A limit of 4 with five pages keeps every fragment alive, so switching tabs does not
        // recreate them.
        viewPager.setOffscreenPageLimit(4);
        viewPager.setAdapter(fragmentAdapter);
    }

    @Override
    public void onDownloadProgress(int percent) {
        if (updateDialog == null) {
            DialogPlusHolder holder = new DialogPlusHolder(R.layout.dialog_update);
            updateDialog = DialogPlus.newDialog(this)
                    .setContentHolder(holder)
                    .setGravity(Gravity.CENTER)
                    .setMargin(0, 0, 0, 0)
                    .setCancelable(false)
                    .setContentBackgroundResource(R.drawable.white_corner_bg)
                    .create();

            progressBar = ((BJProgressBar) holder.getInflatedView().findViewById(R.id.progress));
            progressBar.setProgressTextColor(getResources().getColor(R.color.colorPrimary));
            progressBar.setReachedBarColor(getResources().getColor(R.color.colorPrimary));
        }
        progressBar.setProgress(percent);
        updateDialog.show();
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                AppNavigator.openRoute(this, (String) msg.obj);
                break;
        }
    }

    @Override
    public void onMessage(String msg) {
    }

    @Override
    public void onAdsLoaded(List<AdDetail> list) {
        if (AppUtils.isListEmpty(list)) {
            PrefUtils.putString(this, "bj", "adPicPath", "");
            PrefUtils.putString(this, "bj", "adPicUrl", "");
            PrefUtils.putString(this, "", "adPicShowTime", "");
        } else {
            PhotoUtil.downloadAdPicture(this, list.get(0).getPicture(), list.get(0).getLink());
        }
    }

    @Override
    public void onVersionError() {
        new AlertDialogBuilder(this).builder().setTitle(getStringRes(R.string.error))
                .setMessage(getStringRes(R.string.init_app_failed))
                .setPositiveButton(getStringRes(R.string.retry), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        presenter.checkVersion();
                        presenter.loadAds();
                    }
                })
                .setNegativeButton(getStringRes(R.string.exit_app), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                        System.exit(0);
                    }
                })
                .setPositiveButtonColor(R.color.colorPrimary)
                .setNegativeButtonColor(R.color.colorPrimary)
                .setCancelable(false)
                .show();
    }

    public void selectTab(int id) {
        bottomNavigation.setSelectedItemId(id);
    }

    /**
     * SHOULD_UPDATE shows a dialog that can be cancelled and offers a download; MUST_UPDATE shows
     * one that can't be cancelled, where the only choices are downloading or exiting. Without both
     * storage permissions, permissions are requested instead; once granted,
     * onRequestPermissionsResult runs initShareAndPresenter, which checks the version again. Other
     * values do nothing.
     */
    @Override
    public void onVersionChecked(VersionInfo info) {
        downloadLink = info.getDownloadLink();
        switch (info.getUpdateNecessary()) {
            case VersionInfo.VERSION_SHOULD_UPDATE: {
                if (!AppUtils.isPermissionDenied(this, "android.permission.READ_EXTERNAL_STORAGE")
                        && !AppUtils.isPermissionDenied(this, "android.permission.WRITE_EXTERNAL_STORAGE")) {
                    new AlertDialogBuilder(this).builder().setTitle(getStringRes(R.string.version_check))
                            .setMessage(getStringRes(R.string.should_update))
                            .setNegativeButton(getStringRes(R.string.ok_update), new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    presenter.downloadApk(downloadLink);
                                }
                            })
                            .setPositiveButton(getStringRes(R.string.know), new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                }
                            })
                            .setPositiveButtonColor(R.color.colorPrimary)
                            .setNegativeButtonColor(R.color.colorPrimary)
                            .setCancelable(true)
                            .show();
                } else {
                    ActivityCompat.requestPermissions(this, new String[]{"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"}, 1000);
                    AppUtils.showToast(this, getStringRes(R.string.need_storage_permission));
                }
            }
            break;
            case VersionInfo.VERSION_MUST_UPDATE: {
                if (!AppUtils.isPermissionDenied(this, "android.permission.READ_EXTERNAL_STORAGE")
                        && !AppUtils.isPermissionDenied(this, "android.permission.WRITE_EXTERNAL_STORAGE")) {
                    new AlertDialogBuilder(this).builder().setTitle(getStringRes(R.string.version_check))
                            .setMessage(getStringRes(R.string.must_update))
                            .setPositiveButton(getStringRes(R.string.ok_update), new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    presenter.downloadApk(downloadLink);
                                }
                            })
                            .setNegativeButton(getStringRes(R.string.exit_app), new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    finish();
                                    System.exit(0);
                                }
                            })
                            .setPositiveButtonColor(R.color.colorPrimary)
                            .setNegativeButtonColor(R.color.colorPrimary)
                            .setCancelable(false)
                            .show();
                } else {
                    ActivityCompat.requestPermissions(this, new String[]{"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"}, 1000);
                    AppUtils.showToast(this, getStringRes(R.string.need_storage_permission));
                }
            }
            break;
        }
    }

    @Override
    public void onUrlEmpty() {
        new AlertDialogBuilder(this).builder().setTitle(getStringRes(R.string.error))
                .setMessage(getStringRes(R.string.update_failed_tip))
                .setPositiveButton(getStringRes(R.string.retry), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        presenter.downloadApk(downloadLink);
                    }
                })
                .setNegativeButton(getStringRes(R.string.exit_app), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                        System.exit(0);
                    }
                })
                .setPositiveButtonColor(R.color.colorPrimary)
                .setNegativeButtonColor(R.color.colorPrimary)
                .setCancelable(false)
                .show();
    }

    @Override
    public void onRegisterCouponReceived() {
        showCouponDialog();
    }

    @Override
    public void onLoginSuccess() {
        //可以获取渠道了
        presenter.loadChannel();
        if (!AppUtils.isEmpty(UserManager.getInstance().getCurrentUser().getPhone())) {
            presenter.loadRegisterCoupon();
        }
    }

    @Override
    protected void initViews() {
        String adUrl = getIntent().getStringExtra("ad_link");
        handler = new Handler();
        EventBus.getDefault().register(this);
        initBottomNavigation();
        initViewPager();
        presenter = new StartPresenter(this);

        if (!AppUtils.isPermissionDenied(this, "android.permission.READ_EXTERNAL_STORAGE")
                && !AppUtils.isPermissionDenied(this, "android.permission.WRITE_EXTERNAL_STORAGE")) {
            initShareAndPresenter();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"}, 1000);
        }
        //加载app base info
        MobileBaseInfo mbi = new MobileBaseInfo();
        mbi.initRouterData();
        AppConfig.getInstance().setMobileBaseInfo(mbi);

        if (!AppUtils.isEmpty(adUrl)) {
            AppNavigator.openRoute(this, adUrl);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected String getToolbarTitle() {
        return null;
    }

    /**
     * Shows the register coupon dialog at most once per user. It needs a logged-in user with a
     * phone number, and it checks a flag stored in preferences under the user's id.
     */
    public void showCouponDialog() {
        if (UserManager.getInstance().isLoggedIn()) {

            String userId = UserManager.getInstance().getCurrentUser().getUserId();

            if (AppUtils.isEmpty(UserManager.getInstance().getCurrentUser().getPhone())) {
                return;
            }

            boolean isShow = PrefUtils.getBoolean(this, userId + "", "showCompleteCouponDialog", false);
            if (!isShow) {
                if (couponDialog == null) {
                    DialogPlusHolder holder = new DialogPlusHolder(R.layout.dialog_register_ad);
                    couponDialog = DialogPlus.newDialog(this)
                            .setContentHolder(holder)
                            .setGravity(Gravity.CENTER)
                            .setCancelable(false)
                            .setContentBackgroundResource(android.R.color.transparent)
                            .create();
                    holder.getInflatedView().findViewById(R.id.iv_ad).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            couponDialog.dismiss();
                            AppNavigator.openRouteByCode(MainActivity.this, "myCouponUrl", "");
                        }
                    });
                    holder.getInflatedView().findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            couponDialog.dismiss();
                        }
                    });
                }
                couponDialog.show();

                // The flag is set right after showing, so closing the dialog without tapping the
                // ad still counts as shown.
                PrefUtils.putBoolean(this, userId + "", "showCompleteCouponDialog", true);
            }


        }
    }

    @Subscribe
    public void logoutSuccess(LogoutSuccess success) {
        bottomNavigation.setSelectedItemId(R.id.bv_top);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        System.exit(0);
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            long pressTime = System.currentTimeMillis();
            if (pressTime - lastBackPressTime < 2000) {
                finish();
                System.exit(0);
            } else {
                Toast.makeText(MainActivity.this, getStringRes(R.string.exit_app_tip), Toast.LENGTH_SHORT).show();
                lastBackPressTime = pressTime;
            }
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        boolean flag = false;
        int itemID = item.getItemId();
        int index = 0;
        switch (itemID) {
            case R.id.bv_top:
                index = 0;
                break;
            case R.id.bv_sort:
                index = 1;
                break;
            case R.id.bv_sale:
                index = 2;
                break;
            case R.id.bv_cart:
                index = 3;
                break;
            case R.id.bv_user:
                index = 4;
                break;
        }

        if (!UserManager.getInstance().isLoggedIn() && (index == 3 || index == 4)) {
            Intent intent = new Intent(this, LoginActivity.class);
            startActivity(intent);
            return flag;
        }

        if (viewPager != null) {
            viewPager.setCurrentItem(index);
            currentPage = index;
            flag = true;
        }
        return flag;
    }

    @Subscribe
    public void onNetworkError(NetworkError error) {
        if (networkErrorDialog == null) {
            DialogPlusHolder holder = new DialogPlusHolder(R.layout.dialog_network_error);
            networkErrorDialog = DialogPlus.newDialog(this)
                    .setContentHolder(holder)
                    .setGravity(Gravity.TOP)
                    .setMargin(0, 0, 0, 0)
                    .setCancelable(true)
                    .create();
        }
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                networkErrorDialog.show();
            }
        }, 500);

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (networkErrorDialog != null && networkErrorDialog.isShowing()) {
                    networkErrorDialog.dismiss();
                } else {
                    handler.removeCallbacksAndMessages(null);
                }
            }
        }, 2000);

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        int page = intent.getIntExtra("page", 0);
        bottomNavigation.setSelectedItemId(page);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 1000: {
                if (grantResults.length == 0) {
                    break;
                }
                for (int grantResult : grantResults) {
                    if (grantResult == PackageManager.PERMISSION_DENIED) {
                        new AlertDialogBuilder(this).builder().setTitle(getStringRes(R.string.error))
                                .setMessage(getStringRes(R.string.need_storage_permission_message))
                                .setPositiveButton(getStringRes(R.string.open_permission), new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        ActivityCompat.requestPermissions(MainActivity.this, new String[]{"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"}, 1000);
                                    }
                                })
                                .setNegativeButton(getStringRes(R.string.exit_app), new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        finish();
                                        System.exit(0);
                                    }
                                })
                                .setPositiveButtonColor(R.color.colorPrimary)
                                .setNegativeButtonColor(R.color.colorPrimary)
                                .setCancelable(false)
                                .show();
                        return;
                    }
                }
                //允许权限
                initShareAndPresenter();
                break;
            }
        }
    }

    @Subscribe
    public void registerSuccess(RegisterSuccess success) {
        presenter.loadRegisterCoupon();
    }

}
