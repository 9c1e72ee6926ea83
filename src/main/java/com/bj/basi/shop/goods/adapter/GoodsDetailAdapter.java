/*
 * Lays out a goods detail page as one list: position 0 is a header with banner, name, price,
 * chosen specification, introduction, promotions, rating and comment preview, and each later
 * position shows one goods picture. The fragment supplies context, strings, the chosen
 * specification and its indexes, while goodsDetail supplies the content. Taps on the specification
 * and attribute views come back through onClick, and taps on banner pictures go through
 * BannerImageHolder, to the DetailListener. A null listener makes all of these taps do nothing.
 */
package com.bj.basi.shop.goods.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.holder.Holder;
import com.bigkoo.convenientbanner.listener.OnItemClickListener;
import com.bj.basi.shop.R;
import com.bj.basi.shop.baen.GoodsDetail;
import com.bj.basi.shop.common.helper.ImageLoaderUtil;
import com.bj.basi.shop.goods.fragment.GoodsDetailFragment;
import com.bj.common.util.AppUtils;
import com.bj.common.widget.RatingBar;

public class GoodsDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View
        .OnClickListener, OnItemClickListener {
    private LayoutInflater inflater;
    /**
     * Hold the most recently created nested adapters; each new header view replaces them.
     */
    private CommentPreviewAdapter commentAdapter;
    private PromotionAdapter promotionAdapter;
    private GoodsDetail goodsDetail;
    private DetailListener listener;
    /**
     * Source of the selected specification, its two indexes, the context and string resources.
     */
    private GoodsDetailFragment fragment;

    public GoodsDetailAdapter(GoodsDetailFragment fragment, GoodsDetail goodsDetail, DetailListener
            listener) {
        this.fragment = fragment;
        this.inflater = LayoutInflater.from(fragment.getContext());
        this.goodsDetail = goodsDetail;
        this.listener = listener;
    }

    private void bindHeader(DetailViewHolder holder) {
        holder.name.setText(goodsDetail.getGoods().getGoodsName()); //商品名称
        // Without a selected specification the price view keeps its current text, and a toast
        // reports the error instead.
        if (fragment.getSpecification() != null) {
            holder.price.setText(String.format("$ %s", AppUtils.divideByHundred(String.valueOf
                    (fragment.getSpecification().getCurrentPrice()))));
        } else {
            AppUtils.showToast(fragment.getContext(), fragment.getString(R.string.error_specification));
        }
        holder.introduce.setText(goodsDetail.getGoods().getIntroduce());//商品介绍
        // Routes attribute taps through onClick, which forwards them as onAttrsClick.
        holder.attrs.setOnClickListener(this);
        bindBanner(holder);//图片
        bindSpecification(holder);
        bindPromotions(holder);
        bindRating(holder);
        bindComments(holder);
    }

    /**
     * Picture rows start at position 1, so position 2 shows goodsPics index 1. The URL is loaded
     * with every "min_thumbs/" segment removed, and the view's height follows the image.
     */
    private void bindPicture(PictureViewHolder holder, int position) {
        ImageLoaderUtil.loadImageAutoHeight(goodsDetail.getGoodsPics().get(position - 1)
                .getPicture().replace("min_thumbs/", ""), holder.imageView, (Activity)
                holder.imageView.getContext());
    }

    private void bindComments(DetailViewHolder holder) {
        // Each new header view gets a comment adapter on its first bind that has comments. A null
        // or empty comment list leaves commentList without an adapter.
        if (!AppUtils.isListEmpty(goodsDetail.getComments()) && holder.commentList.getAdapter() == null) {
            LinearLayoutManager layoutManager = new LinearLayoutManager(fragment.getContext());
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            holder.commentList.setLayoutManager(layoutManager);
            commentAdapter = new CommentPreviewAdapter(fragment.getActivity(), goodsDetail.getComments());
            holder.commentList.setAdapter(commentAdapter);
        }
    }

    private void bindRating(DetailViewHolder holder) {
        // The same average value drives the star widget and its numeric label.
        holder.ratingBar.setStar(goodsDetail.getAverageStar());
        holder.rateStar.setText(String.valueOf(goodsDetail.getAverageStar()));
        // The comment count fills the total_comment format string.
        holder.totalRateCount.setText(String.format(fragment.getStringRes(R.string.total_comment),
                goodsDetail.getCommentCount()));
    }

    private void bindPromotions(DetailViewHolder holder) {
        // A null or empty promotion list hides the list. Otherwise each new header view gets a
        // PromotionAdapter, which never receives the promotion data.
        if (goodsDetail.getPromotions() == null || goodsDetail.getPromotions().size() == 0) {
            holder.promotionList.setVisibility(View.GONE);
        } else {
            if (holder.promotionList.getAdapter() == null) {
                LinearLayoutManager layoutManager = new LinearLayoutManager(fragment.getContext());
                layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                holder.promotionList.setLayoutManager(layoutManager);
                promotionAdapter = new PromotionAdapter(fragment.getContext());
                holder.promotionList.setAdapter(promotionAdapter);
            }
        }
    }

    private void bindBanner(DetailViewHolder holder) {
        // Rewrites the goods' picture list in place, removing every "min_" from each URL. The list
        // object is the one goodsDetail holds, so anything else reading getPics sees the changed
        // strings, and a later bind runs the same replacement again over the already rewritten
        // strings.
        for (int i = 0; i < goodsDetail.getGoods().getPics().size(); i++) {
            String result = goodsDetail.getGoods().getPics().get(i).replace("min_", "");
            goodsDetail.getGoods().getPics().set(i, result);
        }//去掉"min_"

        // Each banner page is built by a new BannerImageHolder and bound to one URL; the two
        // mipmaps are the indicator's normal and selected dots.
        holder.banner.setPages
                (new CBViewHolderCreator<BannerImageHolder>() {
                    @Override
                    public BannerImageHolder createHolder() {
                        return new BannerImageHolder();
                    }
                }, goodsDetail.getGoods().getPics())
                .setPageIndicator(new
                        int[]{R.mipmap.dot_normal, R.mipmap.dot_select});

        holder.banner.setOnItemClickListener(this);
    }

    private void bindSpecification(DetailViewHolder holder) {
        // Both indexes come from the fragment and must lie inside their name lists. spec2Index is
        // read only when a second name list exists; otherwise spec2 is empty and the text reads
        // spec1 followed by a space.
        int spec1Index = fragment.getSpec1Index();
        int spec2Index = fragment.getSpec2Index();
        String spec1 = goodsDetail.getSpecificationName1().get(spec1Index);
        String spec2 = !
                AppUtils.isListEmpty(goodsDetail
                        .getSpecificationName2())? goodsDetail.getSpecificationName2().get(spec2Index):
                "";
        holder.specification.setText(String.format(fragment.getResources().getString(R.string.goodsdetail_specification),
                spec1 + " " + spec2));//规格
        // With a single first-level name there is nothing to choose, so the view gets no click
        // listener.
        if(goodsDetail.getSpecificationName1().size()>1)
            holder.specification.setOnClickListener(this);
    }

    @Override
    public void onItemClick(int position) {
    }

    @Override
    public int getItemCount() {
        // A null detail gives an empty list; otherwise there is one header plus one row per
        // picture, so 3 pictures give 4 items.
        return goodsDetail == null ? 0 : goodsDetail.getGoodsPics().size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // Type 0 is the header and type 1 a picture row; onCreateViewHolder depends on these two
        // values.
        return position == 0 ? 0 : 1;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Dispatches on the holder class rather than the position. The header is always at
        // position 0, so bindPicture never receives 0.
        if (holder instanceof DetailViewHolder) {
            bindHeader((DetailViewHolder) holder);
        } else {
            bindPicture((PictureViewHolder) holder, position);
        }
    }

    @Override
    public void onClick(View v) {
        // Only the specification and attribute views register this listener; any other id falls
        // through with no effect.
        if (listener != null) {
            switch (v.getId()) {
                case R.id.tv_specification:
                    listener.onSpecificationClick();
                    break;
                case R.id.tv_attrs:
                    listener.onAttrsClick();
                    break;
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;

        switch (viewType) {
            case 0:
                holder = new DetailViewHolder(inflater.inflate(R.layout.item_detail, parent, false));
                break;
            case 1:
                holder = new PictureViewHolder(inflater.inflate(R.layout.item_goods_pic, parent, false));
                break;
            default:
                // Unreachable with the types getItemViewType returns.
                holder = null;
        }

        return holder;
    }


    /**
     * Holds every view of the header layout; the two nested lists keep their adapters across binds
     * of the same view.
     */
    private class DetailViewHolder extends RecyclerView.ViewHolder {
        private ConvenientBanner<String> banner;
        private TextView name;
        private TextView price;
        private TextView specification;
        private TextView attrs;
        private TextView introduce;
        private RecyclerView promotionList;
        private RatingBar ratingBar;
        private TextView rateStar;
        private TextView totalRateCount;
        private RecyclerView commentList;

        DetailViewHolder(View itemView) {

            super(itemView);
            // Unchecked cast; the banner carries one URL string per page.
            banner = (ConvenientBanner<String>) itemView.findViewById(R.id.banner_pics);
            name = (TextView) itemView.findViewById(R.id.tv_name);
            price = (TextView) itemView.findViewById(R.id.tv_price);
            specification = (TextView) itemView.findViewById(R.id.tv_specification);
            attrs = (TextView) itemView.findViewById(R.id.tv_attrs);
            introduce = (TextView) itemView.findViewById(R.id.tv_introduce);
            promotionList = (RecyclerView) itemView.findViewById(R.id.rv_promotion);
            ratingBar = (RatingBar) itemView.findViewById(R.id.rating_bar);
            rateStar = (TextView) itemView.findViewById(R.id.tv_rate_star);
            totalRateCount = (TextView) itemView.findViewById(R.id.tv_total_rate_count);
            commentList = (RecyclerView) itemView.findViewById(R.id.rv_comment);
        }
    }

    private class PictureViewHolder extends RecyclerView.ViewHolder {
        private ImageView imageView;

        PictureViewHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.image);
        }
    }

    /**
     * Builds one banner page. UpdateUI must run after createView, since it uses the imageView
     * field that createView sets.
     */
    private class BannerImageHolder implements Holder<String> {
        private ImageView imageView;


        @Override
        public View createView(Context context) {
            imageView = new ImageView(context);
            imageView.setImageResource(R.mipmap.place_holder);
            // The placeholder is shown centered on white before UpdateUI starts the load.
            imageView.setBackgroundColor(fragment.getContext().getResources().getColor(R.color.white));
            imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            return imageView;
        }

        @Override
        public void UpdateUI(Context context, final int position, String data) {
            // The tap reports the banner page index, not the adapter position, to onPictureClick.
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null)
                        listener.onPictureClick(position);
                }
            });
            ImageLoaderUtil.loadImageDefault(data, imageView, fragment.getActivity());
        }
    }

    /**
     * Callbacks for taps in the header; every call is skipped when the adapter got a null
     * listener.
     */
    public interface DetailListener {
        void onSpecificationClick();

        void onPictureClick(int position);

        void onAttrsClick();
    }
}
