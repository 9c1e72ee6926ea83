/*
 * Fetches one page of a goods item's comments through GoodsApi.getComments and routes the result
 * to the CommentView. Pages for the full list go to showComments, pages for the picture list go to
 * showPictureComments, and any failure text goes to onMessage. The two loaders differ only in the
 * second argument, 0 or 1, and in the method that receives the result; each call builds its own
 * GoodsApi.
 */
package com.bj.basi.shop.goods.presenter;

import com.bj.basi.shop.baen.Comment;
import com.bj.basi.shop.common.base.BasePresenter;
import com.bj.basi.shop.common.base.MessageListener;
import com.bj.basi.shop.goods.GoodsApi;
import com.bj.common.callback.Callback;

import java.util.List;

public class CommentPresenter extends BasePresenter<CommentPresenter.CommentView> {

    public CommentPresenter(CommentView view) {
        super(view);
    }

    /**
     * Makes the same request as loadComments but with 1 as the second argument; CommentFragment
     * calls it while its adapter is not in mode 0.
     */
    public void loadPictureComments(int goodsId, int offset){
        GoodsApi api = new GoodsApi();
        api.getComments(goodsId, 1, offset, new Callback<List<Comment>>() {
            @Override
            public void onFailure(String message) {
                view.onMessage(message);
            }

            @Override
            public void onSuccess(List<Comment> data) {
                view.showPictureComments(data);
            }
        });

    }

    /**
     * offset is passed through as the last argument. Results go to showComments and messages
     * to onMessage.
     */
    public void loadComments(int goodsId, int offset){
        GoodsApi api = new GoodsApi();
        api.getComments(goodsId, 0, offset, new Callback<List<Comment>>() {
            @Override
            public void onFailure(String message) {
                view.onMessage(message);
            }

            @Override
            public void onSuccess(List<Comment> data) {
                view.showComments(data);
            }
        });
    }

    /**
     * Implemented by CommentFragment, which appends each delivered page to its own lists.
     */
    public interface CommentView extends MessageListener {

        void showComments(List<Comment> comments);

        void showPictureComments(List<Comment> comments);
    }

}
