/*
 * Shows one goods item's detail and runs the specification, attribute and add-to-cart dialogs for
 * it. setupViews asks GoodsDetailPresenter for the detail, and showGoodsDetail fills the list
 * through GoodsDetailAdapter, resolves the default specification and passes the detail to the host
 * GoodsDetailActivity. The chosen options are kept as spec1Index and spec2Index. getSpecKey turns
 * them into a key of the detail's specifications map, and updateSpecification, addToCart and
 * buyNow all look that key up. The specification dialog is built once and rebound on each opening
 * or selection, so its price, picture and selected text follow the current choice.
 */
package com.bj.basi.shop.goods.fragment;

import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.bj.basi.shop.R;
import com.bj.basi.shop.baen.GoodsDetail;
import com.bj.basi.shop.baen.Specification;
import com.bj.basi.shop.common.helper.AppNavigator;
import com.bj.basi.shop.common.helper.ImageLoaderUtil;
import com.bj.basi.shop.common.ui.BaseFragment;
import com.bj.basi.shop.goods.adapter.AttrAdapter;
import com.bj.basi.shop.goods.adapter.GoodsDetailAdapter;
import com.bj.basi.shop.goods.adapter.SpecificationAdapter;
import com.bj.basi.shop.goods.presenter.GoodsDetailPresenter;
import com.bj.basi.shop.goods.ui.activity.ConfirmOrderActivity;
import com.bj.basi.shop.goods.ui.activity.GoodsDetailActivity;
import com.bj.common.util.AppUtils;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.ListHolder;
import com.orhanobut.dialogplus.OnItemClickListener;
import com.orhanobut.dialogplus.ViewHolder;

import java.util.ArrayList;

