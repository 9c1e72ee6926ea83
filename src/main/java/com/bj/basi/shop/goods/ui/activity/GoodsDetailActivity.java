/*
 * Shows a product's detail and its reviews in two tabbed pages, with share, consult, add-to-cart
 * and buy actions. The goodsId extra is parsed to an int and handed to both fragments.
 * getGoodsDetail reads the detail back from the detail page at index 0 and returns null until it
 * has loaded. Buy and add-to-cart are delegated to that fragment, while setGoodsDetail forwards a
 * detail to the review page at index 1. Sharing first validates a ShareContent and stores it in a
 * field, then shows a dialog whose buttons send that stored content to WeChat through ShareSDK.
 */
package com.bj.basi.shop.goods.ui.activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.bj.basi.shop.R;
import com.bj.basi.shop.baen.GoodsDetail;
import com.bj.basi.shop.baen.ShareContent;
import com.bj.basi.shop.common.helper.AppNavigator;
import com.bj.basi.shop.common.helper.UserManager;
import com.bj.basi.shop.common.ui.BaseActivity;
import com.bj.basi.shop.goods.fragment.CommentFragment;
import com.bj.basi.shop.goods.fragment.GoodsDetailFragment;
import com.bj.common.util.AppUtils;
import com.bj.common.widget.AlertDialogBuilder;
import com.orhanobut.dialogplus.DialogPlus;
import com.dialog.view.DialogPlusHolder;

import java.util.ArrayList;
import java.util.List;

public class GoodsDetailActivity extends BaseActivity implements View.OnClickListener {

    /**
     * The order is fixed: 0 is GoodsDetailFragment and 1 is CommentFragment. Several methods cast
     * by index and depend on it.
     */
    private List<Fragment> fragments;
    private DialogPlus shareDialog;
    private DialogPlusHolder shareDialogView;
    /**
     * Set only when isShareContentValid succeeds, and read by the two share buttons in the dialog.
     */
    private ShareContent shareContent;

    public void setGoodsDetail(GoodsDetail goodsDetail) {
        // The cast relies on the review fragment sitting at index 1.
        CommentFragment commentFragment = (CommentFragment) fragments.get(1);
        commentFragment.showGoodsDetail(goodsDetail);
    }

    @Override
    protected void initViews() {
        String goodsId = getIntent().getStringExtra("goodsId");
        findViewById(R.id.tv_gm).setOnClickListener(this);
        findViewById(R.id.tv_add_cart).setOnClickListener(this);
        findViewById(R.id.tv_buy).setOnClickListener(this);
        findViewById(R.id.iv_share).setOnClickListener(this);

        ViewPager viewPager = (ViewPager) findViewById(R.id.viewpager);
        TabLayout tabLayout = (TabLayout) findViewById(R.id.tabLayout);
        // setupWithViewPager later replaces these tabs with ones built from the adapter's page
        // titles.
        tabLayout.addTab(tabLayout.newTab());
        tabLayout.addTab(tabLayout.newTab());
        fragments = new ArrayList<>();
        GoodsDetailFragment goodsDetailFragment = new GoodsDetailFragment();
        CommentFragment commentFragment = new CommentFragment();
        Bundle bundle = new Bundle();
        // parseInt throws NumberFormatException if the goodsId extra is missing or not an integer
        // string, so callers must pass digits.
        bundle.putInt("goodsId", Integer.parseInt(goodsId));
        goodsDetailFragment.setArguments(bundle);
        // Both fragments receive the same Bundle instance carrying the goodsId.
        commentFragment.setArguments(bundle);
        fragments.add(goodsDetailFragment);
        fragments.add(commentFragment);
        GoodsPagerAdapter pagerAdapter = new GoodsPagerAdapter(getSupportFragmentManager(), fragments);
        // A limit of 2 keeps both pages alive, so neither fragment is torn down when the tab
        // changes.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_detail;
    }

    @Override
    protected String getToolbarTitle() {
        return "";
    }

