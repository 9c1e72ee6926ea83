/*
 * Turns a PageInfo list of home-page modules into RecyclerView rows, one row for each entry in
 * getPageList. Each entry's module id becomes the view type. onCreateViewHolder maps that id to a
 * layout and a holder class. onBindViewHolder picks a bind method by holder class, and that method
 * casts the entry's real content to the matching PageContent type and fills the views. Tappable
 * views carry a link string under the R.string.url tag and share this adapter as their click
 * listener, so onClick is the one place where those links are opened through AppNavigator. The
 * goods-list module nests a second adapter whose cells tag an Integer goods id instead and handle
 * their own clicks.
 */
package com.bj.basi.shop.home;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bj.basi.shop.R;
import com.bj.basi.shop.baen.GoodsDetail;
import com.bj.basi.shop.baen.page.Content;
import com.bj.basi.shop.baen.page.Page;
import com.bj.basi.shop.baen.page.PageContent1;
import com.bj.basi.shop.baen.page.PageContent10;
import com.bj.basi.shop.baen.page.PageContent11;
import com.bj.basi.shop.baen.page.PageContent13;
import com.bj.basi.shop.baen.page.PageContent14;
import com.bj.basi.shop.baen.page.PageContent15;
import com.bj.basi.shop.baen.page.PageContent16;
import com.bj.basi.shop.baen.page.PageContent17;
import com.bj.basi.shop.baen.page.PageContent2;
import com.bj.basi.shop.baen.page.PageContent3;
import com.bj.basi.shop.baen.page.PageContent4;
import com.bj.basi.shop.baen.page.PageContent5;
import com.bj.basi.shop.baen.page.PageContent6;
import com.bj.basi.shop.baen.page.PageContent7;
import com.bj.basi.shop.baen.page.PageContent8;
import com.bj.basi.shop.baen.page.PageContent9;
import com.bj.basi.shop.baen.page.PageInfo;
import com.bj.basi.shop.common.helper.AppNavigator;
import com.bj.basi.shop.common.helper.ImageLoaderUtil;
import com.bj.basi.shop.widget.GridLayoutManagerPlus;
import com.bj.basi.shop.widget.MarqueeView;
import com.bj.common.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts both as the outer list adapter and as the click listener for every tagged view it binds.
 * The nested GoodsAdapter installs its own listener on its cells instead.
 */
public class HomeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {
    /**
     * Host activity. It is the context for every image load, the source of the banner's white
     * background colour and the starting point for every AppNavigator route opened from this list.
     */
    private Activity activity;
    /**
     * Created once from the activity and reused to inflate both the outer row layouts and the
     * nested goods cells.
     */
    private LayoutInflater inflater;

    /**
     * Current page data. It may be null, and then getItemCount reports no rows. It is replaced
     * through setPageInfo.
     */
    private PageInfo pageInfo;

    /**
     * The page info may be null here and supplied later through setPageInfo.
     */
    public HomeAdapter(Activity activity, PageInfo pageInfo) {
        this.activity = activity;
        inflater = LayoutInflater.from(activity);
        this.pageInfo = pageInfo;
    }

