/*
 * Runs the settings screen: it shows the signed-in user's phone and WeChat binding state, the app
 * version and the image-cache size, and sends taps through onClick to dialogs or DataPresenter
 * requests. DataPresenter is created in initViews and answers through the DataView callbacks here,
 * which update rows, show toasts, close dialogs or leave the screen. Phone binding and password
 * change use DialogPlus dialogs that are built on first show and reused afterwards. WeChat
 * authorization goes through ShareSDK with this activity as listener, while cache sizing and
 * clearing run on an IO thread and deliver results on the main thread.
 */
package com.bj.basi.shop.main.ui.activity;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

import com.orhanobut.dialogplus.DialogPlus;
import com.dialog.view.DialogPlusHolder;
import com.bj.basi.shop.R;
import com.bj.basi.shop.baen.User;
import com.bj.basi.shop.common.helper.AppConfig;
import com.bj.basi.shop.common.helper.UserManager;
import com.bj.basi.shop.common.ui.BaseActivity;
import com.bj.basi.shop.main.login.DataPresenter;
import com.bj.basi.shop.main.UserApi;
import com.bj.common.util.AppUtils;
import com.bj.common.widget.AlertDialogBuilder;
import com.bj.common.callback.Callback;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import rx.Observable;
import rx.Observer;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 功能：设置
 */
