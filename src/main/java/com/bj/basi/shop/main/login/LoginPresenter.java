/*
 * Turns two kinds of sign-in into UserApi requests. One uses a phone, password and area value. The
 * other uses a third-party account identified by open id and token, together with a nickname and
 * avatar. Both end in the same onLoginSuccess callback, so the view cannot tell which path
 * succeeded, and both route errors to onMessage. The view is cast to Context for each request, so
 * a LoginView must also be a Context.
 */
package com.bj.basi.shop.main.login;

import android.content.Context;

import com.bj.basi.shop.common.base.BasePresenter;
import com.bj.basi.shop.common.base.MessageListener;
import com.bj.basi.shop.main.UserApi;
import com.bj.common.callback.Callback;

public class LoginPresenter extends BasePresenter<LoginPresenter.LoginView>{

    public LoginPresenter(LoginView view){
        super(view);
    }

    /**
     * 第三方登录
     */
    public void thirdPartyLogin(String openId, String token, String nickName, String avatar){
        UserApi userApi = new UserApi();
        // Nickname and avatar are forwarded as given; StartPresenter calls the same UserApi method
        // with both empty.
        userApi.thirdPartyLogin((Context) view, openId, token, nickName, avatar, new Callback() {
            @Override
            public void onSuccess(Object object) {
                view.onLoginSuccess();
            }

            @Override
            public void onFailure(String error) {
                view.onMessage(error);
            }
        });
    }

    /**
     * 登录
     */
    public void login(String phone, String password, String area){
        UserApi userApi = new UserApi();
        // The password is passed as entered, unlike autoLogin in StartPresenter, which uses a
        // separate hashed-password login call.
        userApi.login((Context) view, phone, password, area, new Callback() {
            @Override
            public void onSuccess(Object object) {
                view.onLoginSuccess();
            }

            @Override
            public void onFailure(String error) {
                view.onMessage(error);
            }
        });
    }

    public interface LoginView extends MessageListener {
        void onLoginSuccess();
    }
}
