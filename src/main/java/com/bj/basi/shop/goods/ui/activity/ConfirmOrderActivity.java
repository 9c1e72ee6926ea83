/*
 * Shows the checkout screen for either one product bought directly or a list of cart items, both
 * passed in through Intent extras, and turns the choice into an order. On start it asks
 * OrderPresenter for the saved address and for a price calculation. The presenter answers through
 * the OrderView callbacks showAddress, showAmount, showOrder and onMessage. The address, the order
 * type and the message to the seller are kept in fields that the click handlers fill and
 * submitOrder later reads. A created order is passed on to SelectPaymentActivity, and this screen
 * closes.
 */
package com.bj.basi.shop.goods.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import com.bj.basi.shop.R;
import com.bj.basi.shop.address.ui.activity.AddressActivity;
import com.bj.basi.shop.baen.Address;
import com.bj.basi.shop.baen.Cart;
import com.bj.basi.shop.baen.GoodsDetail;
import com.bj.basi.shop.baen.GoodsOrder;
import com.bj.basi.shop.baen.OrderAmountBody;
import com.bj.basi.shop.baen.OrderAmountParam;
import com.bj.basi.shop.baen.OrderAmountResult;
import com.bj.basi.shop.baen.Specification;
import com.bj.basi.shop.common.helper.ImageLoaderUtil;
import com.bj.basi.shop.common.ui.BaseActivity;
import com.bj.basi.shop.goods.adapter.CartAdapter;
import com.bj.basi.shop.goods.presenter.OrderPresenter;
import com.bj.common.util.AppUtils;
import com.orhanobut.dialogplus.DialogPlus;
import com.dialog.view.DialogPlusHolder;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ConfirmOrderActivity extends BaseActivity implements View.OnClickListener, OrderPresenter.OrderView {

    private GoodsDetail goodsDetail;
    /**
     * Spec id of a direct purchase. It is 0 when the extra is missing, and 0 is treated as no
     * direct purchase.
     */
    private int specificationId;
    private Address address;
    private ArrayList<Cart> cartList;
    /**
     * 1 means a single product, 2 means cart items, and the default 0 means the extras named
     * neither. It is set once in initViews and read by every later step.
     */
    private int orderType;
    private OrderPresenter presenter;
    private CartAdapter cartAdapter;
    private DialogPlus messageDialog;
    private DialogPlusHolder messageDialogView;
    /**
     * Starts empty, so submitOrder sends an empty string rather than null when no message was
     * entered.
     */
    private String messageToSeller = "";

    @Override
    protected void initViews() {
        presenter = new OrderPresenter(this);
        // The address request goes out before the extras are read. Its answer arrives later in
        // showAddress, so address can still be null when the user taps submit.
        presenter.loadAddress();

        goodsDetail = (GoodsDetail) getIntent().getSerializableExtra("rightNowGoods");
        specificationId = getIntent().getIntExtra("specificationId", 0);
        cartList = (ArrayList<Cart>) getIntent().getSerializableExtra("cartGoods");

        // Example: goodsDetail present with specificationId 5 gives type 1, even if cartGoods is
        // also set. goodsDetail null with two cart entries gives type 2. Neither gives 0.
        if (goodsDetail != null && specificationId != 0) {
            orderType = 1;
        } else if (!AppUtils.isListEmpty(cartList)) {
            orderType = 2;
        }

        // Type 0 leaves nothing to check out, so the screen shows an error and closes without
        // asking the presenter for an amount.
        if (orderType == 0) {
            AppUtils.showToast(this, getStringRes(R.string.error));
            finish();
        } else {
            // The amount is requested before the goods views are filled, and the result is drawn
            // later by showAmount.
            presenter.calculateAmount(buildOrderAmountBody());
            findViewById(R.id.layout_message_to_seller).setOnClickListener(this);
            findViewById(R.id.layout_coupon).setOnClickListener(this);
            findViewById(R.id.tv_commit).setOnClickListener(this);
            if (orderType == 1) {
                showSingleGoods();
            } else {
                showCartList();
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_confirm_order;
    }

    @Override
    protected String getToolbarTitle() {
        return getStringRes(R.string.confirm_order);
    }

    @Override
    public void showAddress(Address address) {
        this.address = address;
        // The address row becomes clickable only once the presenter has replied, even when it
        // found no address. submitOrder reaches the same selector by calling onClick directly.
        findViewById(R.id.layout_address).setOnClickListener(this);
        if (address != null) showAddress();
    }

    @Override
    public void showOrder(GoodsOrder goodsOrder) {
        Intent intent = new Intent(this, SelectPaymentActivity.class);
        intent.putExtra("goodsOrder", goodsOrder);
        startActivity(intent);
        finish();
    }

    @Override
    public void showAmount(OrderAmountResult amount) {
        TextView goodsTotal = (TextView) findViewById(R.id.tv_total_price);
        TextView freight = (TextView) findViewById(R.id.tv_freight);
        TextView total = (TextView) findViewById(R.id.tv_total);
        // Each amount goes through AppUtils.divideByHundred before being shown after a dollar
        // sign.
        goodsTotal.setText(String.format("$ %s", AppUtils.divideByHundred(amount.getGoodsTotal())));
        freight.setText(String.format("$ %s", AppUtils.divideByHundred(amount.getShipFee())));
        String price = String.format(getStringRes(R.string.all_total) + ": $%s", AppUtils.divideByHundred(amount.getPayTotal()));
        SpannableString spannableString = new SpannableString(price);
        // The first four characters, the start of the all_total label, get text_black colour and
        // 0.8 relative size, so the amount after them reads larger.
        spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_black)), 0, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new RelativeSizeSpan(0.8f), 0, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        total.setText(spannableString);
    }

    @Override
    public void onMessage(String message) {
        AppUtils.showToast(this, message);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 1001 is the request code used when AddressActivity is opened from the address row. Other
        // results are ignored.
        if (resultCode == Activity.RESULT_OK && requestCode == 1001) {
            address = (Address) data.getSerializableExtra("result_selected_address");
            showAddress();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_address:
                // is_select asks AddressActivity to return a chosen address, which
                // onActivityResult picks up.
                startActivityForResult(new Intent(this, AddressActivity.class).putExtra("is_select", true), 1001);
                break;
            case R.id.layout_message_to_seller:
                showMessageDialog();
                break;
            case R.id.layout_coupon:
                AppUtils.showToast(this, "选择优惠券");
                break;
            case R.id.tv_commit:
                submitOrder();
                break;
            // tv_ok and tv_cancel live in the message dialog and are wired in showMessageDialog,
            // so messageDialog already exists when they fire.
            case R.id.tv_ok:
                saveMessageToSeller();
                break;
            case R.id.tv_cancel:
                messageDialog.dismiss();
                break;
        }
    }

    private void showCartList() {
        // The RecyclerView and adapter are set up only on the first call. Later calls just hand
        // the current list to the adapter again.
        if (cartAdapter == null) {
            RecyclerView cartView = (RecyclerView) findViewById(R.id.rv_cart);
            LinearLayoutManager layoutManager = new LinearLayoutManager(this);
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            cartView.setLayoutManager(layoutManager);
            cartAdapter = new CartAdapter(this, cartList);
            cartView.setAdapter(cartAdapter);
            cartView.setVisibility(View.VISIBLE);
        }

        cartAdapter.setCarts(cartList);
    }

    /**
     * Builds the amount request: one entry with count 1 for a direct purchase, or one entry per
     * cart item with that item's count. If the chosen spec cannot be found it shows a toast and
     * returns null.
     */
    private OrderAmountBody buildOrderAmountBody() {
        OrderAmountBody body = new OrderAmountBody();
        List<OrderAmountParam> paramList = new ArrayList<>();
        if (orderType == 1) {
            Specification spec = findSelectedSpecification();
            if (spec == null) {
                AppUtils.showToast(this, getStringRes(R.string.edit));
                // The null body is passed to presenter.calculateAmount unchanged.
                body = null;
            } else {
                OrderAmountParam param = new OrderAmountParam();
                param.setGoods(goodsDetail.getGoods().getGoodsId());
                param.setSpecId(specificationId);
                param.setPrice(spec.getCurrentPrice());
                param.setWeight(spec.getWeight());
                // A direct purchase always counts one unit, matching the 1 that submitOrder passes
                // to createOrder.
                param.setCount(1);
                param.setCategoryId1(goodsDetail.getGoods().getCategoryId1());
                param.setCategoryId2(goodsDetail.getGoods().getCategoryId2());
                param.setCategoryId3(goodsDetail.getGoods().getCategoryId3());
                paramList.add(param);
                body.setCalculateAmountGoodies(paramList);
            }
        } else {
            // Example: two cart entries with goodsNum 3 and 1 produce two params with counts 3 and
            // 1, each priced from its own spec.
            for (Cart cart : cartList) {
                OrderAmountParam param = new OrderAmountParam();
                param.setGoods(cart.getSpec().getGoodsId());
                param.setSpecId(cart.getSpec().getSpecId());
                param.setPrice(cart.getSpec().getCurrentPrice());
                param.setWeight(cart.getSpec().getWeight());
                param.setCount(cart.getGoodsNum());
                param.setCategoryId1(cart.getSpec().getGoods().getCategoryId1());
                param.setCategoryId2(cart.getSpec().getGoods().getCategoryId2());
                param.setCategoryId3(cart.getSpec().getGoods().getCategoryId3());
                paramList.add(param);
            }
            body.setCalculateAmountGoodies(paramList);
        }
        return body;
    }

    private void showSingleGoods() {
        // Uses the same lookup as buildOrderAmountBody. When the spec is missing, only a toast
        // appears and the goods layout stays hidden.
        Specification spec = findSelectedSpecification();
        if (spec == null) {
            AppUtils.showToast(this, getStringRes(R.string.edit));
        } else {
            findViewById(R.id.layout_goods).setVisibility(View.VISIBLE);
            findViewById(R.id.layout_num).setVisibility(View.VISIBLE);
            ImageView pic = (ImageView) findViewById(R.id.iv_pic);
            TextView name = (TextView) findViewById(R.id.tv_name);
            TextView price = (TextView) findViewById(R.id.tv_price);
            TextView specification = (TextView) findViewById(R.id.tv_specification);
            ImageLoaderUtil.loadImageNoCache(goodsDetail.getGoods().getPicture(), pic, this);
            name.setText(goodsDetail.getGoods().getGoodsName());
            price.setText(String.format("$ %s", AppUtils.divideByHundred(String.valueOf(spec.getCurrentPrice()))));
            // The second spec name may be null, so it is swapped for an empty string before
            // formatting.
            specification.setText(String.format("规格: %s %s", spec.getSpecName1(), AppUtils.nullToEmpty(spec.getSpecName2())));
        }
    }

    /**
     * Scans the map's values and returns the first whose spec id equals specificationId, ignoring
     * the keys, or null when none match. It reads goodsDetail, which is non-null only for order
     * type 1.
     */
    private Specification findSelectedSpecification() {
        Map<String, Specification> specifications = goodsDetail.getSpecifications();
        for (Map.Entry<String, Specification> entry : specifications.entrySet()) {
            Specification specification = entry.getValue();
            if (specification.getSpecId() == specificationId) {
                return specification;
            }
        }
        return null;
    }

    /**
     * Reads the address field, so callers must have set it to a non-null value first. The five
     * location parts are joined with " , ", with null parts shown as empty.
     */
    private void showAddress() {
        TextView receiver = (TextView) findViewById(R.id.tv_receiver);
        TextView phone = (TextView) findViewById(R.id.tv_phone);
        TextView addressView = (TextView) findViewById(R.id.tv_address);
        TextView postcode = (TextView) findViewById(R.id.tv_postcode);
        receiver.setText(String.format(getStringRes(R.string.reveiver) + ": %s", address.getUserName()));
        phone.setText(address.getPhone());
        postcode.setText(String.format(getStringRes(R.string.postcode) + ": %s", address.getZipCode()));
        addressView.setText(String.format("%s , %s , %s , %s , %s",
                AppUtils.nullToEmpty(address.getState()),
                AppUtils.nullToEmpty(address.getCity()),
                AppUtils.nullToEmpty(address.getPrefecture()),
                AppUtils.nullToEmpty(address.getDistrict()),
                AppUtils.nullToEmpty(address.getAddress())));
    }

    /**
     * Without an address (none saved, or not loaded yet) it asks for one from AddressActivity.
     */
    private void submitOrder() {
        Switch anonymous = (Switch) findViewById(R.id.switch_anonymous);
        if (address == null) {
            onClick(findViewById(R.id.layout_address));
            return;
        }
        // Type 1 orders one unit of the chosen spec, and type 2 hands over the whole cart list.
        // Both pass the anonymous switch state and the current messageToSeller, and a successful
        // reply comes back through showOrder.
        if (orderType == 1) {
            presenter.createOrder(address.getUserAddressId(), goodsDetail.getGoods().getGoodsId(), specificationId, 1, anonymous.isChecked(), messageToSeller, 0);
        } else {
            presenter.createOrderWithCart(address.getUserAddressId(), anonymous.isChecked(), messageToSeller, 0, cartList);
        }
    }

    private void showMessageDialog() {
        // The dialog is built once and reused, so text typed earlier is still in its EditText when
        // it reopens.
        if (messageDialog == null) {
            messageDialogView = new DialogPlusHolder(R.layout.dialog_message_to_seller);
            messageDialog = DialogPlus.newDialog(this)
                    .setContentHolder(messageDialogView)
                    .setGravity(Gravity.CENTER)
                    .setPadding(0, 0, 0, 0)
                    .setCancelable(true)
                    .setContentBackgroundResource(R.drawable.white_corner_bg)
                    .create();
            messageDialogView.getInflatedView().findViewById(R.id.tv_cancel).setOnClickListener(this);
            messageDialogView.getInflatedView().findViewById(R.id.tv_ok).setOnClickListener(this);
        }
        messageDialog.show();
    }

    private void saveMessageToSeller() {
        messageDialog.dismiss();
        // The inflated dialog view is still reachable after dismiss, so the text can be read after
        // the dialog closes.
        String msg = ((EditText) messageDialogView.getInflatedView().findViewById(R.id.et_message_to_seller)).getText().toString();
        TextView message = (TextView) findViewById(R.id.tv_message_to_seller);
        // An empty entry clears the stored message and puts the hint back, so no stale message is
        // sent.
        if (AppUtils.isEmpty(msg)) {
            messageToSeller = "";
            message.setText(getStringRes(R.string.message_to_seller_hint));
        } else {
            messageToSeller = msg;
            message.setText(msg);
        }
    }

}