public class SettingActivity extends BaseActivity implements View.OnClickListener, TextView.OnEditorActionListener, PlatformActionListener, DataPresenter.DataView {
    /**
     * Created in initViews before any click listener can fire, so every handler below may use it.
     */
    private DataPresenter presenter;
    /**
     * These three inputs and sendCodeButton point into the bind-phone dialog and stay null until
     * showBindPhoneDialog has run once.
     */
    private EditText phoneInput;
    private EditText codeInput;
    private EditText passwordInput;
    /**
     * Holder and dialog for phone binding; both are created together on first use and kept for
     * later opens.
     */
    private DialogPlusHolder bindPhoneView;
    private DialogPlus bindPhoneDialog;
    /**
     * Same lazy pair for the password dialog, created only when the user already has a phone.
     */
    private DialogPlusHolder modifyPasswordView;
    private DialogPlus modifyPasswordDialog;
    private TextView sendCodeButton;
    /**
     * Phone number of the last bind attempt, read back by onPhoneBound.
     */
    private String phone;
    /**
     * Country calling code sent with sendCode and bindPhone; switchArea flips it between 1 and 86
     * and requestVerificationCode uses it to pick the required digit count.
     */
    private String areaCode = "1";
    // the code's cool-down, stopped when the screen goes
    private Subscription codeTimer;
    /**
     * 是否需要完善手机号
     */
    public boolean completePhone = false;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_setting;
    }

    @Override
    protected String getToolbarTitle() {
        return getStringRes(R.string.setting);
    }

    @Override
    protected void initViews() {
        // The presenter needs this activity as its DataView, so it is built first.
        presenter = new DataPresenter(this);
        findViewById(R.id.tv_modify_password).setOnClickListener(this);
        findViewById(R.id.layout_phone).setOnClickListener(this);
        findViewById(R.id.layout_wechat).setOnClickListener(this);
        findViewById(R.id.tv_logout).setOnClickListener(this);
        findViewById(R.id.tv_feedback).setOnClickListener(this);
        findViewById(R.id.layout_about).setOnClickListener(this);
        findViewById(R.id.layout_clean_cache).setOnClickListener(this);
        findViewById(R.id.tv_logout).setOnClickListener(this);
        TextView versionView = (TextView) findViewById(R.id.tv_version);
        PackageInfo packageInfo = AppUtils.getPackageInfo(SettingActivity.this);
        assert packageInfo != null;
        // For example, a versionName of 2.3 is shown as "v 2.3".
        versionView.setText(String.format("v %s", packageInfo.versionName));

        // Hides or fills the account rows before the cache size loads asynchronously.
        refreshUserInfo();
        loadCacheSize();

        // When launched with complete_phone=true, the bind dialog opens at once so the user is
        // asked for a phone number straight away.
        completePhone = getIntent().getBooleanExtra("complete_phone", false);
        if (completePhone) {
            showBindPhoneDialog();
        }
    }

    @Override
    public void onRegisterCouponReceived() {
        // The OK result carries complete_phone=true back to the launching activity.
        // bindPhoneDialog is dismissed here, so it must already have been built by
        // showBindPhoneDialog.
        Intent intent = new Intent();
        intent.putExtra("complete_phone", true);
        setResult(RESULT_OK, intent);

        bindPhoneDialog.dismiss();
    }

    @Override
    public void onPhoneBound() {
        AppUtils.showToast(SettingActivity.this, getStringRes(R.string.bind_phone_success));
        TextView phoneView = (TextView) findViewById(R.id.tv_phone);
        // The row and the in-memory user both take the submitted number, so later checks for an
        // empty phone, as in showModifyPasswordDialog, now see it as bound.
        phoneView.setText(phone);
        User user = UserManager.getInstance().getCurrentUser();
        user.setPhone(phone);
        // Asks for the register coupon; onRegisterCouponReceived then sets the result and closes
        // the dialog.
        presenter.loadRegisterCoupon();

        // 刷新用户信息
        UserApi userApi = new UserApi();
        userApi.getRecommendInfo(new Callback() {
            @Override
            public void onSuccess(Object o) {
                // The result is cast to String and stored as the channel. A failure is ignored and
                // leaves the stored channel unchanged.
                saveChannel((String) o);
            }

            @Override
            public void onFailure(String msg) {

            }

            private void saveChannel(String channel) {
                AppConfig.getInstance().setChannel(channel);
            }
        });
    }

    @Override
    public void onCodeSent() {
        AppUtils.showToast(SettingActivity.this, getStringRes(R.string.send_message_success));
    }

    @Override
    public void onLogoutSuccess() {
        AppUtils.showToast(SettingActivity.this, getStringRes(R.string.logout_success));
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    public void onThirdPartyBound() {
        AppUtils.showToast(SettingActivity.this, getStringRes(R.string.bind_wechat_success));
        TextView wechatView = (TextView) findViewById(R.id.tv_wechat);
        wechatView.setText(getStringRes(R.string.bind));
        // Restores the bound look that refreshUserInfo gives users with an openId.
        wechatView.setTextColor(getResources().getColor(R.color.wechat_green));
    }

    @Override
    public void onMessage(String message) {
        AppUtils.showToast(SettingActivity.this, message);
    }

    @Override
    public void onPasswordChanged() {
        // The alert cannot be cancelled, so the user must pick a button, and both buttons close
        // this screen: Login opens LoginActivity first, Cancel only finishes.
        new AlertDialogBuilder(SettingActivity.this)
                .builder()
                .setTitle(getStringRes(R.string.tip))
                .setMessage(getStringRes(R.string.modify_password_success))
                .setPositiveButton(getStringRes(R.string.login), new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(SettingActivity.this, LoginActivity.class);
                        startActivity(intent);
                        finish();
                    }
                })
                .setNegativeButton(getStringRes(R.string.cancel), new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                })
                .setCancelable(false)
                .show();

        // Closes the password form under the alert; modifyPasswordDialog exists because
        // onPasswordChanged follows a submit from it.
        modifyPasswordDialog.dismiss();
    }

    /**
     * 验证输入内容
     *
     * @param phone    手机号码
     * @param code     验证码
     * @param password 设置登陆密码
     * @return 错误提示，输入有效时为 null
     */
    private String validateInputs(String phone, String code, String password) {
        // The pattern allows zero or more digits, so "12a" fails with input_phone_error while an
        // empty phone passes here and is reported by the isEmpty branch instead. Checks run in the
        // order phone, password, code, and only the first failure is returned. Phone length is not
        // checked here, only in requestVerificationCode.
        Pattern p = Pattern.compile("[0-9]*");
        Matcher m = p.matcher(phone);
        if (!m.matches()) {
            return getStringRes(R.string.input_phone_error);
        } else if (phone.isEmpty()) {
            return getStringRes(R.string.input_phone);
        } else if (password.isEmpty()) {
            return getStringRes(R.string.input_password);
        } else if (code.isEmpty()) {
            return getStringRes(R.string.input_code);
        }
        return null;
    }

    /**
     * 切换地区
     *
     * @param viewArea area控件
     */
    private void switchArea(View viewArea) {
        TextView area = (TextView) viewArea;
        // The label decides the switch: if it contains the cn string it becomes the US label with
        // code 1, otherwise it becomes the cn_86 label with code 86. Each tap therefore toggles
        // between the two.
        if (area.getText().toString().contains(getResources().getString(R.string.cn))) {
            area.setText(getResources().getString(R.string.us_01));
            areaCode = "1";
        } else {
            areaCode = "86";
            area.setText(getResources().getString(R.string.cn_86));
        }
    }

    /**
     * 读取缓存
     */
    private void loadCacheSize() {

        Observer<String> subscriber = new Observer<String>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(String s) {
                showCacheSize(s);
            }

            void showCacheSize(String size) {
                TextView textView = (TextView) findViewById(R.id.tv_cache_size);
                textView.setText(size);
            }
        };
        Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                // getCacheSize runs on an IO thread via subscribeOn, and the string is shown on
                // the main thread via observeOn.
                String cacheSize = null;
                try {
                    cacheSize = AppUtils.getCacheSize(getApplicationContext(), "/bj/picCache");
                    subscriber.onNext(cacheSize);
                } catch (Exception e) {
                    // On an exception nothing is emitted, so the size label keeps its previous
                    // text. Completion is never signalled in either case.
                    e.printStackTrace();
                }
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    private void clearCache() {
        Observer<Boolean> subscriber = new Observer<Boolean>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(Boolean aBoolean) {
                // The emitted value is always true, so the toast and the blank label follow each
                // clear regardless of its content.
                onCacheCleared(aBoolean);
            }

            void onCacheCleared(Boolean cleared) {
                AppUtils.showToast(SettingActivity.this, getStringRes(R.string.clear_cache_done));
                TextView textView = (TextView) findViewById(R.id.tv_cache_size);
                textView.setText("");
            }
        };
        Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(Subscriber<? super Boolean> subscriber) {
                // Deletes the same /bj/picCache directory that loadCacheSize measures.
                AppUtils.clearCache(getApplicationContext(), "/bj/picCache");
                subscriber.onNext(true);
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    private void refreshUserInfo() {
        User user = UserManager.getInstance().getCurrentUser();
        // With no signed-in user, the rows that need an account are hidden, which also keeps their
        // click handlers from being reached.
        if (user == null) {
            findViewById(R.id.tv_modify_password).setVisibility(View.GONE);
            findViewById(R.id.layout_phone).setVisibility(View.GONE);
            findViewById(R.id.layout_wechat).setVisibility(View.GONE);
            findViewById(R.id.tv_logout).setVisibility(View.GONE);
        } else {
            TextView phoneView = (TextView) findViewById(R.id.tv_phone);
            TextView wechatView = (TextView) findViewById(R.id.tv_wechat);
            // Shows the stored number, or the no_bind text when the phone is empty.
            phoneView.setText(AppUtils.isEmpty(user.getPhone()) ? getStringRes(R.string.no_bind) : user.getPhone());
            // WeChat counts as bound only when the user has an openId; text and color are both
            // chosen from that one test.
            wechatView.setText(AppUtils.isEmpty(user.getOpenId()) ? getStringRes(R.string.no_bind) : getStringRes(R.string.bind));
            wechatView.setTextColor(getResources().getColor(AppUtils.isEmpty(user.getOpenId()) ? R.color.text_gray : R.color.wechat_green));
        }
    }

    /**
     * 绑定解绑微信账号
     */
    private void toggleWechatBinding() {
        // WeChat must be installed before either binding or unbinding is offered.
        if (!AppUtils.isWeChatInstalled(this)) {
            AppUtils.showToast(SettingActivity.this, getStringRes(R.string.no_wechat));
        } else if (AppUtils.isEmpty(UserManager.getInstance().getCurrentUser().getOpenId()) || AppUtils.isEmpty(UserManager.getInstance().getCurrentUser().getPhone())) {
            Platform platform = ShareSDK.getPlatform(Wechat.NAME);
            platform.setPlatformActionListener(this);
            platform.SSOSetting(true);
            platform.authorize(null);
        } else {
            // The unbind request is sent only after the user confirms. Cancel just closes the
            // alert, and onThirdPartyUnbound updates the row afterwards.
            new AlertDialogBuilder(this)
                    .builder()
                    .setTitle(getStringRes(R.string.tip))
                    .setMessage(getStringRes(R.string.make_sure_unbind_wechat))
                    .setPositiveButton(getStringRes(R.string.unbind), new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // 解绑
                            presenter.unbindThirdParty();
                        }
                    })
                    .setNegativeButton(getStringRes(R.string.cancel), new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {

                        }
                    })
                    .setPositiveButtonColor(R.color.colorPrimary)
                    .setNegativeButtonColor(R.color.colorPrimary)
                    .setCancelable(false)
                    .show();
        }
    }

    /**
     * 上传绑定信息
     */
    private void submitBindPhone() {
        // This is kept in the field rather than a local because onPhoneBound later shows it and
        // stores it on the user. It holds the last submitted value, not a confirmed one.
        phone = phoneInput.getText().toString();
        // The SMS code and password are read from the dialog at submit time, so the dialog must
        // have been shown.
        String smsCode = codeInput.getText().toString();
        String password = passwordInput.getText().toString();
        String result = validateInputs(phone, smsCode, password);
        if (result == null) {
            // The areaCode chosen with switchArea is sent along with the number, password and
            // code.
            presenter.bindPhone(SettingActivity.this, phone, password, areaCode, smsCode);
        } else {
            AppUtils.showToast(SettingActivity.this, result);
        }
    }

    /**
     * 发送验证码
     */
    private void requestVerificationCode() {
        // This local shadows the phone field, so asking for a code does not change the number that
        // onPhoneBound will display.
        String phone = phoneInput.getText().toString();
        if (AppUtils.isEmpty(phone)) {
            AppUtils.showToast(SettingActivity.this, getStringRes(R.string.no_phone));
            return;
        } else if ("1".equals(areaCode) && phone.length() != 10) {
            AppUtils.showToast(SettingActivity.this, getStringRes(R.string.phone_format_error));
            return;
        } else if ("86".equals(areaCode) && phone.length() != 11) {
            AppUtils.showToast(SettingActivity.this, getStringRes(R.string.phone_format_error));
            return;
        } else if (!Pattern.compile("[0-9]*").matcher(phone).matches()) {
            AppUtils.showToast(SettingActivity.this, getStringRes(R.string.input_phone_error));
            return;
        }
        // The request is sent before the countdown starts, and the countdown does not wait for
        // onCodeSent.
        presenter.sendCode(phone, areaCode);

        final int seconds = 60;
        // The button stays disabled until the last tick below turns it back on.
        sendCodeButton.setEnabled(false);
        // interval emits 0, 1, 2 and so on once a second, and take(60) stops after 60 ticks. The
        // subscription is kept so onDestroy can stop it.
        codeTimer = Observable.interval(1L, TimeUnit.SECONDS)
                .take(seconds)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Long>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(Long l) {
                        showCountdown(l);
                    }

                    void showCountdown(Long l) {
                        // Tick 0 gives 60-0-1=59, tick 58 gives 1 and tick 59 gives 0. The first
                        // visible number is 59 after one second, and the button re-enables on the
                        // 60th second.
                        int secondLeft = (int) (seconds - l - 1);
                        if (secondLeft == 0) {
                            sendCodeButton.setText(getStringRes(R.string.get_code));
                            sendCodeButton.setEnabled(true);
                        } else {
                            // cool_down_text is a format string that receives the remaining
                            // seconds as an int.
                            sendCodeButton.setText(String.format(getStringRes(R.string.cool_down_text), secondLeft));
                        }
                    }
                });
    }

    /**
     * 上传修改密码信息
     */
    private void submitModifyPassword() {
        // Both fields are looked up in the reused dialog view, so text typed earlier stays until
        // the user edits it. No local validation is done before changePassword.
        EditText oldView = (EditText) modifyPasswordView.getInflatedView().findViewById(R.id.et_old);
        String oldPassword = oldView.getText().toString();
        EditText newView = (EditText) modifyPasswordView.getInflatedView().findViewById(R.id.et_new);
        String newPassword = newView.getText().toString();
        presenter.changePassword(oldPassword, newPassword);
    }

    /**
     * 显示修改密码框
     */
    private void showModifyPasswordDialog() {
        // Changing the password requires a bound phone. Without one, an informational alert is
        // shown and no dialog is built.
        if (AppUtils.isEmpty(UserManager.getInstance().getCurrentUser().getPhone())) {
            new AlertDialogBuilder(this)
                    .builder()
                    .setTitle(getStringRes(R.string.tip))
                    .setMessage(getStringRes(R.string.tip_should_bind_phone))
                    .setPositiveButton(getStringRes(R.string.ok), new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {

                        }
                    })
                    .setPositiveButtonColor(R.color.colorPrimary)
                    .setNegativeButtonColor(R.color.colorPrimary)
                    .setCancelable(true)
                    .show();
        } else {
            // The dialog is built once, and later calls reuse the same instance and inflated view.
            if (modifyPasswordDialog == null) {
                modifyPasswordView = new DialogPlusHolder(R.layout.dialog_modify_password);
                modifyPasswordDialog = DialogPlus.newDialog(this)
                        .setContentHolder(modifyPasswordView)
                        .setGravity(Gravity.CENTER)
                        .setPadding(0, 0, 0, 0)
                        .setCancelable(true)
                        .setContentBackgroundResource(R.drawable.white_corner_bg)
                        .create();
            }
            // The cancel and OK buttons are routed to onClick as tv_cancel and tv_ok.
            modifyPasswordView.getInflatedView().findViewById(R.id.tv_cancel).setOnClickListener(this);
            modifyPasswordView.getInflatedView().findViewById(R.id.tv_ok).setOnClickListener(this);
            modifyPasswordDialog.show();
        }
    }

    /**
     * 显示绑定手机对话框
     */
    private void showBindPhoneDialog() {
        // If the user already has a phone, this method does nothing, so tapping the phone row of a
        // bound account has no effect.
        if (AppUtils.isEmpty(UserManager.getInstance().getCurrentUser().getPhone())) {
            if (bindPhoneDialog == null) {
                bindPhoneView = new DialogPlusHolder(R.layout.dialog_bind_phone);
                // setCancelable(false) means the dialog closes only through tv_cancel_bind or a
                // callback that dismisses it.
                bindPhoneDialog = DialogPlus.newDialog(this)
                        .setContentHolder(bindPhoneView)
                        .setGravity(Gravity.CENTER)
                        .setPadding(0, 0, 0, 0)
                        .setCancelable(false)
                        .setContentBackgroundResource(R.drawable.white_corner_bg)
                        .create();
            }
            bindPhoneView.getInflatedView().findViewById(R.id.tv_area).setOnClickListener(this);
            bindPhoneView.getInflatedView().findViewById(R.id.tv_cancel_bind).setOnClickListener(this);
            bindPhoneView.getInflatedView().findViewById(R.id.tv_bind).setOnClickListener(this);
            // The input fields are looked up again on each show. Because the dialog is reused,
            // they point to the same views as before.
            phoneInput = (EditText) bindPhoneView.getInflatedView().findViewById(R.id.et_phone);
            codeInput = (EditText) bindPhoneView.getInflatedView().findViewById(R.id.et_code);
            passwordInput = (EditText) bindPhoneView.getInflatedView().findViewById(R.id.et_password);
            sendCodeButton = (TextView) bindPhoneView.getInflatedView().findViewById(R.id.tv_send_message);
            // Lets the keyboard's Done action on the code field reach onEditorAction.
            codeInput.setOnEditorActionListener(this);
            sendCodeButton.setOnClickListener(this);

            // The dialog is shown only after every field and listener above has been assigned.
            bindPhoneDialog.show();
        }
    }

    // ******************************************** 授权回调接口方法实现 ********************************************

    @Override
    public void onComplete(Platform platform, int action, HashMap<String, Object> hashMap) {
        // The platform's user id and token are passed to bindThirdParty. onThirdPartyBound then
        // marks WeChat as bound.
        String openId = platform.getDb().getUserId();
        // Both values are read from the platform's stored authorization data.
        String openToken = platform.getDb().getToken();
        presenter.bindThirdParty(openId, openToken);
    }

    @Override
    public void onThirdPartyUnbound() {
        // This is the counterpart of onThirdPartyBound: it resets the WeChat row to unbound and gray.
        AppUtils.showToast(SettingActivity.this, getStringRes(R.string.unbind_wechat_success));
        TextView wechatView = (TextView) findViewById(R.id.tv_wechat);
        wechatView.setText(getStringRes(R.string.no_bind));
        wechatView.setTextColor(getResources().getColor(R.color.text_gray));
    }

    /**
     * An authorization error or cancellation changes nothing on screen and sends nothing to the
     * presenter.
     */
    @Override
    public void onError(Platform platform, int i, Throwable throwable) {

    }

    @Override
    public void onCancel(Platform platform, int i) {

    }

    // ******************************************** 点击监听实现 ********************************************

    @Override
    public void onClick(View v) {
        // The IDs come from two sources: rows in the activity layout registered in initViews, and
        // buttons inside the two dialogs registered each time a dialog is shown.
        switch (v.getId()) {
            case R.id.tv_modify_password:
                // 修改密码
                showModifyPasswordDialog();
                break;
            case R.id.layout_phone:
                // 绑定手机号
                showBindPhoneDialog();
                break;
            case R.id.layout_wechat:
                // 微信 绑定，解绑
                toggleWechatBinding();
                break;
            case R.id.layout_clean_cache:
                // 清理缓存
                clearCache();
                break;
            case R.id.tv_feedback:
                // 反馈
                startActivity(new Intent(this, UserFeedBackActivity.class));
                break;
            case R.id.layout_about:
                // 关于
                startActivity(new Intent(this, AboutActivity.class));
                break;
            case R.id.tv_logout:
                // 退出登录
                presenter.logout(this);
                break;
            case R.id.tv_cancel_bind:
                // 绑定手机提示框取消
                bindPhoneDialog.dismiss();
                break;
            case R.id.tv_bind:
                // 上传绑定信息
                submitBindPhone();
                break;
            case R.id.tv_send_message:
                // Validates the number, sends the code request and starts the 60-second cool-down.
                requestVerificationCode();
                break;
            case R.id.tv_area:
                // The tapped area label itself is passed in, so switchArea can change its text.
                switchArea(v);
                break;
            case R.id.tv_cancel:
                // 修改密码提示框取消
                modifyPasswordDialog.dismiss();
                break;
            case R.id.tv_ok:
                // 修改密码提示框确认
                submitModifyPassword();
                break;
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Done hides the keyboard and consumes the event. Other actions return false and keep
        // their default handling.
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            hideKeyboard();
            return true;
        }
        return false;
    }

    @Override
    protected void onDestroy() {
        // codeTimer is null until a code has been requested. Only the latest countdown
        // subscription is kept here.
        if (codeTimer != null) codeTimer.unsubscribe();
        super.onDestroy();
    }
}
