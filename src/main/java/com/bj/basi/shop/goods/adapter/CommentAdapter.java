/*
 * Feeds a RecyclerView of goods comments in one of two modes: setComments shows the full list and
 * setPreviewComments shows a separate preview list, each switching the mode and refreshing. In
 * either mode a trailing "more" row is added when the list holds fewer items than its limit from
 * setLimits. Taps on comment rows and on the more row are reported by position to an
 * OnCommentActionListener. getItemCount, getItemViewType and onBindViewHolder all branch on the
 * same mode, so they agree on which list and which limit apply.
 */
package com.bj.basi.shop.goods.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bj.basi.shop.R;
import com.bj.basi.shop.baen.Comment;
import com.bj.basi.shop.common.helper.ImageLoaderUtil;
import com.bj.common.util.AppUtils;
import com.bj.common.widget.RatingBar;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

public class CommentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View types that getItemViewType returns for comment rows and for the trailing more row.
     */
    private static final int COMMENT_TYPE = 1;

    private static final int MORE_TYPE = 2;

    /**
     * Values of mode, choosing whether comments or previewComments drive the list.
     */
    private static final int PRODUCT_COMMENT = 0;

    private static final int PREVIEW_COMMENT = 1;

    private int mode = PRODUCT_COMMENT;

    /**
     * Limits that the list sizes are compared against; both stay 0 until setLimits runs, and no
     * list is shorter than 0, so until then no more row appears.
     */
    private int pageSize;

    private int previewSize;

    private Activity activity;

    private LayoutInflater inflater;

    /**
     * The caller's list is kept by reference; changes to it show only after one of the setters or
     * another notify call.
     */
    private List<Comment> comments;

    private List<Comment> previewComments;

    private OnCommentActionListener listener;

    public CommentAdapter(Activity context, List<Comment> comments) {
        this.inflater = LayoutInflater.from(context);
        this.comments = comments;
        this.activity = context;
    }

    public int getMode() {
        return mode;
    }

    /**
     * Does not refresh the list by itself, so it should be called before the setters, which do
     * notify.
     */
    public void setLimits(int pageSize, int previewSize) {
        this.pageSize = pageSize;
        this.previewSize = previewSize;
    }

    public void setOnCommentActionListener(OnCommentActionListener listener) {
        this.listener = listener;
    }

    public void setComments(List<Comment> comments) {
        this.comments = comments;
        this.mode = PRODUCT_COMMENT;
        this.notifyDataSetChanged();
    }

    public void setPreviewComments(List<Comment> previewComments) {
        this.previewComments = previewComments;
        this.mode = PREVIEW_COMMENT;
        this.notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        switch (mode) {
            case PRODUCT_COMMENT:
                if (comments == null) {
                    return 0;
                }
                // For example, pageSize 10 and 7 comments give 8 rows, the last being the more
                // row; 10 comments give exactly 10 rows and no more row.
                int count = comments.size();
                // 数量少于限制时，多显示一项“更多评论”
                if (comments.size() < pageSize) {
                    count++;
                }
                return count;

            case PREVIEW_COMMENT:
                if (previewComments == null) {
                    return 0;
                }
                count = previewComments.size();
                if (previewComments.size() < previewSize) {
                    count++;
                }
                return count;
            default:
                break;
        }
        return 0;
    }

    @Override
    public int getItemViewType(int position) {
        switch (mode) {
            case PRODUCT_COMMENT:
                if (comments != null) {
                    // The more row sits at the position just past the last comment and exists only
                    // when the list is below its limit; with 7 comments and pageSize 10, position
                    // 7 is MORE_TYPE.
                    return comments.size() < pageSize && position == comments.size() ? MORE_TYPE : COMMENT_TYPE;
                }
                break;
            case PREVIEW_COMMENT:
                if (previewComments != null) {
                    return previewComments.size() < previewSize && position == previewComments.size() ? MORE_TYPE
                            : COMMENT_TYPE;
                }
                break;
            default:
                break;
        }
        // Reached only with a null list, when getItemCount is 0 and no row asks for a type.
        return 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // More rows are handled first and return early, so the binding below only sees
        // CommentViewHolder instances, the only other holder onCreateViewHolder makes.
        if (holder instanceof MoreViewHolder) {
            ((MoreViewHolder) holder).rootView.setTag(position);
            ((MoreViewHolder) holder).rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // The position is read from the tag set at bind time, and the listener is
                        // looked up at click time, so it can be set after binding; with none set,
                        // taps do nothing.
                        listener.onMoreClick((int) v.getTag());
                    }
                }
            });
            return;
        }

        Comment comment;
        switch (mode) {
            case PRODUCT_COMMENT:
                // Guards the trailing row in product mode by returning without binding.
                if (position < comments.size()) {
                    comment = comments.get(position);
                } else {
                    return;
                }
                break;
            case PREVIEW_COMMENT:
                comment = previewComments.get(position);
                break;
            default:
                comment = comments.get(position);
                break;
        }

        // 转换数据格式。
        String name = "";
        // The name is masked to its first and last characters: "Alice" becomes "A***e", a
        // single-character name "Z" becomes "Z***Z", and an empty name stays empty.
        if (!AppUtils.isEmpty(comment.getRaterName())) {
            name = String.format("%s***%s", comment.getRaterName().substring(0, 1), comment.getRaterName().substring
                    (comment.getRaterName().length() - 1, comment.getRaterName().length()));
        }
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());

        // 设置数据。
        ((CommentViewHolder) holder).nameView.setText(name);
        ((CommentViewHolder) holder).starView.setText(String.valueOf(comment.getRateStar()));
        ((CommentViewHolder) holder).timeView.setText(dateFormat.format(comment.getRateTime()));
        ((CommentViewHolder) holder).ratingBar.setStar(comment.getRateStar());
        ((CommentViewHolder) holder).contentView.setText(comment.getRateContent());

        // 显示头像。
        ImageLoaderUtil.loadCircleImage(comment.getAvatar(), ((CommentViewHolder) holder).avatarView,
                activity);

        // 先隐藏全部评论图片，如果有则逐一显示
        ((CommentViewHolder) holder).pic1View.setVisibility(View.GONE);
        ((CommentViewHolder) holder).pic2View.setVisibility(View.GONE);
        ((CommentViewHolder) holder).pic3View.setVisibility(View.GONE);
        // The three hides above matter because holders are recycled; without them, pictures from a
        // comment bound earlier would stay visible on a comment that has fewer.
        if (!AppUtils.isEmpty(comment.getRatePic1())) {
            ((CommentViewHolder) holder).pic1View.setVisibility(View.VISIBLE);
            ImageLoaderUtil.loadImageDefault(comment.getRatePic1(), ((CommentViewHolder) holder)
                    .pic1View, activity);
        }
        if (!AppUtils.isEmpty(comment.getRatePic2())) {
            ((CommentViewHolder) holder).pic2View.setVisibility(View.VISIBLE);
            ImageLoaderUtil.loadImageDefault(comment.getRatePic2(), ((CommentViewHolder) holder)
                    .pic2View, activity);
        }
        if (!AppUtils.isEmpty(comment.getRatePic3())) {
            ((CommentViewHolder) holder).pic3View.setVisibility(View.VISIBLE);
            ImageLoaderUtil.loadImageDefault(comment.getRatePic3(), ((CommentViewHolder) holder)
                    .pic3View, activity);
        }

        ((CommentViewHolder) holder).rootView.setTag(position);
        ((CommentViewHolder) holder).rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCommentClick((int) v.getTag());
                }
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any view type other than COMMENT_TYPE gets the more-comments layout.
        if (viewType == COMMENT_TYPE) {
            return new CommentViewHolder(inflater.inflate(R.layout.item_goods_comment, parent, false));
        } else {
            return new MoreViewHolder(inflater.inflate(R.layout.item_goods_comment_more, parent, false));
        }
    }

    /**
     * Holds the views of one comment row, looked up once when the holder is created so that
     * binding does no view searches.
     */
    private class CommentViewHolder extends RecyclerView.ViewHolder {

        private View rootView;

        private TextView nameView;

        private TextView starView;

        private TextView timeView;

        private ImageView avatarView;

        private RatingBar ratingBar;

        private TextView contentView;

        private ImageView pic1View;

        private ImageView pic2View;

        private ImageView pic3View;

        CommentViewHolder(View view) {
            super(view);
            rootView = view.findViewById(R.id.root);
            nameView = view.findViewById(R.id.tv_name);
            starView = view.findViewById(R.id.tv_rate_star);
            timeView = view.findViewById(R.id.tv_time);
            avatarView = view.findViewById(R.id.iv_avatar);
            ratingBar = view.findViewById(R.id.rating_bar);
            contentView = view.findViewById(R.id.tv_content);
            pic1View = view.findViewById(R.id.iv_pic_1);
            pic2View = view.findViewById(R.id.iv_pic_2);
            pic3View = view.findViewById(R.id.iv_pic_3);
        }
    }

    private class MoreViewHolder extends RecyclerView.ViewHolder {
        private View rootView;

        MoreViewHolder(View v) {
            super(v);
            rootView = v.findViewById(R.id.root);
        }
    }

    /**
     * Receives the adapter position of a tapped row; for onMoreClick that is the index just past
     * the last comment in the current list.
     */
    public interface OnCommentActionListener {
        void onMoreClick(int pos);

        void onCommentClick(int pos);
    }
}
