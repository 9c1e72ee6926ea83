/*
 * Runs account-maintenance requests for a settings screen: logout, binding and unbinding a
 * third-party account, binding a phone, sending a verification code, changing the password and
 * claiming a registration coupon. Each method makes a fresh UserApi, passes its arguments through,
 * and maps success to one DataView callback for that request, while failures go to onMessage from
 * MessageListener. No state is kept between calls, so they can be made in any order.
 * loadRegisterCoupon is the only request whose failure never reaches the view.
 */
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

    public void unbindThirdParty(){
        UserApi userApi = new UserApi();
        // Unlike logout and bindPhone, which take a Context argument, this call and changePassword
        // cast the view itself, so the view must be a Context.
        userApi.unbindThirdParty((Context) view, new Callback() {
            @Override
            public void onSuccess(Object object) {
                view.onThirdPartyUnbound();
            }

            @Override
            public void onFailure(String error) {
                view.onMessage(error);
            }
        });
    }

    /**
     * Uses the Context given by the caller rather than the view, so this request works even when
     * the view is not a Context.
     */
    public void logout(Context context){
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
     * 绑定手机
     */
    public void bindPhone(Context context, String phone, String password, String area ,String code){
        UserApi userApi = new UserApi();
        // phone, password, area and code go to UserApi unchanged; nothing is validated here.
        userApi.bindPhone(context, phone, password, area, code, new Callback() {
            @Override
            public void onSuccess(Object object) {
                view.onPhoneBound();
            }

            @Override
            public void onFailure(String error) {
                view.onMessage(error);
            }
        });
    }

    public void changePassword(String oldPassword, String newPassword){
        UserApi userApi = new UserApi();
        userApi.changePassword((Context) view, oldPassword, newPassword, new Callback() {
            @Override
            public void onSuccess(Object object) {
                view.onPasswordChanged();
            }

            @Override
            public void onFailure(String error) {
                view.onMessage(error);
            }
        });
    }

    /**
     * 获取注册优惠券
     */
    public void loadRegisterCoupon(){
        UserApi userApi = new UserApi();
        userApi.getRegisterCoupon(new Callback() {
            @Override
            public void onSuccess(Object object) {
                view.onRegisterCouponReceived();
            }

            // Failure is swallowed: the view hears only about a received coupon, never about a
            // failed request.
            @Override
            public void onFailure(String error) {
            }
        });
    }

    public void bindThirdParty(String openId, String token){
        UserApi userApi = new UserApi();
        // No Context is passed for this request, so the view type does not matter here.
        userApi.bindThirdParty(openId, token, new Callback() {
            @Override
            public void onSuccess(Object object) {
                view.onThirdPartyBound();
            }

            @Override
            public void onFailure(String error) {
                view.onMessage(error);
            }
        });
    }

    public void sendCode(String phone, String area){
        UserApi userApi = new UserApi();
        userApi.sendMessage(phone, area, new Callback() {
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


    /**
     * Each callback matches one request method above and carries no data, so the view learns only
     * that the request succeeded.
     */
    public interface DataView extends MessageListener {

        void onLogoutSuccess();

        void onCodeSent();

        void onPhoneBound();

        void onThirdPartyBound();

        void onThirdPartyUnbound();

        void onRegisterCouponReceived();

        void onPasswordChanged();
    }
}
