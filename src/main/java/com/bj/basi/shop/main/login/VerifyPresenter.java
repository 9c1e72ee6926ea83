package com.bj.basi.shop.main.login;

import android.content.Context;

import com.bj.basi.shop.common.base.BasePresenter;
import com.bj.basi.shop.common.base.MessageListener;
import com.bj.basi.shop.main.UserApi;
import com.bj.common.callback.Callback;
import com.bj.common.util.AppUtils;

/**
 * 填写验证码
 */

public class VerifyPresenter extends BasePresenter<VerifyPresenter.VerifyView> {

    public VerifyPresenter(VerifyView view){
        super(view);
    }

    /**
     * 验证码
     * @param vcode     验证码
     */
    public void verifyCode(final String name, final String phone, final String vcode
            , final String pwd, final String cc){
        if (AppUtils.isEmpty(cc))
            new UserApi().register((Context) view, name, phone, vcode, pwd, cc, new Callback() {
                @Override
                public void onSuccess(Object object) {
                    view.onVerifySuccess();
                }

                @Override
                public void onFailure(String error) {
                    view.onMessage(error);
                }
            });
        else
            new UserApi().checkUserExists(cc, new Callback<Boolean>() {
                @Override
                public void onSuccess(Boolean showEditable) {
                    if (showEditable)
                        new UserApi().register((Context) view, name, phone, vcode, pwd, cc, new Callback() {
                            @Override
                            public void onSuccess(Object object) {
                                view.onVerifySuccess();
                            }

                            @Override
                            public void onFailure(String error) {
                                view.onMessage(error);
                            }
                        });
                    else
                        view.onAgreementRejected();
                }

                @Override
                public void onFailure(String error) {
                    view.onMessage(error);
                }
            });
    }

    public void sendCode(String key, String cc){
        new UserApi().sendMessage(key, cc, new Callback() {
            @Override
            public void onSuccess(Object object) {
                view.onCodeSent();
            }

            @Override
            public void onFailure(String error) {
                view.onMessage(error);
            }
        });
    }

    public void bindPhone(String key, String phone, String vcode, String cc){
        new UserApi().forgetPassword((Context) view, key, phone, vcode, cc, new Callback() {
            @Override
            public void onSuccess(Object object) {
                view.onBindSuccess();
            }

            @Override
            public void onFailure(String error) {
                view.onMessage(error);
            }
        });
    }

    public interface VerifyView extends MessageListener {
        void onVerifySuccess();

        void onBindSuccess();

        void onAgreementRejected();

        void onCodeSent();
    }
}