public class GoodsDetailFragment extends BaseFragment implements View.OnClickListener,
        com.bigkoo.convenientbanner.listener.OnItemClickListener, GoodsDetailAdapter.DetailListener,
        GoodsDetailPresenter.GoodsDetailView {

    private RecyclerView recyclerView;

    /**
     * Built on the first onSpecificationClick and reused after that; it is null until then.
     */
    private DialogPlus specDialog;

    /**
     * Both adapters are created once, inside bindSpecView, and kept across dialog openings;
     * spec2Adapter stays null when the goods has no second option list.
     */
    private SpecificationAdapter spec1Adapter;

    private SpecificationAdapter spec2Adapter;
    //规格选择表View
    private ViewHolder specDialogView;

    /**
     * Indices into getSpecificationName1 and getSpecificationName2; starting at 0 makes the first
     * option of each list the default choice.
     */
    private int spec1Index = 0;

    private int spec2Index = 0;

    private DialogPlus addCartDialog;

    /**
     * Set by bindSpecView; updateSelectedText skips its update while this is still null.
     */
    private TextView selectedSpecText;

    private GoodsDetail goodsDetail;

    private GoodsDetailPresenter presenter;

    /**
     * The map entry for the current indices, or null when the key has no entry; bindSpecView shows
     * an error toast and returns while it is null.
     */
    private Specification specification = null;

    private DialogPlus attrDialog;

    /**
     * Needs goodsDetail loaded and the dialog layout inflated. Each call refreshes the price,
     * picture and click listeners, but the option grids are set up only on the first call, so
     * later highlight changes come from selectSpecification.
     */
    private void bindSpecView(ViewHolder specDialogView) {
        //对规格选择弹窗View进行数据绑定
        if (specification == null) {
            AppUtils.showToast(getContext(), getStringRes(R.string.error));
            return;
        }
        TextView tvSpecPrice = (TextView) specDialogView.getInflatedView()
                .findViewById(R.id.tv_price);
        selectedSpecText = (TextView) specDialogView.getInflatedView()
                .findViewById(R.id.tv_specification_selected);
        RecyclerView rvSpecList1 = (RecyclerView) specDialogView.getInflatedView()
                .findViewById(R.id.rv_specification1);
        RecyclerView rvSpecList2 = (RecyclerView) specDialogView.getInflatedView()
                .findViewById(R.id.rv_specification2);
        TextView tvAddCart = (TextView) specDialogView.getInflatedView()
                .findViewById(R.id.tv_add_cart);
        TextView tvBuy = (TextView) specDialogView.getInflatedView()
                .findViewById(R.id.tv_buy);
        ImageView ivClose = (ImageView) specDialogView.getInflatedView()
                .findViewById(R.id.iv_close);
        ImageView ivShowPic = (ImageView) specDialogView.getInflatedView()
                .findViewById(R.id.iv_pic);

        // The price is passed to AppUtils.divideByHundred as a string, and the result is prefixed
        // with "$ ".
        tvSpecPrice.setText(String.format("$ %s",
                AppUtils.divideByHundred(String.valueOf(specification.getCurrentPrice()))));

        ImageLoaderUtil.loadImageNoCache(specification.getSpecPicture(), ivShowPic, getActivity());

        tvAddCart.setOnClickListener(this);
        tvBuy.setOnClickListener(this);
        ivClose.setOnClickListener(this);

        //规格参数1
        if (spec1Adapter == null) {
            // Three options per row; the second grid below uses the same layout.
            rvSpecList1.setLayoutManager(
                    new GridLayoutManager(getContext(), 3, GridLayoutManager.VERTICAL, false));
            spec1Adapter = new SpecificationAdapter(this,
                    goodsDetail.getSpecificationName1(), 1);
            rvSpecList1.setOverScrollMode(View.OVER_SCROLL_NEVER);
            rvSpecList1.setAdapter(spec1Adapter);
        }

        //规格参数2存在
        if (!AppUtils.isEmpty(goodsDetail.getSpecificationName2())) {
            if (spec2Adapter == null) {
                rvSpecList2.setLayoutManager(
                        new GridLayoutManager(getContext(), 3, GridLayoutManager.VERTICAL, false));
                spec2Adapter = new SpecificationAdapter(this,
                        goodsDetail.getSpecificationName2(), 2);
                rvSpecList2.setAdapter(spec2Adapter);
            }
        } else {
            // When there is no second option list, its grid and its title are both hidden.
            rvSpecList2.setVisibility(View.GONE);
            specDialogView.getInflatedView().findViewById(R.id.tv_specification2)
                    .setVisibility(View.GONE);
        }
    }

    /**
     * A type of 1 reads the option name from the first list, and any other value reads it from the
     * second; position must be valid for that list.
     */
    private void updateSelectedText(int position, int type) {
        if (selectedSpecText != null) {
            selectedSpecText.setText(String.format(getStringRes(R.string.selected_specification),
                    (type == 1 ? goodsDetail.getSpecificationName1().get(position) :
                            goodsDetail.getSpecificationName2().get(position))));
        }
    }

    /**
     * Looks the chosen specification up with getSpecKey, as addToCart and buyNow do. A missing
     * entry leaves specification null.
     */
    private void updateSpecification(){
        specification = goodsDetail.getSpecifications().get(getSpecKey());
    }

    /**
     * Joins the chosen names with "+", so "Red" and "XL" give "Red+XL". With no second list, or an
     * empty second name, only "Red" is returned. The result must exactly match a key of
     * getSpecifications.
     */
    private String getSpecKey() {
        String spec1 = goodsDetail.getSpecificationName1().get(spec1Index);
        String spec2 = AppUtils.isEmpty(goodsDetail.getSpecificationName2()) ? ""
                : goodsDetail.getSpecificationName2().get(spec2Index);
        return spec1 +(AppUtils.isEmpty(spec2) ? "" : "+" + spec2);
    }

    @Override
    public void onAttrsClick() {
        // Shows a toast when there are no attributes. Otherwise it builds the bottom list dialog
        // once, from the attributes held at that moment, and reuses it.
        if (AppUtils.isEmpty(goodsDetail.getGoodsAttrs())) {
            AppUtils.showToast(getContext(), getStringRes(R.string.no_goods_attrs));
        } else {
            if(attrDialog == null) {
                AttrAdapter adapter = new AttrAdapter(getContext(), goodsDetail.getGoodsAttrs());
                attrDialog =DialogPlus.newDialog(getContext()).setContentHolder(
                        new ListHolder())
                        .setAdapter(adapter)
                        .setCancelable(true)
                        .setGravity(Gravity.BOTTOM)
                        .setPadding(0, 0, 0, 0)
                        .setOnItemClickListener(new OnItemClickListener() {
                            @Override
                            public void onItemClick(DialogPlus dialog, Object headerOrFooterOrListItemOrAdapter,
                                          View view, int position) {
                                // Tapping any attribute row only closes the dialog.
                                dialog.dismiss();
                            }
                        })
                        .setExpanded(false)
                        .setContentHeight(WindowManager.LayoutParams.WRAP_CONTENT)
                        .create();
            }
            attrDialog.show();
        }
    }


    @Override
    public void onItemClick(int position) {

    }

    /**
     * The index and highlight change first, so that updateSelectedText and the map lookup see the
     * new choice. Rebinding afterwards refreshes the price and picture, or shows the error toast
     * when the combination has no entry. Any type other than 1 goes to the second list and needs
     * spec2Adapter.
     */
    public void selectSpecification(int position, int type) {
        if (type == 1) {
            spec1Index = position;
            spec1Adapter.setSelectedPosition(position);
        } else {
            spec2Index = position;
            spec2Adapter.setSelectedPosition(position);
        }
        //根据选择的规格，更新已选规格文字
        updateSelectedText(position, type);
        updateSpecification();
        bindSpecView(specDialogView);
    }


    /**
     * Runs when the presenter delivers the detail. Resolving the specification here, with both
     * indices still at 0, lets the dialog open on the default option. The cast requires the host
     * activity to be a GoodsDetailActivity.
     */
    @Override
    public void showGoodsDetail(GoodsDetail detail) {
        this.goodsDetail = detail;
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        GoodsDetailAdapter adapter = new GoodsDetailAdapter(this, this.goodsDetail,
                this);
        recyclerView.setAdapter(adapter);
        updateSpecification();
        ((GoodsDetailActivity)getActivity()).setGoodsDetail(goodsDetail);
    }

    @Override
    public void onMessage(String message) {
        AppUtils.showToast(getContext(), message);
    }

    @Override
    protected String getTitleText() {
        return "";
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_goods_detail;
    }

    @Override
    protected void setupViews() {
        // The id comes from the "goodsId" int argument; recyclerView is looked up before the load
        // so that showGoodsDetail can fill it.
        int goodsId = getArguments().getInt("goodsId");
        recyclerView = (RecyclerView) rootView.findViewById(R.id.rv_detail);

        presenter = new GoodsDetailPresenter(this);
        presenter.loadDetail(goodsId);
    }

    /**
     * These ids belong to the specification dialog, so specDialog exists when they are clicked;
     * the dialog closes before the cart request or the order screen starts.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_close:
                if (specDialog != null) {
                    specDialog.dismiss();
                }
                break;
            case R.id.tv_add_cart:
                specDialog.dismiss();
                addToCart();
                break;
            case R.id.tv_buy:
                specDialog.dismiss();
                buyNow();
                break;

        }
    }

    @Override
    public void onPictureClick(int position) {
        // The tapped position is not used and every picture is passed on; getPics() must be an
        // ArrayList at runtime for the cast to succeed.
        AppNavigator.previewPhotos(getContext(), (ArrayList<String>)goodsDetail.getGoods().getPics());
    }

    /**
     * On later openings the existing dialog is shown and rebound. On the first opening,
     * bindSpecView runs after create() because it reads views through
     * specDialogView.getInflatedView().
     */
    @Override
    public void onSpecificationClick() {
        if (specDialog != null) {
            specDialog.show();
            bindSpecView(specDialogView);
            return;
        }
        specDialogView = new ViewHolder(R.layout.dialog_goods_specification);
        specDialog = DialogPlus.newDialog(getContext()).setContentHolder(
                specDialogView)
                .setCancelable(true)
                .setGravity(Gravity.BOTTOM)
                .setPadding(0, 0, 0, 0)
                .setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(DialogPlus dialog, Object headerOrFooterOrListItemOrAdapter,
                                  View view, int position) {
                        dialog.dismiss();
                    }
                })
                .create();
        bindSpecView(specDialogView);
        specDialog.show();
    }

    @Override
    public void showAddCartSuccess() {
        // Builds the centred success dialog, with 150 side margins, only once and shows the same
        // dialog on later successes.
        if (addCartDialog != null) {
            addCartDialog.show();
        } else {
            addCartDialog = DialogPlus.newDialog(getContext()).setContentHolder(
                    new ViewHolder(R.layout.dialog_add_cart_success))
                    .setCancelable(true)
                    .setGravity(Gravity.CENTER)
                    .setMargin(150, 0, 150, 0)
                    .create();
            addCartDialog.show();
        }
    }

    public Specification getSpecification() {
        return specification;
    }

    public GoodsDetail getGoodsDetail() {
        return goodsDetail;
    }

    /**
     * Rebuilds the key from the current indices instead of using the specification field, and
     * sends that entry's spec id. Nothing happens before the detail has loaded, and the key must
     * have an entry in the map.
     */
    public void addToCart() {
        if (goodsDetail != null){
            String specKey = getSpecKey();
            int specId = goodsDetail.getSpecifications().get(specKey)
                    .getSpecId();
            presenter.addToCart(goodsDetail.getGoods().getGoodsId(), specId);
        }
    }

    /**
     * Uses the same lookup as addToCart. The whole detail goes to ConfirmOrderActivity as
     * "rightNowGoods", with the id as "specificationId", so GoodsDetail must be Serializable or
     * Parcelable for putExtra to accept it.
     */
    public void buyNow() {
        if (goodsDetail != null) {
            String specKey = getSpecKey();
            int specId = goodsDetail.getSpecifications().get(specKey)
                    .getSpecId();
            Intent intent = new Intent(getContext(), ConfirmOrderActivity.class);
            intent.putExtra("rightNowGoods", goodsDetail);
            intent.putExtra("specificationId",  specId);
            startActivity(intent);
        }
    }

    public int getSpec1Index() {
        return spec1Index;
    }

    public int getSpec2Index() {
        return spec2Index;
    }

}