    public GoodsDetail getGoodsDetail() {
        // Null while the list is empty or while the detail fragment has not loaded its data.
        return AppUtils.isListEmpty(fragments) ? null : ((GoodsDetailFragment) fragments.get(0)).getGoodsDetail();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_share:
                share();
                break;
            case R.id.tv_gm:
                shareGoodsPreview();
                break;
            case R.id.tv_add_cart:
                addToCart();
                break;
            case R.id.tv_buy:
                buy();
                break;
            case R.id.iv_share_friend:
                // A friend share sends the stored content as plain text, with the share string as
                // the title.
                Wechat.ShareParams wechat = new Wechat.ShareParams();
                wechat.setText(shareContent.getContent());
                wechat.setTitle(getResources().getString(R.string.share));
                Platform platformWechat = ShareSDK.getPlatform(Wechat.NAME);
                wechat.setShareType(Platform.SHARE_TEXT);
                platformWechat.SSOSetting(false);
                platformWechat.share(wechat);
                shareDialog.dismiss();
                break;
            case R.id.iv_share_moment:
                // A moments share sends the title and URL from shareContent as a web page.
                Wechat.ShareParams moments = new Wechat.ShareParams();
                moments.setTitle(shareContent.getTitle());
                moments.setUrl(shareContent.getUrl());
                Platform platformMoment = ShareSDK.getPlatform(WechatMoments.NAME);
                moments.setShareType(Platform.SHARE_WEBPAGE);
                platformMoment.SSOSetting(false);
                platformMoment.share(moments);
                shareDialog.dismiss();
                break;
        }
    }

    /**
     * Type 0 needs content, type 1 needs both title and URL, and any other type passes. Only valid
     * content replaces the field, so the dialog buttons always use the last content that passed.
     */
    private boolean isShareContentValid(ShareContent content) {
        boolean valid = false;
        if (content.getType() == 0) {
            if (!AppUtils.isEmpty(content.getContent())) {
                valid = true;
            }
        } else if (content.getType() == 1) {
            if (!AppUtils.isEmpty(content.getTitle()) && !AppUtils.isEmpty(content.getUrl())) {
                valid = true;
            }
        } else {
            // other share types need no further fields
            valid = true;
        }
        if (valid) {
            shareContent = content;
        }
        return valid;
    }

    private void share() {
        // nothing to share until the detail has loaded
        if (getGoodsDetail() == null) return;
        // Content text and URL are fixed values, while the image and title come from the loaded
        // product.
        ShareContent content = new ShareContent();
        content.setContent("content");
        content.setUrl("http://www.baidu.com");
        content.setImage(getGoodsDetail().getGoods().getPicture());
        content.setTitle(getGoodsDetail().getGoods().getGoodsName());
        if (isShareContentValid(content)) {
            // The dialog is built once, but the two button listeners are attached again on every
            // share.
            if (shareDialog == null) {
                shareDialogView = new DialogPlusHolder(R.layout.dialog_share);
                shareDialog = DialogPlus.newDialog(this)
                        .setContentHolder(shareDialogView)
                        .setGravity(Gravity.CENTER)
                        .setPadding(0, 0, 0, 0)
                        .setCancelable(true)
                        .setContentBackgroundResource(R.drawable.white_corner_bg)
                        .create();
            }
            shareDialogView.getInflatedView().findViewById(R.id.iv_share_friend).setOnClickListener(this);
            shareDialogView.getInflatedView().findViewById(R.id.iv_share_moment).setOnClickListener(this);
            shareDialog.show();
        } else {
            // Invalid content shows an error alert instead of the dialog, and its OK handler does
            // nothing itself.
            new AlertDialogBuilder(this)
                    .builder()
                    .setTitle(getResources().getString(R.string.error))
                    .setMessage(getResources().getString(R.string.share_param_error))
                    .setPositiveButton(getResources().getString(R.string.ok), new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                        }
                    })
                    .setTitleColor(R.color.colorPrimary)
                    .setMessageColor(R.color.colorPrimary)
                    .setCancelable(true)
                    .show();
        }
    }

    private void buy() {
        // Guards against an empty fragment list before casting index 0.
        if (!AppUtils.isListEmpty(fragments)) {
            GoodsDetailFragment fragment = (GoodsDetailFragment) fragments.get(0);
            fragment.buyNow();
        }
    }

    private void addToCart() {
        if (!AppUtils.isListEmpty(fragments)) {
            GoodsDetailFragment fragment = (GoodsDetailFragment) fragments.get(0);
            fragment.addToCart();
        }
    }

    private void shareGoodsPreview() {
        // Skips the list check that buy and addToCart make, and does nothing until the detail has
        // loaded.
        GoodsDetailFragment fragment = (GoodsDetailFragment) fragments.get(0);
        GoodsDetail detail = fragment.getGoodsDetail();
        if (detail != null) {
            // The store id is the logged-in user's id, or an empty string for guests.
            String storeId = UserManager.getInstance().isLoggedIn() ? UserManager.getInstance().getCurrentUser().getUserId() : "";
            // Uses the first picture, so the product must have at least one entry in getPics().
            // The goods id is passed both on its own and in the preview URL's query.
            AppNavigator.openProductConsult(this, 1, detail.getGoods().getGoodsName(), storeId,
                    String.valueOf(detail.getGoodsId()), detail.getGoods().getPics().get(0), "http://shop.example/goods/goodsPreview?goodsId=" + detail.getGoodsId());
        }
    }

    private class GoodsPagerAdapter extends FragmentPagerAdapter {

        private List<Fragment> fragments;
        /**
         * Titles match the fragments by index, so getPageTitle expects position 0 or 1.
         */
        private String[] titles = new String[]{"商品", "评价"};

        GoodsPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
            super(fm);
            this.fragments = fragments;
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments != null ? fragments.size() : 0;
        }

        @Override
        public int getItemPosition(Object object) {
            // Returning POSITION_NONE marks every page as changed, so notifyDataSetChanged makes
            // the ViewPager rebuild them.
            return POSITION_NONE;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }
    }
}
