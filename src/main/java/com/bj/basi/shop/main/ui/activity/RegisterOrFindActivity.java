/*
 * Runs one screen for two flows, chosen by the launching intent's "uiType" extra: registration or
 * password reset. Both use a phone number, password and SMS code. The area-code label toggles
 * between two codes, and the code in use sets the required phone length. Sending a code calls the
 * presenter and starts a 60-second cooldown on the send button. Submit validates the fields and
 * calls the presenter's register or reset method, whose results come back through the VerifyView
 * callbacks as toasts and navigation.
 */
package com.bj.basi.shop.main.ui.activity;

import android.content.Intent;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bj.basi.shop.R;
import com.bj.basi.shop.common.helper.AppNavigator;
import com.bj.basi.shop.common.ui.BaseActivity;
import com.bj.basi.shop.main.login.VerifyPresenter;
import com.bj.common.util.AppUtils;

import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class RegisterOrFindActivity extends BaseActivity implements View.OnClickListener, VerifyPresenter.VerifyView {
    private TextView tvSendMessage;
    private EditText etPhone;
    private EditText etPassword;
    private ImageView ivLook;
    private EditText etCode;
    private EditText etRecommend;

    private VerifyPresenter presenter;
    /**
     * Always either "1" or "86"; sent with every code, register and reset request.
     */
    private String areaCode = "1"; //1-美国  86-中国
    /*
     uiType : 0-注册   1-忘记密码
     */
    private int uiType = 0;
    // the code's cool-down, stopped when the screen goes
    private Subscription codeTimer;

    //输入验证
    private String validateInput(String phone, String code, String pwd) {
        // Returns null when all fields pass, otherwise the first error in this order: phone,
        // password, code. The pattern also matches an empty string, so "12a" gives
        // input_phone_error while "" falls through to input_phone.
        String msg = null;
        Pattern pattern = Pattern.compile("[0-9]*");
        if (!pattern.matcher(phone).matches()) {
            msg = getStringRes(R.string.input_phone_error);
        } else if (phone.isEmpty()) {
            msg = getStringRes(R.string.input_phone);
        } else if (pwd.isEmpty()) {
            msg = getStringRes(R.string.input_password);
        } else if (code.isEmpty()) {
            msg = getStringRes(R.string.input_code);
        }
        return msg;
    }

    //切换区号
    private void toggleAreaCode(View v) {
        // Decides by the label text rather than the field: a label containing the cn string
        // switches to "1", and anything else switches to "86", keeping the text and field in step.
        TextView tv = (TextView) v;
        String areaCodeStr = tv.getText().toString();
        if (areaCodeStr.contains(getResources().getString(R.string.cn))) {
            areaCode = "1";
            areaCodeStr = getResources().getString(R.string.us_01);
        } else {
            areaCode = "86";
            areaCodeStr = getResources().getString(R.string.cn_86);
        }
        tv.setText(areaCodeStr);
    }

    //提交
    private void submit() {
        String phone = etPhone.getText().toString();
        String code = etCode.getText().toString();
        String pwd = etPassword.getText().toString();
        String recommend = etRecommend.getText().toString();
        String msg = validateInput(phone, code, pwd);
        if (msg == null) {
            // uiType 1 sends no recommender. Any uiType other than 0 or 1 submits nothing and
            // shows no message.
            switch (uiType) {
                case 0: {
                    presenter.register(phone, pwd, areaCode, code, recommend);
                    break;
                }
                case 1: {
                    presenter.resetPassword(phone, pwd, areaCode, code);
                    break;
                }
            }
        } else {
            AppUtils.showToast(this, msg);
        }
    }

    @Override
    public void onMessage(String msg) {
        AppUtils.showToast(this, msg);
    }

    //切换密码可见
    private void togglePasswordVisibility() {
        // Only the exact visible-password type counts as shown; any other type, including the
        // initial one, is switched to visible on the first tap.
        int type = etPassword.getInputType();
        if (type == InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD) {
            etPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            ivLook.setImageResource(R.mipmap.eye_close);
        } else {
            etPassword.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            ivLook.setImageResource(R.mipmap.eye);
        }
        // Puts the cursor back at the end of the text after the input type changes.
        etPassword.setSelection(etPassword.getText().length());
    }

    //发送短信验证码
    private void sendVerificationCode() {
        String phone = etPhone.getText().toString();
        if (AppUtils.isEmpty(phone)) {
            AppUtils.showToast(this, getStringRes(R.string.no_phone));
        } else {
            // Lengths are fixed per area: 10 digits for "1" and 11 for "86". The digit check comes
            // after the length check.
            if ("1".equals(areaCode) && phone.length() != 10) {
                AppUtils.showToast(this, getStringRes(R.string.phone_format_error));
            } else if ("86".equals(areaCode) && phone.length() != 11) {
                AppUtils.showToast(this, getStringRes(R.string.phone_format_error));
            } else if (!Pattern.compile("[0-9]*").matcher(phone).matches()) {
                AppUtils.showToast(this, getStringRes(R.string.input_phone_error));
            } else {
                presenter.sendCode(phone, areaCode);
                // The button is disabled as soon as the request is made, before any reply, and
                // stays disabled until the timer ends.
                tvSendMessage.setEnabled(false);
                // Emits 0 to 59 at one-second steps, delivered on the main thread so the label can
                // be changed.
                codeTimer = Observable.interval(1L, TimeUnit.SECONDS).take(60).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<Long>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    public void onNext(Long num) {
                        // Counts down from 59 at the first tick to 0 at the 60th. For example, num
                        // 0 gives 60 - 0 - 1 = 59, and num 59 gives 0, which restores the label
                        // and re-enables the button.
                        int tips = (int) (60L - num - 1L);
                        if (tips == 0) {
                            tvSendMessage.setText(getStringRes(R.string.get_code));
                            tvSendMessage.setEnabled(true);
                        } else {
                            tvSendMessage.setText(String.format(getStringRes(R.string.cool_down_text), tips));
                        }
                    }
                });
            }
        }
    }

    @Override
    public void onCodeSent() {
        AppUtils.showToast(this, getStringRes(R.string.send_message_success));
    }

    @Override
    public void onRegistered() {
        // Registration leads into the main screen, and this screen is closed.
        AppUtils.showToast(this, getStringRes(R.string.register_success));
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    public void onPasswordReset() {
        AppUtils.showToast(this, getStringRes(R.string.find_password_success));
        finish();
    }

    @Override
    public void onRecommenderNotFound() {
        AppUtils.showToast(this, getStringRes(R.string.no_recommend_phone));
    }

    @Override
    protected void initViews() {
        // The presenter exists before any click listener is set, so onClick can always use it.
        presenter = new VerifyPresenter(this);
        tvSendMessage = (TextView) findViewById(R.id.tv_send_message);
        etPhone = (EditText) findViewById(R.id.et_phone);
        etPhone.setInputType(InputType.TYPE_CLASS_NUMBER);
        etPassword = (EditText) findViewById(R.id.et_password);
        ivLook = (ImageView) findViewById(R.id.iv_look);
        etCode = (EditText) findViewById(R.id.et_code);
        etCode.setInputType(InputType.TYPE_CLASS_NUMBER);
        etRecommend = (EditText) findViewById(R.id.et_recommend);
        findViewById(R.id.iv_clear).setOnClickListener(this);
        tvSendMessage.setOnClickListener(this);
        ivLook.setOnClickListener(this);
        TextView tvAction = (TextView) findViewById(R.id.tv_ui_action);
        findViewById(R.id.tv_area).setOnClickListener(this);
        findViewById(R.id.tv_to_protocol).setOnClickListener(this);
        tvAction.setOnClickListener(this);
        // Defaults to 0 (register) when the extra is absent. The protocol and recommender rows are
        // shown only for registration.
        uiType = getIntent().getIntExtra("uiType", 0);
        tvAction.setText(getStringRes(uiType == 0 ? R.string.register : R.string.find_password));
        findViewById(R.id.layout_protocol).setVisibility(uiType == 0 ? View.VISIBLE : View.GONE);
        findViewById(R.id.layout_recommend).setVisibility(uiType == 0 ? View.VISIBLE : View.GONE);
        // floatingPanel is set by BaseActivity; this screen asks for one through hasFloatingPanel
        // and attaches it to the two numeric fields.
        if (floatingPanel != null) {
            floatingPanel.attach(etCode);
            floatingPanel.attach(etPhone);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_register_or_find;
    }

    @Override
    protected String getToolbarTitle() {
        return getStringRes(uiType == 0 ? R.string.register : R.string.find_password);
    }

    @Override
    protected boolean hasFloatingPanel() {
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_area:
                toggleAreaCode(v);
                break;
            case R.id.iv_clear:
                etPhone.setText("");
                break;
            case R.id.iv_look:
                togglePasswordVisibility();
                break;
            case R.id.tv_send_message:
                sendVerificationCode();
                break;
            case R.id.tv_ui_action:
                submit();
                break;
            case R.id.tv_to_protocol:
                AppNavigator.openRouteByCode(this, "protocolUrl", "");
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // codeTimer stays null if no code was ever sent.
        if (codeTimer != null) codeTimer.unsubscribe();
        super.onDestroy();
    }
}
