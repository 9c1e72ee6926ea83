/*
 * Shows a goods item's reviews in a RecyclerView, with one view for all reviews and one for
 * reviews with pictures, and opens a review's photos full screen when it is tapped. setupViews
 * creates both lists and the CommentPresenter, then asks for the first page. The presenter answers
 * through showComments, showPictureComments or onMessage. showGoodsDetail fills the header counts
 * and rating, and it may run before or after the first comments arrive, so both paths pass the
 * counts to the adapter as limits. The adapter's mode decides which list "load more" requests and
 * taps index into: mode 0 uses comments, and any other mode uses pictureComments.
 */
package com.bj.basi.shop.goods.fragment;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.bj.basi.shop.R;
import com.bj.basi.shop.baen.Comment;
import com.bj.basi.shop.baen.GoodsDetail;
import com.bj.basi.shop.common.ui.BaseFragment;
import com.bj.basi.shop.goods.adapter.CommentAdapter;
import com.bj.basi.shop.goods.presenter.CommentPresenter;
import com.bj.common.ui.PhotoViewActivity;
import com.bj.common.util.AppUtils;
import com.bj.common.widget.RatingBar;

import java.util.ArrayList;
import java.util.List;

public class CommentFragment extends BaseFragment implements View.OnClickListener,
        CommentAdapter.OnCommentActionListener, CommentPresenter.CommentView {

    private RecyclerView recyclerView;

    /**
     * Created by the first showComments call and null before it; onClick checks for null, but
     * onMoreClick, onCommentClick and showPictureComments expect it to exist.
     */
    private CommentAdapter adapter;

    private GoodsDetail goodsDetail;

    //展示所有评论列表。
    private List<Comment> comments;
    //展示带图片的评论列表。
    private List<Comment> pictureComments;

    private CommentPresenter presenter;


    /**
     * Rebuilds the list of comments whose first picture is set, then appends only the entries
     * beyond what pictureComments already holds, so both lists must keep the same order. For
     * example, with 5 matches and 3 held, matches 4 and 5 are appended; with 5 matches and 7 held
     * after picture pages were loaded, nothing is added.
     */
    private void mergePictureComments() {
        List<Comment> temp = new ArrayList<>();
        for (Comment comment: comments) {
            if (!AppUtils.isEmpty(comment.getRatePic1())) {
                temp.add(comment);
            }
        }

        if (temp.size()> pictureComments.size()) {
            pictureComments.addAll(
                    temp.subList(pictureComments.size(),
                            temp.size()));
        }
    }

    /**
     * True when at least one of the three picture fields is non-empty; a null comment gives false.
     */
    private boolean hasPictures(Comment comment) {
        return comment != null && ( !AppUtils.isEmpty(comment.getRatePic1())
                || !AppUtils.isEmpty(comment.getRatePic2())
                || !AppUtils.isEmpty(comment.getRatePic3()));
    }

    /**
     * The tapped position is sent as the offset of the next page, for the list that matches the
     * adapter's current mode.
     */
    @Override
    public void onMoreClick(int position) {
        if(adapter.getMode() == 0){
            presenter.loadComments(goodsDetail.getGoods().getGoodsId(), position);
        } else {
            presenter.loadPictureComments(goodsDetail.getGoods().getGoodsId(), position);
        }
    }

    /**
     * Reads its views from rootView, so setupViews must have run first. Setting the adapter again
     * after setLimits makes the RecyclerView rebind with the new counts.
     */
    public void showGoodsDetail(GoodsDetail goodsDetail) {
        this.goodsDetail = goodsDetail;
        TextView tvAll = (TextView) rootView.findViewById(R.id.tv_all);
        TextView tvPic = (TextView) rootView.findViewById(R.id.tv_pic);
        tvAll.setText(String.format(getStringRes(R.string.all_comment),
                goodsDetail.getCommentCount()));
        tvPic.setText(String.format(getStringRes(R.string.pic_comment),
                goodsDetail.getPicCommentCount()));
        tvAll.setOnClickListener(this);
        tvPic.setOnClickListener(this);

        RatingBar ratingBar = (RatingBar) rootView.findViewById(R.id.rating_bar);
        ratingBar.setStar(goodsDetail.getAverageStar());
        TextView tvAverage = (TextView) rootView.findViewById(R.id.tv_rate_star);
        // Shows one decimal place, so an average of 3.66 appears as 3.7.
        tvAverage.setText(String.format("%.1f", goodsDetail.getAverageStar()));

        if (adapter != null) {
            adapter.setLimits(goodsDetail.getCommentCount(), goodsDetail.getPicCommentCount());
            recyclerView.setAdapter(adapter);
        }
    }

    @Override
    public void onMessage(String message) {
        AppUtils.showToast(getContext(), message);
    }

    @Override
    public void showComments(List<Comment> comments) {

        if (adapter == null) {
            recyclerView = (RecyclerView) rootView.findViewById(R.id.rv_comment);
            LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
            layoutManager.setOrientation(RecyclerView.VERTICAL);
            recyclerView.setLayoutManager(layoutManager);
            adapter = new CommentAdapter(getActivity(), this.comments);
            adapter.setOnCommentActionListener(this);
            // the detail may have come first: its counts are the limits
            if (goodsDetail != null) {
                adapter.setLimits(goodsDetail.getCommentCount(), goodsDetail.getPicCommentCount());
            }
            recyclerView.setAdapter(adapter);
        }
        // The parameter shadows the field: the new page is appended to the field list the adapter
        // was built with, then handed over again so the adapter redraws.
        this.comments.addAll(comments);
        adapter.setComments(this.comments);
        // Must come after the append so that newly loaded comments with pictures also reach the
        // picture list.
        mergePictureComments();
    }

    @Override
    protected String getTitleText() {
        return "";
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_comment;
    }

    @Override
    protected void setupViews() {
        int goodsId = getArguments().getInt("goodsId");

        comments = new ArrayList<>();
        pictureComments = new ArrayList<>();

        // Both lists must exist before the presenter is asked, because showComments appends to
        // them; offset 0 requests the first page.
        presenter = new CommentPresenter(this);
        //默认展示所有评论列表
        presenter.loadComments(goodsId, 0);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_all:
                // Resets the list only when the mode actually changes, once the comments are shown.
                if(adapter != null && adapter.getMode()!=0) {
                    adapter.setComments(comments);
                }
                break;
            case R.id.tv_pic:
                // Switching modes reuses the lists already held and does not reload them.
                if(adapter != null && adapter.getMode()!=1) {
                    adapter.setPreviewComments(pictureComments);
                }
                break;
        }
    }

    @Override
    public void onCommentClick(int position) {
        Comment comment;
        if (adapter.getMode() == 0) {
            comment = comments.get(position);
        } else {
            comment = pictureComments.get(position);
        }

        if (hasPictures(comment)) {
            ArrayList<String> urls = new ArrayList<>();
            // Each URL has its "min_thumbs/" segment removed, so "a/min_thumbs/b.jpg" becomes
            // "a/b.jpg". Picture 1 is always added once hasPictures holds; pictures 2 and 3 are
            // added only when set.
            urls.add(comment.getRatePic1().replace("min_thumbs/", ""));
            if (!AppUtils.isEmpty(comment.getRatePic2())){
                urls.add(comment.getRatePic2().replace("min_thumbs/", ""));
            }
            if (!AppUtils.isEmpty(comment.getRatePic3())){
                urls.add(comment.getRatePic3().replace("min_thumbs/", ""));
            }

            Intent intent = new Intent(getContext(), PhotoViewActivity.class);
            intent.putExtra("photo_urls", urls);
            intent.putExtra("photo_description", comment.getRateContent());
            startActivity(intent);
        }
    }

    @Override
    public void showPictureComments(List<Comment> comments) {
        // Appends the page to the picture list and shows that list through setPreviewComments.
        pictureComments.addAll(comments);
        adapter.setPreviewComments(pictureComments);
    }

}
