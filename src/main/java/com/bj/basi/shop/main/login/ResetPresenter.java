/*
 * Edits the user's profile through three requests that the view can chain. fetchUploadToken hands
 * a token to onUploadTokenFetched. uploadAvatar takes that token with a local image path and
 * reports the resulting string to onAvatarUploaded. updateUserInfo then sends nickname, avatar and
 * sex. The presenter keeps no token or URL itself, so the view must carry each result into the
 * next call, and every failure reaches the view through onMessage.
 */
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
     * 获取上传凭证
     */
    public void fetchUploadToken(){
        final UserApi userApi = new UserApi();
        userApi.getUploadToken(new Callback(){

            @Override
            public void onSuccess(Object object) {
                // The cast assumes UserApi delivers the token as a String; another type throws
                // ClassCastException.
                handleToken((String) object);
            }

            @Override
            public void onFailure(String error) {
                view.onMessage(error);
            }

            /**
             * 返回上传凭证
             * @param token
             */
            private void handleToken(String token){
                view.onUploadTokenFetched(token);
            }
        });
    }

    /**
     * 上传头像
     * @param avatarPath
     * @param token
     */
    public void uploadAvatar(final String avatarPath, String token){
        final UserApi userApi = new UserApi();
        // token must be one obtained through fetchUploadToken; the view is cast to Context, so it
        // must be one.
        userApi.uploadAvatar((Context) view, avatarPath, token, new Callback(){
            @Override
            public void onSuccess(Object object) {
                handleResult((String) object);
            }

            @Override
            public void onFailure(String error) {
                view.onMessage(error);
            }

            private void handleResult(String url){
                view.onAvatarUploaded(url);
            }
        });
    }

    /**
     * 修改用户资料
     * @param nickName
     * @param avatar
     * @param sex
     */
    public void updateUserInfo(String nickName, String avatar, String sex){
        UserApi userApi = new UserApi();
        // No Context is passed here; all three values are sent as the strings given.
        userApi.updateUserInfo(nickName, avatar, sex, new Callback(){

            @Override
            public void onSuccess(Object object) {
                view.onUserInfoUpdated();
            }

            @Override
            public void onFailure(String error) {
                view.onMessage(error);
            }
        });
    }

    public interface ResetView extends MessageListener{

        void onUploadTokenFetched(String token);

        void onAvatarUploaded(String url);

        void onUserInfoUpdated();
    }

}
