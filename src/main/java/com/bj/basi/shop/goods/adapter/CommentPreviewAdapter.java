/*
 * Shows at most the first two comments of a list in a RecyclerView, each in the item_goods_comment
 * layout, with a single view type. onBindViewHolder masks the rater name, formats the time, loads
 * the avatar and any of three comment pictures, and shows the check-all view only on the second
 * row.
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

public class CommentPreviewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Activity activity;

    /**
     * Kept by reference; an empty or null list shows no rows.
     */
    private List<Comment> comments;

    private LayoutInflater inflater;

    public CommentPreviewAdapter(Activity context, List<Comment> comments) {
        this.inflater = LayoutInflater.from(context);
        this.comments = comments;
        this.activity = context;
    }

    @Override
    public int getItemCount() {
        // Caps the count at two, so 5 comments give 2 rows and 1 comment gives 1 row.
        if (comments == null) {
            return 0;
        } else if (comments.size() <= 2) {
            return comments.size();
        } else {
            return 2;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Positions are always 0 or 1 and stay within the list, since getItemCount never exceeds
        // its size.
        Comment comment = comments.get(position);

        // 转换数据格式。
        String name = "";
        // Same masking as in CommentAdapter: first character, three asterisks, last character, so
        // "Bob" becomes "B***b".
        if (!AppUtils.isEmpty(comment.getRaterName())) {
            name = String.format("%s***%s", comment.getRaterName().substring(0, 1), comment.getRaterName().substring
                    (comment.getRaterName().length() - 1, comment.getRaterName().length()));
        }
        // A new formatter is made on each bind, with minute precision in the device's default
        // locale.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());

        // 设置数据。
        ((PreviewViewHolder) holder).nameView.setText(name);
        ((PreviewViewHolder) holder).starView.setText(String.valueOf(comment.getRateStar()));
        ((PreviewViewHolder) holder).timeView.setText(dateFormat.format(comment.getRateTime()));
        ((PreviewViewHolder) holder).ratingBar.setStar(comment.getRateStar());
        ((PreviewViewHolder) holder).contentView.setText(comment.getRateContent());

        ((PreviewViewHolder) holder).checkAllView.setVisibility(position == 1 ? View.VISIBLE : View.GONE);

        // 显示头像。
        ImageLoaderUtil.loadCircleImage(comment.getAvatar(), ((PreviewViewHolder) holder).avatarView, activity);

        // 有评论图片则逐一显示
        if (!AppUtils.isEmpty(comment.getRatePic1())) {
            ((PreviewViewHolder) holder).pic1View.setVisibility(View.VISIBLE);
            // Pictures are loaded with the default image options, while the avatar uses the
            // circular loader above.
            ImageLoaderUtil.loadImageDefault(comment.getRatePic1(), ((PreviewViewHolder) holder).pic1View, activity);
        }
        if (!AppUtils.isEmpty(comment.getRatePic2())) {
            ((PreviewViewHolder) holder).pic2View.setVisibility(View.VISIBLE);
            ImageLoaderUtil.loadImageDefault(comment.getRatePic2(), ((PreviewViewHolder) holder).pic2View, activity);
        }
        if (!AppUtils.isEmpty(comment.getRatePic3())) {
            ((PreviewViewHolder) holder).pic3View.setVisibility(View.VISIBLE);
            ImageLoaderUtil.loadImageDefault(comment.getRatePic3(), ((PreviewViewHolder) holder).pic3View, activity);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row uses the same comment layout; its tv_check_all_comment view is what the second
        // row shows.
        return new PreviewViewHolder(inflater.inflate(R.layout.item_goods_comment, parent, false));
    }

    /**
     * Caches the row's views, including the check-all text, found once for each holder created.
     */
    private class PreviewViewHolder extends RecyclerView.ViewHolder {

        private TextView nameView;

        private TextView starView;

        private TextView timeView;

        private ImageView avatarView;

        private RatingBar ratingBar;

        private TextView contentView;

        private TextView checkAllView;

        private ImageView pic1View;

        private ImageView pic2View;

        private ImageView pic3View;

        PreviewViewHolder(View view) {
            super(view);
            nameView = view.findViewById(R.id.tv_name);
            starView = view.findViewById(R.id.tv_rate_star);
            timeView = view.findViewById(R.id.tv_time);
            avatarView = view.findViewById(R.id.iv_avatar);
            ratingBar = view.findViewById(R.id.rating_bar);
            contentView = view.findViewById(R.id.tv_content);
            checkAllView = view.findViewById(R.id.tv_check_all_comment);
            pic1View = view.findViewById(R.id.iv_pic_1);
            pic2View = view.findViewById(R.id.iv_pic_2);
            pic3View = view.findViewById(R.id.iv_pic_3);
        }
    }
}
