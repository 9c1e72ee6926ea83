/*
 * Handles the verification-code screen: sending a code, resetting a forgotten password with a
 * code, and registering a new account. Registration with a recommender first asks UserApi whether
 * that recommender exists, and registers only if it does; otherwise it calls
 * onRecommenderNotFound. Without a recommender it registers at once. Each request uses a fresh
 * UserApi, success maps to one VerifyView callback, and failure goes to onMessage. The view is
 * cast to Context for register and resetPassword, so it must be one.
 */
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
     * 注册
     * @param recommend 推荐人的手机号
     */
    public void register(final String phone, final String password, final String area
            , final String code, final String recommend){
        // An empty recommend value skips the existence check but is still passed to register
        // unchanged.
        if (AppUtils.isEmpty(recommend))
            new UserApi().register((Context) view, phone, password, area, code, recommend, new Callback() {
                @Override
                public void onSuccess(Object object) {
                    view.onRegistered();
                }

                @Override
                public void onFailure(String error) {
                    view.onMessage(error);
                }
            });
        else
            new UserApi().checkUserExists(recommend, new Callback<Boolean>() {
                @Override
                public void onSuccess(Boolean exists) {
                    // Only a true result registers, reusing the parameters captured as final by
                    // the outer method.
                    if (exists)
                        new UserApi().register((Context) view, phone, password, area, code, recommend, new Callback() {
                            @Override
                            public void onSuccess(Object object) {
                                view.onRegistered();
                            }

                            @Override
                            public void onFailure(String error) {
                                view.onMessage(error);
                            }
                        });
                    else
                        view.onRecommenderNotFound();
                }

                @Override
                public void onFailure(String error) {
                    view.onMessage(error);
                }
            });
    }

    /**
     * No Context is needed here; success only signals that the code was sent.
     */
    public void sendCode(String phone, String area){
        new UserApi().sendMessage(phone, area, new Callback() {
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

    public void resetPassword(String phone, String password, String area, String code){
        // Goes through forgetPassword, so no old password is involved; phone, area and code
        // identify the account instead.
        new UserApi().forgetPassword((Context) view, phone, password, area, code, new Callback() {
            @Override
            public void onSuccess(Object object) {
                view.onPasswordReset();
            }

            @Override
            public void onFailure(String error) {
                view.onMessage(error);
            }
        });
    }

    public interface VerifyView extends MessageListener {
        void onRegistered();

        void onPasswordReset();

        void onRecommenderNotFound();

        void onCodeSent();
    }
}
