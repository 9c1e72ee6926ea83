package com.bj.basi.shop.main.login;

import android.content.Context;

import com.bj.basi.shop.common.base.BasePresenter;
import com.bj.basi.shop.common.base.MessageListener;
import com.bj.basi.shop.main.UserApi;
import com.bj.common.callback.Callback;

public class ResetPresenter extends BasePresenter<ResetPresenter.ResetView> {

    public ResetPresenter(ResetView view) {
        super(view);
    }

    /**
     * 获取验证码密钥
     */
    public void fetchCaptcha(){
        final UserApi userApi = new UserApi();
        userApi.getUploadToken(new Callback(){

            @Override
            public void onSuccess(Object object) {
                handleCaptcha((String) object);
            }

            @Override
            public void onFailure(String error) {
                view.onMessage(error);
            }

            /**
             * 返回验证码密钥
             * @param key
             */
            private void handleCaptcha(String key){
                view.onCaptchaFetched(key);
            }
        });
    }

    /**
     * 校验图片验证码
     * @param key
     * @param captcha
     */
    public void verifyCaptcha(final String key, String captcha){
        final UserApi userApi = new UserApi();
        userApi.uploadAvatar((Context) view, key, captcha, new Callback(){
            @Override
            public void onSuccess(Object object) {
                handleResult((String) object);
            }

            @Override
            public void onFailure(String error) {
                view.onMessage(error);
            }

            private void handleResult(String accessKey){
                view.onCaptchaVerified(accessKey);
            }
        });
    }

    /**
     * 重设密码
     * @param key
     * @param code
     * @param pwd
     */
    public void resetPassword(String key, String code, String pwd){
        UserApi userApi = new UserApi();
        userApi.updateUserInfo(key, code, pwd, new Callback(){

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

    public interface ResetView extends MessageListener{

        void onCaptchaFetched(String url);

        void onCaptchaVerified(String key);

        void onPasswordReset();
    }

}
