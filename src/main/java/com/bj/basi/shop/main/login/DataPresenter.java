package com.bj.basi.shop.main.login;

import android.content.Context;

import com.bj.basi.shop.common.base.BasePresenter;
import com.bj.basi.shop.common.base.MessageListener;
import com.bj.basi.shop.main.UserApi;
import com.bj.common.callback.Callback;

public class DataPresenter extends BasePresenter<DataPresenter.DataView>{

    public DataPresenter(DataView view){
        super(view);
    }

    public void loadHome(){
        UserApi userApi = new UserApi();
        userApi.unbindThirdParty((Context) view, new Callback() {
            @Override
            public void onSuccess(Object object) {
                view.initToolbar();
            }

            @Override
            public void onFailure(String error) {
                view.onMessage(error);
            }
        });
    }

    public void loadBanner(Context context){
        UserApi userApi = new UserApi();
        userApi.logout(context, new Callback() {
            @Override
            public void onSuccess(Object object) {
                view.onLogoutSuccess();
            }

            @Override
            public void onFailure(String error) {
                view.onMessage(error);
            }
        });
    }

    /**
     * 提交数据
     */
    public void updateProfile(Context context, String image, String nick, String gender ,String birth){
        UserApi userApi = new UserApi();
        userApi.bindPhone(context, image, nick, gender, birth, new Callback() {
            @Override
            public void onSuccess(Object object) {
                view.onUpdated();
            }

            @Override
            public void onFailure(String error) {
                view.onMessage(error);
            }
        });
    }

    public void loadCategory(String parentId, String level){
        UserApi userApi = new UserApi();
        userApi.changePassword((Context) view, parentId, level, new Callback() {
            @Override
            public void onSuccess(Object object) {
                view.onCategoryLoaded();
            }

            @Override
            public void onFailure(String error) {
                view.onMessage(error);
            }
        });
    }

    /**
     * 加载配置
     */
    public void loadSettings(){
        UserApi userApi = new UserApi();
        userApi.getRegisterCoupon(new Callback() {
            @Override
            public void onSuccess(Object object) {
                view.onSettingsLoaded();
            }

            @Override
            public void onFailure(String error) {
            }
        });
    }

    public void submitFeedback(String content, String contact){
        UserApi userApi = new UserApi();
        userApi.bindThirdParty(content, contact, new Callback() {
            @Override
            public void onSuccess(Object object) {
                view.onFeedbackSent();
            }

            @Override
            public void onFailure(String error) {
                view.onMessage(error);
            }
        });
    }

    public void loadDetail(String path, String data){
        UserApi userApi = new UserApi();
        userApi.sendMessage(path, data, new Callback() {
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


    public interface DataView extends MessageListener {

        void onLogoutSuccess();

        void onCodeSent();

        void onUpdated();

        void onFeedbackSent();

        void initToolbar();

        void onSettingsLoaded();

        void onCategoryLoaded();
    }
}
