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
     * 注册
     */
    public void register(String phone, String vcode, String pwd, String cc){
        UserApi userApi = new UserApi();
        userApi.thirdPartyLogin((Context) view, phone, vcode, pwd, cc, new Callback() {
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
    public void login(String phone, String vcode, String pwd){
        UserApi userApi = new UserApi();
        userApi.login((Context) view, phone, vcode, pwd, new Callback() {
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