    /**
     * Builds the carousel for module 1. Every "min_thumbs/" segment is removed from each banner's
     * src, so "img/min_thumbs/a.jpg" becomes "img/a.jpg". The resulting URLs go to the
     * ConvenientBanner, whose holder creator makes a fresh BannerImageLoader for each page.
     */
    private void bindBanner(BannerHolder holder, int position) {
        // Kept final because the click listener below reads it later to turn a tapped page index
        // back into its Content.
        final List<Content> banners = ((PageContent1) pageInfo.getPageList().get(position).getRealContent()).getBannerImgItem();
        // The URL list is built in the same order as banners, so page index i in the carousel
        // shows banners.get(i).
        List<String> urls = new ArrayList<>(banners.size());
        for (int i = 0; i < banners.size(); i++) {
            // String.replace removes every occurrence of the segment, not only the first.
            urls.add(banners.get(i).getSrc().replace("min_thumbs/", ""));
        }
        // The two drawables in the int array are the indicator dots for the unselected and
        // selected pages.
        holder.banner.setPages(new com.bigkoo.convenientbanner.holder.CBViewHolderCreator() {
            @Override
            public BannerImageLoader createHolder() {
                return new BannerImageLoader();
            }
        }, urls).setPageIndicator(new int[]{R.mipmap.dot_normal, R.mipmap.dot_select});
        // The listener's position is the banner page index. It shadows the row position and
        // indexes the same banners list the URLs were built from, so a tap opens that banner's own
        // url.
        holder.banner.setOnItemClickListener(new com.bigkoo.convenientbanner.listener.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                AppNavigator.openRoute(activity, banners.get(position).getUrl());
            }
        });
        holder.banner.setPaddingAble(false);
        // Auto-turning every 5000 ms, looping and the dot indicator are each enabled only when
        // there are at least two banners. A single banner stays still and shows no dots.
        if (banners.size() > 1) holder.banner.startTurning(5000L);
        holder.banner.setCanLoop(banners.size() > 1);
        holder.banner.setPointViewVisible(banners.size() > 1);
    }

    /**
     * Fills a single-product row for module 10. The tip text comes from the text component, and
     * the image, title, subtitle and price come from the goods component. Every "min_" is removed
     * from the image src, so "p/min_x.jpg" loads "p/x.jpg".
     */
    private void bindProduct(ProductHolder holder, int position) {
        PageContent10 pageContent10 = (PageContent10) pageInfo.getPageList().get(position).getRealContent();
        holder.tipView.setText(pageContent10.getTextComp().getText());
        ImageLoaderUtil.loadImageNoCache(pageContent10.getGoodsComp().getSrc().replace("min_", ""), holder.imageView, activity);
        holder.titleView.setText(pageContent10.getGoodsComp().getTitle());
        holder.subTitleView.setText(pageContent10.getGoodsComp().getSubTitle());
        holder.priceView.setText(pageContent10.getGoodsComp().getPrice());
        // The whole row root is the tap target. Its String tag makes the shared onClick open the
        // goods component's URL.
        holder.root.setTag(R.string.url, pageContent10.getGoodsComp().getUrl());
        holder.root.setOnClickListener(this);
    }

    /**
     * Module 11 row. The title is wrapped in dashes, so the text "Hot" shows as "- Hot -". The
     * image src loses every "min_" before loading, and the image is tagged with the image
     * component's URL for the shared onClick.
     */
    private void bindTitleImage(TitleImageHolder holder, int position) {
        PageContent11 pageContent11 = (PageContent11) pageInfo.getPageList().get(position).getRealContent();
        holder.titleView.setText(String.format("- %s -", pageContent11.getTextComp().getText()));
        ImageLoaderUtil.loadImageNoCache(pageContent11.getImgComp().getSrc().replace("min_", ""), holder.imageView, activity);
        holder.imageView.setTag(R.string.url, pageContent11.getImgComp().getUrl());
        holder.imageView.setOnClickListener(this);
    }

    /**
     * Module 13 row. It binds exactly three goods in order to the name, price and image views.
     * Each image is tagged with its goods URL and routed through the shared onClick.
     */
    private void bindThreeGoods(ThreeGoodsHolder holder, int position) {
        PageContent13 pageContent13 = (PageContent13) pageInfo.getPageList().get(position).getRealContent();
        List<Content> goods = pageContent13.getGoodsItem();
        // With any other item count nothing is set, so a reused holder keeps whatever an earlier
        // bind put in its views.
        if (goods.size() == 3) {
            holder.nameOne.setText(goods.get(0).getTitle());
            holder.nameTwo.setText(goods.get(1).getTitle());
            holder.nameThree.setText(goods.get(2).getTitle());
            holder.priceOne.setText(goods.get(0).getPrice());
            holder.priceTwo.setText(goods.get(1).getPrice());
            holder.priceThree.setText(goods.get(2).getPrice());
            ImageLoaderUtil.loadImageNoCache(goods.get(0).getSrc(), holder.imageOne, activity);
            ImageLoaderUtil.loadImageNoCache(goods.get(1).getSrc(), holder.imageTwo, activity);
            ImageLoaderUtil.loadImageNoCache(goods.get(2).getSrc(), holder.imageThree, activity);
            holder.imageOne.setTag(R.string.url, goods.get(0).getUrl());
            holder.imageTwo.setTag(R.string.url, goods.get(1).getUrl());
            holder.imageThree.setTag(R.string.url, goods.get(2).getUrl());
            holder.imageOne.setOnClickListener(this);
            holder.imageTwo.setOnClickListener(this);
            holder.imageThree.setOnClickListener(this);
        }
    }

    /**
     * Module 14 row. The title comes from the PageContent14 text component, while the goods come
     * from the page entry's specifications, not from the real content.
     */
    private void bindGoodsList(GoodsListHolder holder, int position) {
        PageContent14 pageContent14 = (PageContent14) pageInfo.getPageList().get(position).getRealContent();
        List<GoodsDetail> goods = pageInfo.getPageList().get(position).getSpecifications();
        // A new GoodsAdapter and a two-column vertical GridLayoutManagerPlus are installed on
        // every bind, so the nested grid is rebuilt each time this row is bound or rebound.
        GoodsAdapter adapter = new GoodsAdapter(goods);
        holder.goodsList.setLayoutManager(new GridLayoutManagerPlus(activity, 2, GridLayoutManager.VERTICAL, false));
        holder.goodsList.setAdapter(adapter);
        holder.titleView.setText(pageContent14.getTextComp().getText());
    }

    /**
     * Sets the notices only while the marquee is not flipping. Rebinding a marquee that is already
     * running leaves its current notices and click listener in place rather than restarting it.
     */
    private void bindMarquee(MarqueeHolder holder, int position) {
        if (!holder.marqueeView.isFlipping()) {
            PageContent15 pageContent15 = (PageContent15) pageInfo.getPageList().get(position).getRealContent();
            // The text items of the PageContent15 become the notices the marquee cycles through.
            holder.marqueeView.showNotices(pageContent15.getTextItem());
            holder.marqueeView.setOnItemClickListener(new MarqueeView.OnNoticeClickListener() {
                @Override
                public void onItemClick(String obj) {
                    // Notices for which AppUtils.isEmpty is true open nothing. Any other notice
                    // string is handed to AppNavigator.openRoute as the route.
                    if (!AppUtils.isEmpty(obj)) {
                        AppNavigator.openRoute(activity, obj);
                    }
                }
            });
        }
    }

    /**
     * Module 16 row. It loads exactly three image items and tags each with its URL. This module
     * shows no text, and other counts leave the views untouched.
     */
    private void bindThreeImages(ThreeImageHolder holder, int position) {
        PageContent16 pageContent16 = (PageContent16) pageInfo.getPageList().get(position).getRealContent();
        List<Content> imgItems = pageContent16.getImgItem();
        if (imgItems.size() == 3) {
            ImageLoaderUtil.loadImageNoCache(imgItems.get(0).getSrc(), holder.imageOne, activity);
            ImageLoaderUtil.loadImageNoCache(imgItems.get(1).getSrc(), holder.imageTwo, activity);
            ImageLoaderUtil.loadImageNoCache(imgItems.get(2).getSrc(), holder.imageThree, activity);
            holder.imageOne.setTag(R.string.url, imgItems.get(0).getUrl());
            holder.imageTwo.setTag(R.string.url, imgItems.get(1).getUrl());
            holder.imageThree.setTag(R.string.url, imgItems.get(2).getUrl());
            holder.imageOne.setOnClickListener(this);
            holder.imageTwo.setOnClickListener(this);
            holder.imageThree.setOnClickListener(this);
        }
    }

    /**
     * Module 17 row. It works the same way as the three-image module but needs exactly four image
     * items.
     */
    private void bindFourImages(FourImageHolder holder, int position) {
        PageContent17 pageContent17 = (PageContent17) pageInfo.getPageList().get(position).getRealContent();
        List<Content> imgItems = pageContent17.getImgItem();
        if (imgItems.size() == 4) {
            ImageLoaderUtil.loadImageNoCache(imgItems.get(0).getSrc(), holder.imageOne, activity);
            ImageLoaderUtil.loadImageNoCache(imgItems.get(1).getSrc(), holder.imageTwo, activity);
            ImageLoaderUtil.loadImageNoCache(imgItems.get(2).getSrc(), holder.imageThree, activity);
            ImageLoaderUtil.loadImageNoCache(imgItems.get(3).getSrc(), holder.imageFour, activity);
            holder.imageOne.setTag(R.string.url, imgItems.get(0).getUrl());
            holder.imageTwo.setTag(R.string.url, imgItems.get(1).getUrl());
            holder.imageThree.setTag(R.string.url, imgItems.get(2).getUrl());
            holder.imageFour.setTag(R.string.url, imgItems.get(3).getUrl());
            holder.imageOne.setOnClickListener(this);
            holder.imageTwo.setOnClickListener(this);
            holder.imageThree.setOnClickListener(this);
            holder.imageFour.setOnClickListener(this);
        }
    }

    /**
     * Module 2 row, and also the row for any module id the create switch doesn't list, because
     * those rows are given a SingleImageHolder. The src loses every "min_thumbs/" segment and the
     * image links to the content's URL.
     */
    private void bindSingleImage(SingleImageHolder holder, int position) {
        PageContent2 pageContent2 = (PageContent2) pageInfo.getPageList().get(position).getRealContent();
        Content content = pageContent2.getContent();
        ImageLoaderUtil.loadImageNoCache(content.getSrc().replace("min_thumbs/", ""), holder.imageView, activity);
        holder.imageView.setTag(R.string.url, content.getUrl());
        holder.imageView.setOnClickListener(this);
    }

    /**
     * Module 3 four-slot navigation grid. Titles are set, icons are loaded circle-cropped through
     * loadCircleImage and the icons themselves are the tap targets. It binds only when exactly
     * four items are present.
     */
    private void bindNavGrid(NavGridHolder holder, int position) {
        PageContent3 pageContent3 = (PageContent3) pageInfo.getPageList().get(position).getRealContent();
        List<Content> contents = pageContent3.getImgNavitationItem();
        if (contents.size() == 4) {
            holder.title1.setText(contents.get(0).getTitle());
            holder.title2.setText(contents.get(1).getTitle());
            holder.title3.setText(contents.get(2).getTitle());
            holder.title4.setText(contents.get(3).getTitle());
            ImageLoaderUtil.loadCircleImage(contents.get(0).getSrc(), holder.image1, activity);
            ImageLoaderUtil.loadCircleImage(contents.get(1).getSrc(), holder.image2, activity);
            ImageLoaderUtil.loadCircleImage(contents.get(2).getSrc(), holder.image3, activity);
            ImageLoaderUtil.loadCircleImage(contents.get(3).getSrc(), holder.image4, activity);
            holder.image1.setTag(R.string.url, contents.get(0).getUrl());
            holder.image2.setTag(R.string.url, contents.get(1).getUrl());
            holder.image3.setTag(R.string.url, contents.get(2).getUrl());
            holder.image4.setTag(R.string.url, contents.get(3).getUrl());
            holder.image1.setOnClickListener(this);
            holder.image2.setOnClickListener(this);
            holder.image3.setOnClickListener(this);
            holder.image4.setOnClickListener(this);
        }
    }

    /**
     * Module 4 grid. It works like bindNavGrid, but the tag and click listener go on the container
     * views v_1 to v_4 instead of the icons, so the tap area of each slot is its whole container.
     */
    private void bindNavGridViews(NavGridViewHolder holder, int position) {
        PageContent4 pageContent4 = (PageContent4) pageInfo.getPageList().get(position).getRealContent();
        List<Content> contents = pageContent4.getImgNavitationItem();
        if (contents.size() == 4) {
            holder.title1.setText(contents.get(0).getTitle());
            holder.title2.setText(contents.get(1).getTitle());
            holder.title3.setText(contents.get(2).getTitle());
            holder.title4.setText(contents.get(3).getTitle());
            ImageLoaderUtil.loadCircleImage(contents.get(0).getSrc(), holder.image1, activity);
            ImageLoaderUtil.loadCircleImage(contents.get(1).getSrc(), holder.image2, activity);
            ImageLoaderUtil.loadCircleImage(contents.get(2).getSrc(), holder.image3, activity);
            ImageLoaderUtil.loadCircleImage(contents.get(3).getSrc(), holder.image4, activity);
            holder.view1.setTag(R.string.url, contents.get(0).getUrl());
            holder.view2.setTag(R.string.url, contents.get(1).getUrl());
            holder.view3.setTag(R.string.url, contents.get(2).getUrl());
            holder.view4.setTag(R.string.url, contents.get(3).getUrl());
            holder.view1.setOnClickListener(this);
            holder.view2.setOnClickListener(this);
            holder.view3.setOnClickListener(this);
            holder.view4.setOnClickListener(this);
        }
    }

    /**
     * Module 5 grid. Icons load with loadImageNoCache and keep their own shape, with no circle
     * crop. The icons are the tap targets and exactly four items are required.
     */
    private void bindNavGridTitle(NavGridTitleHolder holder, int position) {
        PageContent5 pageContent5 = (PageContent5) pageInfo.getPageList().get(position).getRealContent();
        List<Content> contents = pageContent5.getImgNavitationItem();
        if (contents.size() == 4) {
            holder.title1.setText(contents.get(0).getTitle());
            holder.title2.setText(contents.get(1).getTitle());
            holder.title3.setText(contents.get(2).getTitle());
            holder.title4.setText(contents.get(3).getTitle());
            ImageLoaderUtil.loadImageNoCache(contents.get(0).getSrc(), holder.image1, activity);
            ImageLoaderUtil.loadImageNoCache(contents.get(1).getSrc(), holder.image2, activity);
            ImageLoaderUtil.loadImageNoCache(contents.get(2).getSrc(), holder.image3, activity);
            ImageLoaderUtil.loadImageNoCache(contents.get(3).getSrc(), holder.image4, activity);
            holder.image1.setTag(R.string.url, contents.get(0).getUrl());
            holder.image2.setTag(R.string.url, contents.get(1).getUrl());
            holder.image3.setTag(R.string.url, contents.get(2).getUrl());
            holder.image4.setTag(R.string.url, contents.get(3).getUrl());
            holder.image1.setOnClickListener(this);
            holder.image2.setOnClickListener(this);
            holder.image3.setOnClickListener(this);
            holder.image4.setOnClickListener(this);
        }
    }

    /**
     * Module 6 grid. Icons load through loadRoundedImage and are the tap targets. Exactly four
     * items are required.
     */
    private void bindNavGridAlt(NavGridAltHolder holder, int position) {
        PageContent6 pageContent6 = (PageContent6) pageInfo.getPageList().get(position).getRealContent();
        List<Content> contents = pageContent6.getImgNavitationItem();
        if (contents.size() == 4) {
            holder.title1.setText(contents.get(0).getTitle());
            holder.title2.setText(contents.get(1).getTitle());
            holder.title3.setText(contents.get(2).getTitle());
            holder.title4.setText(contents.get(3).getTitle());
            ImageLoaderUtil.loadRoundedImage(contents.get(0).getSrc(), holder.image1, activity);
            ImageLoaderUtil.loadRoundedImage(contents.get(1).getSrc(), holder.image2, activity);
            ImageLoaderUtil.loadRoundedImage(contents.get(2).getSrc(), holder.image3, activity);
            ImageLoaderUtil.loadRoundedImage(contents.get(3).getSrc(), holder.image4, activity);
            holder.image1.setTag(R.string.url, contents.get(0).getUrl());
            holder.image2.setTag(R.string.url, contents.get(1).getUrl());
            holder.image3.setTag(R.string.url, contents.get(2).getUrl());
            holder.image4.setTag(R.string.url, contents.get(3).getUrl());
            holder.image1.setOnClickListener(this);
            holder.image2.setOnClickListener(this);
            holder.image3.setOnClickListener(this);
            holder.image4.setOnClickListener(this);
        }
    }

    /**
     * Module 7 shows two side-by-side cards, each with a title, subtitle and circle-cropped image.
     * The card roots, not the images, carry the URLs. It binds only when exactly two items are
     * present.
     */
    private void bindTwoImageTitle(TwoImageTitleHolder holder, int position) {
        PageContent7 pageContent7 = (PageContent7) pageInfo.getPageList().get(position).getRealContent();
        List<Content> contents = pageContent7.getImgAndTitleCompList();
        if (contents.size() == 2) {
            holder.title1.setText(contents.get(0).getTitle());
            holder.title2.setText(contents.get(1).getTitle());
            holder.subTitle1.setText(contents.get(0).getSubTitle());
            holder.subTitle2.setText(contents.get(1).getSubTitle());
            ImageLoaderUtil.loadCircleImage(contents.get(0).getSrc(), holder.image1, activity);
            ImageLoaderUtil.loadCircleImage(contents.get(1).getSrc(), holder.image2, activity);
            holder.root1.setTag(R.string.url, contents.get(0).getUrl());
            holder.root2.setTag(R.string.url, contents.get(1).getUrl());
            holder.root1.setOnClickListener(this);
            holder.root2.setOnClickListener(this);
        }
    }

    /**
     * Module 8. The four left items fill image1 to image4, the single right item fills image5, and
     * a title is set. It needs exactly four left items and a non-null right item. Otherwise
     * nothing, including the title, is set.
     */
    private void bindFiveImages(FiveImageHolder holder, int position) {
        PageContent8 pageContent8 = (PageContent8) pageInfo.getPageList().get(position).getRealContent();
        List<Content> left = pageContent8.getLeftItem();
        Content right = pageContent8.getRightItem();
        if (left.size() == 4 && right != null) {
            ImageLoaderUtil.loadImageNoCache(left.get(0).getSrc(), holder.image1, activity);
            ImageLoaderUtil.loadImageNoCache(left.get(1).getSrc(), holder.image2, activity);
            ImageLoaderUtil.loadImageNoCache(left.get(2).getSrc(), holder.image3, activity);
            ImageLoaderUtil.loadImageNoCache(left.get(3).getSrc(), holder.image4, activity);
            ImageLoaderUtil.loadImageNoCache(right.getSrc(), holder.image5, activity);
            holder.titleView.setText(pageContent8.getTextComp().getText());
            holder.image1.setTag(R.string.url, left.get(0).getUrl());
            holder.image2.setTag(R.string.url, left.get(1).getUrl());
            holder.image3.setTag(R.string.url, left.get(2).getUrl());
            holder.image4.setTag(R.string.url, left.get(3).getUrl());
            holder.image5.setTag(R.string.url, right.getUrl());
            holder.image1.setOnClickListener(this);
            holder.image2.setOnClickListener(this);
            holder.image3.setOnClickListener(this);
            holder.image4.setOnClickListener(this);
            holder.image5.setOnClickListener(this);
        }
    }

    /**
     * Module 9. The two left items fill image1 and image2, and the right item fills image3. The
     * title is set last, inside the guard. It needs exactly two left items and a non-null right
     * item.
     */
    private void bindThreeImageTitle(ThreeImageTitleHolder holder, int position) {
        PageContent9 pageContent9 = (PageContent9) pageInfo.getPageList().get(position).getRealContent();
        List<Content> left = pageContent9.getLeftItem();
        Content right = pageContent9.getRightItem();
        if (left.size() == 2 && right != null) {
            ImageLoaderUtil.loadImageNoCache(left.get(0).getSrc(), holder.image1, activity);
            ImageLoaderUtil.loadImageNoCache(left.get(1).getSrc(), holder.image2, activity);
            ImageLoaderUtil.loadImageNoCache(right.getSrc(), holder.image3, activity);
            holder.image1.setTag(R.string.url, left.get(0).getUrl());
            holder.image2.setTag(R.string.url, left.get(1).getUrl());
            holder.image3.setTag(R.string.url, right.getUrl());
            holder.image1.setOnClickListener(this);
            holder.image2.setOnClickListener(this);
            holder.image3.setOnClickListener(this);
            holder.titleView.setText(pageContent9.getTextComp().getText());
        }
    }

    /**
     * Swaps the data and rebinds every visible row. Passing null empties the list, since
     * getItemCount then reports zero rows.
     */
    public void setPageInfo(PageInfo pageInfo) {
        this.pageInfo = pageInfo;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // A null pageInfo gives an empty list. Otherwise there is one row for each page entry,
        // whatever its module id.
        return pageInfo == null ? 0 : pageInfo.getPageList().size();
    }

    @Override
    public int getItemViewType(int position) {
        // The module id doubles as the view type, so it must match a case in onCreateViewHolder to
        // get its own layout. RecyclerView only asks for positions below getItemCount, so pageInfo
        // is non-null whenever this runs.
        return pageInfo.getPageList().get(position).getModuleId();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Dispatches by holder class rather than by view type. Every holder class here extends
        // ViewHolder directly, so at most one instanceof test can match and the order of the tests
        // does not change the result. A holder of any other class is left unbound.
        if (holder instanceof BannerHolder)
            this.bindBanner((BannerHolder) holder, position);
        else if (holder instanceof SingleImageHolder)
            this.bindSingleImage((SingleImageHolder) holder, position);
        else if (holder instanceof NavGridHolder)
            this.bindNavGrid((NavGridHolder) holder, position);
        else if (holder instanceof NavGridViewHolder)
            this.bindNavGridViews((NavGridViewHolder) holder, position);
        else if (holder instanceof NavGridTitleHolder)
            this.bindNavGridTitle((NavGridTitleHolder) holder, position);
        else if (holder instanceof NavGridAltHolder)
            this.bindNavGridAlt((NavGridAltHolder) holder, position);
        else if (holder instanceof TwoImageTitleHolder)
            this.bindTwoImageTitle((TwoImageTitleHolder) holder, position);
        else if (holder instanceof FiveImageHolder)
            this.bindFiveImages((FiveImageHolder) holder, position);
        else if (holder instanceof ThreeImageTitleHolder)
            this.bindThreeImageTitle((ThreeImageTitleHolder) holder, position);
        else if (holder instanceof ProductHolder)
            this.bindProduct((ProductHolder) holder, position);
        else if (holder instanceof TitleImageHolder)
            this.bindTitleImage((TitleImageHolder) holder, position);
        else if (holder instanceof ThreeGoodsHolder)
            this.bindThreeGoods((ThreeGoodsHolder) holder, position);
        else if (holder instanceof GoodsListHolder)
            this.bindGoodsList((GoodsListHolder) holder, position);
        else if (holder instanceof MarqueeHolder)
            this.bindMarquee((MarqueeHolder) holder, position);
        else if (holder instanceof ThreeImageHolder)
            this.bindThreeImages((ThreeImageHolder) holder, position);
        else if (holder instanceof FourImageHolder)
            this.bindFourImages((FourImageHolder) holder, position);

    }

    /**
     * Shared handler for every view this adapter tagged. Only a String stored under R.string.url
     * is opened as a route. A null tag or a tag of another type, such as the Integer goods ids of
     * the nested grid, does nothing.
     */
    @Override
    public void onClick(View v) {
        if (v.getTag(R.string.url) != null &&
                v.getTag(R.string.url) instanceof String) {
            String url = (String) v.getTag(R.string.url);
            AppNavigator.openRoute(activity, url);
        }
    }

    /**
     * Inflates each row without attaching it to the parent, so RecyclerView can add it itself.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        // Maps the module id to the layout item_home_N and the matching holder class. There is no
        // case 12. That id and any other unlisted one fall to default and get the module 2 layout
        // and holder.
        switch (viewType) {
            case 1:
                holder = new BannerHolder(inflater.inflate(R.layout.item_home_1, parent, false));
                break;
            case 2:
                holder = new SingleImageHolder(inflater.inflate(R.layout.item_home_2, parent, false));
                break;
            case 3:
                holder = new NavGridHolder(inflater.inflate(R.layout.item_home_3, parent, false));
                break;
            case 4:
                holder = new NavGridViewHolder(inflater.inflate(R.layout.item_home_4, parent, false));
                break;
            case 5:
                holder = new NavGridTitleHolder(inflater.inflate(R.layout.item_home_5, parent, false));
                break;
            case 6:
                holder = new NavGridAltHolder(inflater.inflate(R.layout.item_home_6, parent, false));
                break;
            case 7:
                holder = new TwoImageTitleHolder(inflater.inflate(R.layout.item_home_7, parent, false));
                break;
            case 8:
                holder = new FiveImageHolder(inflater.inflate(R.layout.item_home_8, parent, false));
                break;
            case 9:
                holder = new ThreeImageTitleHolder(inflater.inflate(R.layout.item_home_9, parent, false));
                break;
            case 10:
                holder = new ProductHolder(inflater.inflate(R.layout.item_home_10, parent, false));
                break;
            case 11:
                holder = new TitleImageHolder(inflater.inflate(R.layout.item_home_11, parent, false));
                break;
            case 13:
                holder = new ThreeGoodsHolder(inflater.inflate(R.layout.item_home_13, parent, false));
                break;
            case 14:
                holder = new GoodsListHolder(inflater.inflate(R.layout.item_home_14, parent, false));
                break;
            case 15:
                holder = new MarqueeHolder(inflater.inflate(R.layout.item_home_15, parent, false));
                break;
            case 16:
                holder = new ThreeImageHolder(inflater.inflate(R.layout.item_home_16, parent, false));
                break;
            case 17:
                holder = new FourImageHolder(inflater.inflate(R.layout.item_home_17, parent, false));
                break;
            default:
                holder = new SingleImageHolder(inflater.inflate(R.layout.item_home_2, parent, false));
                break;
        }
        return holder;
    }

    /**
     * Module 1 holder wrapping the ConvenientBanner carousel. It is an inner class but reads no
     * outer state.
     */
    private class BannerHolder extends RecyclerView.ViewHolder {
        private ConvenientBanner banner;

        BannerHolder(View itemView) {
            super(itemView);
            banner = (ConvenientBanner) itemView.findViewById(R.id.banner);
            // height follows the measured width at a fixed aspect ratio
            banner.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    // Removing the listener first makes this run only on the first pre-draw. The
                    // height is set once per holder and kept when the holder is reused for another
                    // position.
                    banner.getViewTreeObserver().removeOnPreDrawListener(this);
                    // For a measured width of 1080 px, 1080 / 2.232 = 483.87, which the int cast
                    // truncates to 483 px.
                    int height = (int) (banner.getMeasuredWidth() / 2.232);
                    ViewGroup.LayoutParams lp = banner.getLayoutParams();
                    lp.height = height;
                    banner.setLayoutParams(lp);
                    // Returning true lets the current frame go ahead and draw with the new layout
                    // params queued.
                    return true;
                }
            });
        }
    }

    /**
     * Renders one carousel page. The banner's holder creator makes one instance for each page.
     * createView builds the ImageView and keeps it in the field, and UpdateUI later loads into
     * that same view. It is inner so it can reach the adapter's activity.
     */
    private class BannerImageLoader implements com.bigkoo.convenientbanner.holder.Holder<String> {
        private ImageView imageView;

        @Override
        public View createView(Context context) {
            imageView = new ImageView(context);
            // The page is painted white behind the loaded image.
            imageView.setBackgroundColor(activity.getResources().getColor(R.color.white));
            return imageView;
        }

        @Override
        public void UpdateUI(Context context, int position, String data) {
            // data is one of the cleaned URLs that bindBanner built, the one for this page
            // position.
            ImageLoaderUtil.loadImageNoCache(data, imageView, activity);
        }
    }

    /**
     * Holder for module 2 and for unlisted module ids. Its image height is fixed once from its
     * first measured width, in the same way as the banner.
     */
    private static class SingleImageHolder extends RecyclerView.ViewHolder {
        private ImageView imageView;

        SingleImageHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.iv_ad);
            imageView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    imageView.getViewTreeObserver().removeOnPreDrawListener(this);
                    // For a width of 1080 px, 1080 / 2.43 = 444.44, so the image becomes 444 px
                    // tall.
                    int height = (int) (imageView.getMeasuredWidth() / 2.43);
                    ViewGroup.LayoutParams lp = imageView.getLayoutParams();
                    lp.height = height;
                    imageView.setLayoutParams(lp);
                    return true;
                }
            });
        }
    }

    /**
     * Module 3 holder with four icons and four titles, looked up by id in item_home_3.
     */
    private static class NavGridHolder extends RecyclerView.ViewHolder {
        private ImageView image1;
        private ImageView image2;
        private ImageView image3;
        private ImageView image4;

        private TextView title1;
        private TextView title2;
        private TextView title3;
        private TextView title4;

        NavGridHolder(View itemView) {
            super(itemView);
            image1 = (ImageView) itemView.findViewById(R.id.iv_pic_1);
            image2 = (ImageView) itemView.findViewById(R.id.iv_pic_2);
            image3 = (ImageView) itemView.findViewById(R.id.iv_pic_3);
            image4 = (ImageView) itemView.findViewById(R.id.iv_pic_4);

            title1 = (TextView) itemView.findViewById(R.id.tv_title_1);
            title2 = (TextView) itemView.findViewById(R.id.tv_title_2);
            title3 = (TextView) itemView.findViewById(R.id.tv_title_3);
            title4 = (TextView) itemView.findViewById(R.id.tv_title_4);
        }
    }

    /**
     * Module 5 holder. It uses the same view ids as NavGridHolder but is inflated from its own
     * layout.
     */
    private static class NavGridTitleHolder extends RecyclerView.ViewHolder {
        private ImageView image1;
        private ImageView image2;
        private ImageView image3;
        private ImageView image4;

        private TextView title1;
        private TextView title2;
        private TextView title3;
        private TextView title4;

        NavGridTitleHolder(View itemView) {
            super(itemView);
            image1 = (ImageView) itemView.findViewById(R.id.iv_pic_1);
            image2 = (ImageView) itemView.findViewById(R.id.iv_pic_2);
            image3 = (ImageView) itemView.findViewById(R.id.iv_pic_3);
            image4 = (ImageView) itemView.findViewById(R.id.iv_pic_4);

            title1 = (TextView) itemView.findViewById(R.id.tv_title_1);
            title2 = (TextView) itemView.findViewById(R.id.tv_title_2);
            title3 = (TextView) itemView.findViewById(R.id.tv_title_3);
            title4 = (TextView) itemView.findViewById(R.id.tv_title_4);
        }
    }

    /**
     * Module 4 holder. Besides icons and titles it keeps the containers v_1 to v_4, which
     * bindNavGridViews makes clickable.
     */
    private static class NavGridViewHolder extends RecyclerView.ViewHolder {
        private ImageView image1;
        private ImageView image2;
        private ImageView image3;
        private ImageView image4;

        private View view1;
        private View view2;
        private View view3;
        private View view4;

        private TextView title1;
        private TextView title2;
        private TextView title3;
        private TextView title4;

        NavGridViewHolder(View itemView) {
            super(itemView);
            image1 = (ImageView) itemView.findViewById(R.id.iv_pic_1);
            image2 = (ImageView) itemView.findViewById(R.id.iv_pic_2);
            image3 = (ImageView) itemView.findViewById(R.id.iv_pic_3);
            image4 = (ImageView) itemView.findViewById(R.id.iv_pic_4);

            view1 = itemView.findViewById(R.id.v_1);
            view2 = itemView.findViewById(R.id.v_2);
            view3 = itemView.findViewById(R.id.v_3);
            view4 = itemView.findViewById(R.id.v_4);

            title1 = (TextView) itemView.findViewById(R.id.tv_title_1);
            title2 = (TextView) itemView.findViewById(R.id.tv_title_2);
            title3 = (TextView) itemView.findViewById(R.id.tv_title_3);
            title4 = (TextView) itemView.findViewById(R.id.tv_title_4);
        }
    }

    /**
     * Module 6 holder, with the same icon and title ids as the other four-slot grids.
     */
    private static class NavGridAltHolder extends RecyclerView.ViewHolder {
        private ImageView image1;
        private ImageView image2;
        private ImageView image3;
        private ImageView image4;

        private TextView title1;
        private TextView title2;
        private TextView title3;
        private TextView title4;

        NavGridAltHolder(View itemView) {
            super(itemView);
            image1 = (ImageView) itemView.findViewById(R.id.iv_pic_1);
            image2 = (ImageView) itemView.findViewById(R.id.iv_pic_2);
            image3 = (ImageView) itemView.findViewById(R.id.iv_pic_3);
            image4 = (ImageView) itemView.findViewById(R.id.iv_pic_4);

            title1 = (TextView) itemView.findViewById(R.id.tv_title_1);
            title2 = (TextView) itemView.findViewById(R.id.tv_title_2);
            title3 = (TextView) itemView.findViewById(R.id.tv_title_3);
            title4 = (TextView) itemView.findViewById(R.id.tv_title_4);
        }
    }

    /**
     * Module 7 holder. root1 and root2 are the card containers that receive the URL tags and
     * clicks.
     */
    private static class TwoImageTitleHolder extends RecyclerView.ViewHolder {
        private View root1;
        private View root2;

        private ImageView image1;
        private ImageView image2;

        private TextView title1;
        private TextView title2;
        private TextView subTitle1;
        private TextView subTitle2;

        TwoImageTitleHolder(View itemView) {
            super(itemView);
            root1 = itemView.findViewById(R.id.root1);
            root2 = itemView.findViewById(R.id.root2);
            image1 = (ImageView) itemView.findViewById(R.id.iv_pic_1);
            image2 = (ImageView) itemView.findViewById(R.id.iv_pic_2);

            title1 = (TextView) itemView.findViewById(R.id.tv_title_1);
            title2 = (TextView) itemView.findViewById(R.id.tv_title_2);
            subTitle1 = (TextView) itemView.findViewById(R.id.tv_sub_title_1);
            subTitle2 = (TextView) itemView.findViewById(R.id.tv_sub_title_2);
        }
    }

    /**
     * Module 8 holder. It has four images for the left items, image5 for the right item and a
     * single title.
     */
    private static class FiveImageHolder extends RecyclerView.ViewHolder {
        private ImageView image1;
        private ImageView image2;
        private ImageView image3;
        private ImageView image4;
        private ImageView image5;

        private TextView titleView;

        FiveImageHolder(View itemView) {
            super(itemView);
            image1 = (ImageView) itemView.findViewById(R.id.iv_pic_1);
            image2 = (ImageView) itemView.findViewById(R.id.iv_pic_2);
            image3 = (ImageView) itemView.findViewById(R.id.iv_pic_3);
            image4 = (ImageView) itemView.findViewById(R.id.iv_pic_4);
            image5 = (ImageView) itemView.findViewById(R.id.iv_pic_5);

            titleView = (TextView) itemView.findViewById(R.id.tv_title);
        }
    }

    /**
     * Module 9 holder with two left images, one right image and a title.
     */
    private static class ThreeImageTitleHolder extends RecyclerView.ViewHolder {

        private ImageView image1;
        private ImageView image2;
        private ImageView image3;
        private TextView titleView;

        ThreeImageTitleHolder(View itemView) {
            super(itemView);

            titleView = (TextView) itemView.findViewById(R.id.tv_title);
            image1 = (ImageView) itemView.findViewById(R.id.iv_pic_1);
            image2 = (ImageView) itemView.findViewById(R.id.iv_pic_2);
            image3 = (ImageView) itemView.findViewById(R.id.iv_pic_3);
        }
    }

    /**
     * Module 10 holder. root is the tap target for the whole product row, and the image height is
     * set once from its width.
     */
    private static class ProductHolder extends RecyclerView.ViewHolder {
        private View root;
        private TextView tipView;
        private ImageView imageView;
        private TextView titleView;
        private TextView subTitleView;
        private TextView priceView;

        ProductHolder(View itemView) {
            super(itemView);
            root = itemView.findViewById(R.id.root);
            tipView = (TextView) itemView.findViewById(R.id.tv_tip);
            imageView = (ImageView) itemView.findViewById(R.id.iv_pic);
            titleView = (TextView) itemView.findViewById(R.id.tv_title);
            subTitleView = (TextView) itemView.findViewById(R.id.tv_sub_title);
            priceView = (TextView) itemView.findViewById(R.id.tv_price);
            imageView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    imageView.getViewTreeObserver().removeOnPreDrawListener(this);
                    // For a width of 1080 px, 1080 / 2.07 = 521.7, so the image becomes 521 px
                    // tall.
                    int height = (int) (imageView.getMeasuredWidth() / 2.07);
                    ViewGroup.LayoutParams lp = imageView.getLayoutParams();
                    lp.height = height;
                    imageView.setLayoutParams(lp);
                    return true;
                }
            });
        }
    }

    /**
     * Module 11 holder. It pairs a title with an image whose height is set once from its width.
     */
    private static class TitleImageHolder extends RecyclerView.ViewHolder {
        private TextView titleView;
        private ImageView imageView;

        TitleImageHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.tv_title);
            imageView = (ImageView) itemView.findViewById(R.id.iv_pic);
            imageView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    imageView.getViewTreeObserver().removeOnPreDrawListener(this);
                    // For a width of 1080 px, 1080 / 2.23 = 484.3, so the image becomes 484 px
                    // tall.
                    int height = (int) (imageView.getMeasuredWidth() / 2.23);
                    ViewGroup.LayoutParams lp = imageView.getLayoutParams();
                    lp.height = height;
                    imageView.setLayoutParams(lp);
                    return true;
                }
            });
        }
    }

    /**
     * Module 13 holder with a name, price and image for each of three goods, in the order
     * bindThreeGoods fills them.
     */
    private static class ThreeGoodsHolder extends RecyclerView.ViewHolder {
        private TextView nameOne;
        private TextView nameTwo;
        private TextView nameThree;
        private TextView priceOne;
        private TextView priceTwo;
        private TextView priceThree;
        private ImageView imageOne;
        private ImageView imageTwo;
        private ImageView imageThree;

        ThreeGoodsHolder(View itemView) {
            super(itemView);
            nameOne = (TextView) itemView.findViewById(R.id.tv_name_1);
            nameTwo = (TextView) itemView.findViewById(R.id.tv_name_2);
            nameThree = (TextView) itemView.findViewById(R.id.tv_name_3);
            priceOne = (TextView) itemView.findViewById(R.id.tv_price_1);
            priceTwo = (TextView) itemView.findViewById(R.id.tv_price_2);
            priceThree = (TextView) itemView.findViewById(R.id.tv_price_3);
            imageOne = (ImageView) itemView.findViewById(R.id.iv_pic_1);
            imageTwo = (ImageView) itemView.findViewById(R.id.iv_pic_2);
            imageThree = (ImageView) itemView.findViewById(R.id.iv_pic_3);
        }
    }

    /**
     * Module 14 holder. It holds the title and the nested RecyclerView that bindGoodsList gives a
     * new adapter on every bind.
     */
    private static class GoodsListHolder extends RecyclerView.ViewHolder {
        private TextView titleView;
        private RecyclerView goodsList;

        GoodsListHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.tv_title);
            goodsList = (RecyclerView) itemView.findViewById(R.id.rv_goods);
        }
    }

    /**
     * Module 15 holder for the MarqueeView, whose flipping state bindMarquee checks before setting
     * notices.
     */
    private static class MarqueeHolder extends RecyclerView.ViewHolder {
        private MarqueeView marqueeView;

        MarqueeHolder(View itemView) {
            super(itemView);
            marqueeView = (MarqueeView) itemView.findViewById(R.id.mv_news);
        }
    }

    /**
     * Module 16 holder with three images and no text.
     */
    private static class ThreeImageHolder extends RecyclerView.ViewHolder {
        private ImageView imageOne;
        private ImageView imageTwo;
        private ImageView imageThree;

        ThreeImageHolder(View itemView) {
            super(itemView);
            imageOne = (ImageView) itemView.findViewById(R.id.iv_pic_1);
            imageTwo = (ImageView) itemView.findViewById(R.id.iv_pic_2);
            imageThree = (ImageView) itemView.findViewById(R.id.iv_pic_3);
        }
    }

    /**
     * Module 17 holder with four images and no text.
     */
    private static class FourImageHolder extends RecyclerView.ViewHolder {
        private ImageView imageOne;
        private ImageView imageTwo;
        private ImageView imageThree;
        private ImageView imageFour;

        FourImageHolder(View itemView) {
            super(itemView);
            imageOne = (ImageView) itemView.findViewById(R.id.iv_pic_1);
            imageTwo = (ImageView) itemView.findViewById(R.id.iv_pic_2);
            imageThree = (ImageView) itemView.findViewById(R.id.iv_pic_3);
            imageFour = (ImageView) itemView.findViewById(R.id.iv_pic_4);
        }
    }

    /**
     * Cell of the nested goods grid, inflated from item_home_14_goods_detail.
     */
    private static class GoodsItemHolder extends RecyclerView.ViewHolder {

        private ImageView imageView;
        private TextView nameView;
        private TextView priceView;

        GoodsItemHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.iv_pic);
            nameView = (TextView) itemView.findViewById(R.id.tv_name);
            priceView = (TextView) itemView.findViewById(R.id.tv_price);
        }
    }

    /**
     * Adapter for the nested goods grid, with a single cell type. It is inner so it can use the
     * outer inflater and activity. Its cells tag an Integer goods id rather than a URL string, so
     * it handles its own clicks instead of using the outer onClick.
     */
    private class GoodsAdapter extends RecyclerView.Adapter implements View.OnClickListener {

        private List<GoodsDetail> goods;

        GoodsAdapter(List<GoodsDetail> goods) {
            this.goods = goods;
        }

        /**
         * Called only from onCreateViewHolder. viewType is not used because every cell shares one
         * layout.
         */
        public GoodsItemHolder createHolder(ViewGroup parent, int viewType) {
            return new GoodsItemHolder(inflater.inflate(R.layout.item_home_14_goods_detail, parent, false));
        }

        /**
         * Shows the goods picture and name. The price is "$ " followed by the result of
         * AppUtils.divideByHundred applied to the current price.
         */
        public void bindHolder(GoodsItemHolder holder, int position) {
            GoodsDetail detail = goods.get(position);
            ImageLoaderUtil.loadImageNoCache(detail.getGoods().getPicture(), holder.imageView, activity);
            holder.nameView.setText(detail.getGoods().getGoodsName());
            holder.priceView.setText(String.format("$ %s", AppUtils.divideByHundred(detail.getCurrentPrice())));
            // The goods id goes under the same R.string.url key the outer adapter uses, but as a
            // non-String value, which only this adapter's onClick acts on.
            holder.imageView.setTag(R.string.url, detail.getGoodsId());
            holder.imageView.setOnClickListener(this);
        }

        @Override
        public int getItemCount() {
            // A null goods list gives an empty grid instead of failing.
            return goods == null ? 0 : goods.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // The cast holds because onCreateViewHolder only ever creates GoodsItemHolder cells.
            bindHolder((GoodsItemHolder) holder, position);
        }

        @Override
        public void onClick(View v) {
            // Only Integer tags are handled. The id is converted to its decimal string and opened
            // through the route code "goodsUrl".
            if (v.getTag(R.string.url) != null &&
                    v.getTag(R.string.url) instanceof Integer) {
                Integer goodsId = (Integer) v.getTag(R.string.url);
                AppNavigator.openRouteByCode(activity, "goodsUrl", String.valueOf(goodsId));
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Delegates to createHolder, so every cell gets the goods-detail layout whatever the
            // view type.
            return createHolder(parent, viewType);
        }
    }
}
