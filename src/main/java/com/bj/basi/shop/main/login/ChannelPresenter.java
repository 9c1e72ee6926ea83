/*
 * Uploads a list of local files in two steps. It first asks UserApi for an upload token. Only when
 * that succeeds does it pass the token and the original path list to a second UserApi call that
 * uploads them. Either step reports failure through the view's onUploadError, and success delivers
 * a single string to onUploadSuccess. The view is cast to Context for the upload, so a ChannelView
 * must also be a Context.
 */
package com.bj.basi.shop.main.login;

import android.content.Context;

import com.bj.basi.shop.common.base.BasePresenter;
import com.bj.basi.shop.common.base.MessageListener;
import com.bj.basi.shop.main.UserApi;
import com.bj.common.callback.Callback;

import java.util.List;

public class ChannelPresenter extends BasePresenter<ChannelPresenter.ChannelView> {

    public ChannelPresenter(ChannelView view){
        super(view);
    }

    /**
     * 先获取上传凭证, 再上传文件列表
     * @param urlList
     */
    public void uploadFiles(final List<String> urlList){
        final UserApi userApi = new UserApi();
        userApi.getUploadToken(new Callback(){

            @Override
            public void onSuccess(Object object) {
                // The token arrives as a plain Object and is cast to String; any other type would
                // throw ClassCastException here.
                handleToken((String) object);
            }

            @Override
            public void onFailure(String error) {
                view.onUploadError(error);
            }

            private void handleToken(String token){
                // urlList is the list captured from uploadFiles, so the upload starts only after a
                // token has been obtained.
                uploadFile(token, urlList);
            }
        });
    }

    /**
     * 上传全部文件
     * @param token
     * @param urlList
     */
    private void uploadFile(String token, List<String> urlList){
        final UserApi userApi = new UserApi();
        // The view is cast to Context, so a ChannelView that is not also a Context fails here with
        // ClassCastException.
        userApi.uploadImages((Context) view, urlList, token, new Callback(){
            @Override
            public void onSuccess(Object object) {
                // The success value is treated as a single String and handed straight to the view.
                handleUrl((String) object);
            }

            @Override
            public void onFailure(String error) {
                view.onUploadError(error);
            }

            private void handleUrl(String url){
                view.onUploadSuccess(url);
            }
        });
    }

    public interface ChannelView extends MessageListener{

        /**
         * 上传成功
         */
        void onUploadSuccess(String content);

        /**
         * 上传失败
         * @param error
         */
        void onUploadError(String error);
    }

}
