/*
 * Runs a login screen that switches, by sliding and fading views, between a third-party panel
 * (WeChat, QQ, account-login entry, close) and an account form (area, phone, password, login
 * button). prepareAccountForm parks the form off-screen first. The account entry runs
 * hideThirdPartyButtons, whose last animation starts showAccountForm; the back arrow runs
 * hideAccountForm, whose toolbar animation brings the panel back. Phone and WeChat logins both go
 * to LoginPresenter, which answers through onMessage or onLoginSuccess.
 */
package com.bj.basi.shop.main.ui.activity;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

import com.bj.basi.shop.R;
import com.bj.basi.shop.common.helper.AppConfig;
import com.bj.basi.shop.common.helper.UserManager;
import com.bj.basi.shop.common.ui.BaseActivity;
import com.bj.basi.shop.main.UserApi;
import com.bj.basi.shop.main.login.LoginPresenter;
import com.bj.common.callback.Callback;
import com.bj.common.util.AppUtils;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LoginActivity extends BaseActivity implements View.OnClickListener, PlatformActionListener,
        LoginPresenter.LoginView {

    private View ivClose, ivBack;
    private TextView tvWechat, tvQq, tvToLogin;
    private View layoutAccountInput, layoutPasswordInput;
    private TextView tvLogin, tvForgetPassword;
    private EditText etAccount, etPassword;
    private TextView tvArea;
    private View layoutArea;
    private ImageView ivEye;

    /**
     * Set when the WeChat login starts, so that onResume closes the loading dialog once the
     * activity returns to the foreground.
     */
    private boolean wechatLoading = false;
    private LoginPresenter presenter;
    /**
     * Dialing region sent with phone logins; "1" matches the US label and "86" the China label
     * that switchArea toggles between.
     */
    private String areaCode = "1";

    @Override
    protected int getLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    protected String getToolbarTitle() {
        return "";
    }

    @Override
    protected boolean hasFloatingPanel() {
        // Asks BaseActivity for a floating panel, which initViews attaches to the account field
        // when one exists.
        return true;
    }

    @Override
    protected void initViews() {
        ivClose = findViewById(R.id.iv_close);
        ivBack = findViewById(R.id.iv_back);
        tvWechat = (TextView) findViewById(R.id.tv_wechat);
        tvQq = (TextView) findViewById(R.id.tv_qq);
        tvToLogin = (TextView) findViewById(R.id.tv_to_login);

        layoutAccountInput = findViewById(R.id.layout_account_input);
        layoutPasswordInput = findViewById(R.id.layout_password_input);
        tvLogin = (TextView) findViewById(R.id.tv_login);
        tvForgetPassword = (TextView) findViewById(R.id.tv_forget_password);
        etAccount = (EditText) findViewById(R.id.et_account);
        etPassword = (EditText) findViewById(R.id.et_password);
        tvArea = (TextView) findViewById(R.id.tv_area);
        layoutArea = findViewById(R.id.layout_area);
        ivEye = (ImageView) findViewById(R.id.iv_eye);

        tvToLogin.setOnClickListener(this);
        ivClose.setOnClickListener(this);
        ivBack.setOnClickListener(this);
        tvLogin.setOnClickListener(this);
        tvForgetPassword.setOnClickListener(this);
        tvArea.setOnClickListener(this);
        findViewById(R.id.tv_register).setOnClickListener(this);
        findViewById(R.id.iv_clear_account).setOnClickListener(this);
        ivEye.setOnClickListener(this);

        findViewById(R.id.tv_login).setOnClickListener(this);
        tvWechat.setOnClickListener(this);

        // When WeChat is absent the button is both hidden and disabled; INVISIBLE keeps its space
        // so the other panel buttons don't shift.
        tvWechat.setVisibility(AppUtils.isWeChatInstalled(this) ? View.VISIBLE : View.INVISIBLE);
        tvWechat.setEnabled(AppUtils.isWeChatInstalled(this));

        // Must run before the first tap on the account entry, because showAccountForm only
        // animates back to the resting position and full alpha from the hidden pose set up here.
        prepareAccountForm();
        presenter = new LoginPresenter(this);
        if (floatingPanel != null) {
            floatingPanel.attach(etAccount);
        }
    }

    /**
     * Uses 10 ms animations to give the back arrow and each form view the same end values
     * hideAccountForm uses (back arrow at X -200, others at Y +300, all alpha 0). The views are
     * then made VISIBLE while still transparent and off-place. The fields stay disabled until
     * showAccountForm finishes, so nothing can be typed into the hidden form.
     */
    private void prepareAccountForm() {
        //把返回按钮和输入区域移出屏幕
        ObjectAnimator animator1 = ObjectAnimator.ofFloat(ivBack, "translationX", -200);
        ObjectAnimator animator2 = ObjectAnimator.ofFloat(ivBack, "alpha", 0);
        AnimatorSet toolbarAnimatorSet = new AnimatorSet();
        toolbarAnimatorSet.play(animator1).with(animator2);
        toolbarAnimatorSet.setDuration(10);
        toolbarAnimatorSet.start();

        AnimatorSet animatorAccountInput = new AnimatorSet();
        animatorAccountInput.play(ObjectAnimator.ofFloat(layoutAccountInput, "translationY", 300))
                .with(ObjectAnimator.ofFloat(layoutAccountInput, "alpha", 0));
        animatorAccountInput.setDuration(10);
        animatorAccountInput.start();

        AnimatorSet animatorPasswordInput = new AnimatorSet();
        animatorPasswordInput.play(ObjectAnimator.ofFloat(layoutPasswordInput, "translationY", 300))
                .with(ObjectAnimator.ofFloat(layoutPasswordInput, "alpha", 0));
        animatorPasswordInput.setDuration(10);
        animatorPasswordInput.start();

        AnimatorSet loginBtnAnimatorSet = new AnimatorSet();
        loginBtnAnimatorSet.play(ObjectAnimator.ofFloat(tvLogin, "translationY", 300))
                .with(ObjectAnimator.ofFloat(tvLogin, "alpha", 0));
        loginBtnAnimatorSet.setDuration(10);
        loginBtnAnimatorSet.start();

        AnimatorSet animatorArea = new AnimatorSet();
        animatorArea.play(ObjectAnimator.ofFloat(layoutArea, "translationY", 300))
                .with(ObjectAnimator.ofFloat(layoutArea, "alpha", 0));
        animatorArea.setDuration(10);
        animatorArea.start();

        ivBack.setVisibility(View.VISIBLE);
        layoutAccountInput.setVisibility(View.VISIBLE);
        layoutPasswordInput.setVisibility(View.VISIBLE);
        tvLogin.setVisibility(View.VISIBLE);
        layoutArea.setVisibility(View.VISIBLE);
        tvForgetPassword.setVisibility(View.INVISIBLE);
        etAccount.setEnabled(false);
        etPassword.setEnabled(false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_close:
                finish();
                break;
            case R.id.iv_back:
                // The keyboard is closed before the form slides away, so it doesn't cover the
                // returning third-party panel.
                hideKeyboard();
                handleBack();
                break;
            case R.id.tv_to_login:
                showAccountLogin();
                break;
            case R.id.iv_clear_account:
                etAccount.setText("");
                break;
            case R.id.iv_eye:
                togglePasswordVisibility();
                break;
            case R.id.tv_area:
                switchArea(v);
                break;
            case R.id.tv_login:
                submitLogin();
                break;
            case R.id.tv_forget_password: {
                // Forgot password and register open the same RegisterOrFindActivity; uiType 1
                // selects the find-password mode and 0 (below) the register mode.
                Intent intent = new Intent(this, RegisterOrFindActivity.class);
                intent.putExtra("uiType", 1);
                startActivity(intent);
            }
            break;
            case R.id.tv_wechat: {
                // showUser asks ShareSDK for the WeChat user, with the result coming back through
                // this activity's PlatformActionListener methods. The loading dialog can't be
                // cancelled while that runs.
                Platform platform = ShareSDK.getPlatform(this, Wechat.NAME);
                platform.setPlatformActionListener(this);
                platform.SSOSetting(true);
                platform.showUser(null);
                loadingDialog.setCancelable(false);
                loadingDialog.show();
                wechatLoading = true;
            }
            break;
            case R.id.tv_register: {
                Intent intent = new Intent(this, RegisterOrFindActivity.class);
                intent.putExtra("uiType", 0);
                startActivity(intent);
            }
            break;
        }
    }

    /**
     * Flips the area label and code together based on whether the current text contains the China
     * string. For example, a label with the China text becomes the US label with code "1"; any
     * other label becomes the China label with code "86".
     */
    private void switchArea(View v) {
        TextView tv = (TextView) v;
        String text = tv.getText().toString();
        if (text.contains(this.getResources().getString(R.string.cn))) {
            areaCode = "1";
            text = getResources().getString(R.string.us_01);
        } else {
            areaCode = "86";
            text = getResources().getString(R.string.cn_86);
        }
        tv.setText(text);
    }

    private void handleBack(){
        hideAccountForm();
    }

    private void showAccountLogin() {
        hideThirdPartyButtons();
    }

    /**
     * validateInput returns null for valid input, or the message to toast. Only valid input shows
     * the blocking dialog and calls presenter.login with the current areaCode; onMessage is what
     * closes that dialog.
     */
    private void submitLogin() {
        String account = etAccount.getText().toString();
        String password = etPassword.getText().toString();
        String error = validateInput(account, password);
        if (error == null) {
            loadingDialog.setCancelable(false);
            loadingDialog.show();
            presenter.login(account, password, areaCode);
        } else {
            AppUtils.showToast(this, error);
        }
    }

    /**
     * 验证输入
     */
    private String validateInput(String userName, String password) {
        // The checks run in order, so the first failing one decides the message. "[0-9]*" also
        // matches an empty string: "" passes the digits check and gets the input_phone message,
        // "138ab" gets input_phone_error, and "13800000000" with an empty password gets
        // input_password.
        Pattern pattern = Pattern.compile("[0-9]*");
        Matcher isNum = pattern.matcher(userName);
        if (!isNum.matches()) {
            return getStringRes(R.string.input_phone_error);
        } else if (userName.isEmpty()) {
            return getStringRes(R.string.input_phone);
        } else if (password.isEmpty()) {
            return getStringRes(R.string.input_password);
        } else {
            return null;
        }
    }

    private void togglePasswordVisibility() {
        // Any input type other than a visible password is switched to one, with the open-eye icon.
        if (etPassword.getInputType() == InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD) {
            etPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            ivEye.setImageResource(R.mipmap.eye_close);
        } else {
            etPassword.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            ivEye.setImageResource(R.mipmap.eye);
        }
        // Moves the cursor to the end of the password after the input type change.
        etPassword.setSelection(etPassword.getText().length());
    }

    /**
     * Brings the form back in a cascade, all 360 ms with a decelerating curve. Area and phone
     * start at 80 ms, password at 160 ms and the login button at 240 ms, ending at 600 ms. The
     * back arrow slides in from -200 over 500 ms.
     */
    private void showAccountForm() {
        ObjectAnimator animatorToolbar1 = ObjectAnimator.ofFloat(ivBack, "translationX", 0);
        ObjectAnimator animatorToolbar2 = ObjectAnimator.ofFloat(ivBack, "alpha", 1);
        AnimatorSet animatorSetToolbar = new AnimatorSet();
        AnimatorSet animatorAccountInput = new AnimatorSet();
        AnimatorSet animatorArea = new AnimatorSet();
        AnimatorSet animatorPasswordInput = new AnimatorSet();
        AnimatorSet animatorLoginBtn = new AnimatorSet();

        animatorAccountInput.play(ObjectAnimator.ofFloat(layoutAccountInput, "translationY", 0))
                .with(ObjectAnimator.ofFloat(layoutAccountInput, "alpha", 1));
        animatorAccountInput.setDuration(360).setStartDelay(80);
        animatorAccountInput.setInterpolator(new DecelerateInterpolator(2));
        animatorAccountInput.start();

        animatorArea.play(ObjectAnimator.ofFloat(layoutArea, "translationY", 0))
                .with(ObjectAnimator.ofFloat(layoutArea, "alpha", 1));
        animatorArea.setDuration(360).setStartDelay(80);
        animatorArea.setInterpolator(new DecelerateInterpolator(2));
        animatorArea.start();

        animatorPasswordInput.play(ObjectAnimator.ofFloat(layoutPasswordInput, "translationY", 0))
                .with(ObjectAnimator.ofFloat(layoutPasswordInput, "alpha", 1));
        animatorPasswordInput.setDuration(360).setStartDelay(160);
        animatorPasswordInput.setInterpolator(new DecelerateInterpolator(2));
        animatorPasswordInput.start();

        animatorLoginBtn.play(ObjectAnimator.ofFloat(tvLogin, "translationY", 0))
                .with(ObjectAnimator.ofFloat(tvLogin, "alpha", 1));
        animatorLoginBtn.setDuration(360).setStartDelay(240);
        animatorLoginBtn.setInterpolator(new DecelerateInterpolator(2));
        animatorLoginBtn.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // Forgot-password and the inputs unlock only when the last form view has landed,
                // so the user can't type while the form is still moving.
                tvForgetPassword.setVisibility(View.VISIBLE);
                etAccount.setEnabled(true);
                etPassword.setEnabled(true);
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        animatorLoginBtn.start();

        animatorSetToolbar.play(animatorToolbar1).with(animatorToolbar2);
        animatorSetToolbar.setInterpolator(new DecelerateInterpolator(3));
        animatorSetToolbar.setDuration(500).start();
    }

    /**
     * Locks the form first, then sends it off in the reverse order of showAccountForm, each view
     * 500 ms with an accelerating curve. The login button leaves at 80 ms, password at 160 ms,
     * phone and area at 240 ms. These values are the same as in prepareAccountForm, so
     * showAccountForm can be run again.
     */
    private void hideAccountForm() {
        tvForgetPassword.setVisibility(View.INVISIBLE);
        etAccount.setEnabled(false);
        etPassword.setEnabled(false);
        ObjectAnimator animatorToolbar1 = ObjectAnimator.ofFloat(ivBack, "translationX", -200);
        ObjectAnimator animatorToolbar2 = ObjectAnimator.ofFloat(ivBack, "alpha", 0);
        AnimatorSet animatorSetToolbar = new AnimatorSet();
        AnimatorSet animatorAccountInput = new AnimatorSet();
        AnimatorSet animatorAccountPasswordInput = new AnimatorSet();
        AnimatorSet animatorArea = new AnimatorSet();
        AnimatorSet animatorLoginBtn = new AnimatorSet();

        animatorLoginBtn.play(ObjectAnimator.ofFloat(tvLogin, "translationY", 300))
                .with(ObjectAnimator.ofFloat(tvLogin, "alpha", 0));
        animatorLoginBtn.setDuration(500).setStartDelay(80);
        animatorLoginBtn.setInterpolator(new AccelerateInterpolator(3));
        animatorLoginBtn.start();

        animatorAccountPasswordInput.play(ObjectAnimator.ofFloat(layoutPasswordInput, "translationY", 300))
                .with(ObjectAnimator.ofFloat(layoutPasswordInput, "alpha", 0));
        animatorAccountPasswordInput.setDuration(500).setStartDelay(160);
        animatorAccountPasswordInput.setInterpolator(new AccelerateInterpolator(3));
        animatorAccountPasswordInput.start();

        animatorAccountInput.play(ObjectAnimator.ofFloat(layoutAccountInput, "translationY", 300))
                .with(ObjectAnimator.ofFloat(layoutAccountInput, "alpha", 0));
        animatorAccountInput.setDuration(500).setStartDelay(240);
        animatorAccountInput.setInterpolator(new AccelerateInterpolator(3));
        animatorAccountInput.start();

        animatorArea.play(ObjectAnimator.ofFloat(layoutArea, "translationY", 300))
                .with(ObjectAnimator.ofFloat(layoutArea, "alpha", 0));
        animatorArea.setDuration(500).setStartDelay(240);
        animatorArea.setInterpolator(new AccelerateInterpolator(3));
        animatorArea.start();

        animatorSetToolbar.play(animatorToolbar1).with(animatorToolbar2);
        animatorSetToolbar.setInterpolator(new AccelerateInterpolator(3));
        animatorSetToolbar.setDuration(500);
        // The third-party panel is triggered by the back arrow's 500 ms animation, not by the last
        // form view, which ends at 740 ms. The panel therefore starts returning while the phone
        // and area rows are still leaving.
        animatorSetToolbar.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                showThirdPartyButtons();
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        animatorSetToolbar.start();
    }

    /**
     * Returns the panel to its resting position, each part easing in with a decelerating curve.
     * Close starts at 0 ms (500 ms long), account entry at 80 ms, WeChat at 260 ms and QQ at 380
     * ms (300 ms each). Start order doesn't matter since each set carries its own delay. WeChat
     * and QQ only move back on Y; their alpha is never changed by these methods.
     */
    private void showThirdPartyButtons() {
        ObjectAnimator animatorQq = ObjectAnimator.ofFloat(tvQq, "translationY", 0);
        ObjectAnimator animatorWechat = ObjectAnimator.ofFloat(tvWechat, "translationY", 0);
        ObjectAnimator animatorToLogin1 = ObjectAnimator.ofFloat(tvToLogin, "translationY", 0);
        ObjectAnimator animatorToLogin2 = ObjectAnimator.ofFloat(tvToLogin, "alpha", 1);
        ObjectAnimator animatorClose1 = ObjectAnimator.ofFloat(ivClose, "translationX", 0);
        ObjectAnimator animatorClose2 = ObjectAnimator.ofFloat(ivClose, "alpha", 1);
        AnimatorSet animatorSetQq = new AnimatorSet();
        AnimatorSet animatorSetToLogin = new AnimatorSet();
        AnimatorSet animatorSetWechat = new AnimatorSet();
        AnimatorSet animatorSetClose = new AnimatorSet();

        animatorSetClose.play(animatorClose1).with(animatorClose2);
        animatorSetClose.setInterpolator(new DecelerateInterpolator(3));
        animatorSetClose.setDuration(500);

        animatorSetToLogin.play(animatorToLogin1).with(animatorToLogin2);
        animatorSetToLogin.setInterpolator(new DecelerateInterpolator(3));
        animatorSetToLogin.setStartDelay(80);
        animatorSetToLogin.setDuration(300);

        animatorSetWechat.play(animatorWechat);
        animatorSetWechat.setInterpolator(new DecelerateInterpolator(3));
        animatorSetWechat.setStartDelay(260);
        animatorSetWechat.setDuration(300);
        animatorSetWechat.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {

            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });

        animatorSetQq.play(animatorQq);
        animatorSetQq.setStartDelay(380);
        animatorSetQq.setInterpolator(new DecelerateInterpolator(3));
        animatorSetQq.setDuration(300);

        animatorSetQq.start();
        animatorSetWechat.start();
        animatorSetToLogin.start();
        animatorSetClose.start();
    }

    /**
     * Drops the panel away in a cascade with an accelerating curve: QQ at 0 ms (200 ms long),
     * WeChat at 80 ms, account entry at 160 ms and close at 240 ms (300 ms each). The close button
     * is the last to finish, at 540 ms, and it is the one that starts showAccountForm.
     */
    private void hideThirdPartyButtons() {
        ObjectAnimator animatorQq = ObjectAnimator.ofFloat(tvQq, "translationY", 300);
        ObjectAnimator animatorWechat = ObjectAnimator.ofFloat(tvWechat, "translationY", 300);
        ObjectAnimator animatorToLogin1 = ObjectAnimator.ofFloat(tvToLogin, "translationY", 300);
        ObjectAnimator animatorToLogin2 = ObjectAnimator.ofFloat(tvToLogin, "alpha", 0);
        ObjectAnimator animatorClose1 = ObjectAnimator.ofFloat(ivClose, "translationX", -200);
        ObjectAnimator animatorClose2 = ObjectAnimator.ofFloat(ivClose, "alpha", 0);
        AnimatorSet animatorSetQq = new AnimatorSet();
        AnimatorSet animatorSetToLogin = new AnimatorSet();
        AnimatorSet animatorSetWechat = new AnimatorSet();
        AnimatorSet animatorSetClose = new AnimatorSet();

        animatorSetQq.play(animatorQq);
        animatorSetQq.setInterpolator(new AccelerateInterpolator(2));
        animatorSetQq.setDuration(200);

        animatorSetWechat.play(animatorWechat);
        animatorSetWechat.setStartDelay(80);
        animatorSetWechat.setInterpolator(new AccelerateInterpolator(2));
        animatorSetWechat.setDuration(300);

        animatorSetToLogin.play(animatorToLogin1).with(animatorToLogin2);
        animatorSetToLogin.setInterpolator(new AccelerateInterpolator(2));
        animatorSetToLogin.setStartDelay(160);
        animatorSetToLogin.setDuration(300);

        animatorSetClose.play(animatorClose1).with(animatorClose2);
        animatorSetClose.setInterpolator(new AccelerateInterpolator(2));
        animatorSetClose.setStartDelay(240);
        animatorSetClose.setDuration(300);
        animatorSetClose.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                showAccountForm();
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });

        animatorSetQq.start();
        animatorSetWechat.start();
        animatorSetToLogin.start();
        animatorSetClose.start();
    }

    @Override
    public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
        // Forwards the WeChat id, token, name and icon to presenter.thirdPartyLogin. The loading dialog
        // from the WeChat click stays up until onMessage or onResume closes it.
        String uid = platform.getDb().getUserId();
        String token = platform.getDb().getToken();
        String name = platform.getDb().getUserName();
        String icon = platform.getDb().getUserIcon();
        presenter.thirdPartyLogin(uid, token, name, icon);
        Log.e("LoginActivity", uid + "--" + name + "--" + icon);
    }

    @Override
    public void onError(Platform platform, int action, Throwable throwable) {
    }

    @Override
    public void onCancel(Platform platform, int action) {
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only closes the dialog after a WeChat attempt has begun; a plain resume before that
        // leaves the dialog as it is.
        if (wechatLoading) loadingDialog.dismiss();
    }

    @Override
    public void onMessage(String message) {
        // The presenter's message path ends both phone and WeChat attempts by closing the blocking
        // dialog and showing the text.
        loadingDialog.dismiss();
        AppUtils.showToast(this, message);
    }

    @Override
    public void onLoginSuccess() {
        // Fetches recommend info in the background and stores the returned string as AppConfig's
        // channel; a failure leaves the channel unchanged.
        new UserApi().getRecommendInfo(new Callback() {
            @Override
            public void onSuccess(Object data) {
                saveChannel((String) data);
            }

            @Override
            public void onFailure(String message) {

            }

            public void saveChannel(String channel) {
                AppConfig.getInstance().setChannel(channel);
            }
        });

        // When the logged-in user has no phone number, a register-coupon request is also sent, and
        // its result is not used here.
        if (AppUtils.isEmpty(UserManager.getInstance().getCurrentUser().getPhone())) {
            new UserApi().getRegisterCoupon(new Callback<Object>() {
                @Override
                public void onSuccess(Object data) {

                }

                @Override
                public void onFailure(String message) {

                }
            });
        }
        // The toast and finish happen right away, without waiting for the two requests above.
        AppUtils.showToast(this, getStringRes(R.string.login_success));
        finish();
    }


}
