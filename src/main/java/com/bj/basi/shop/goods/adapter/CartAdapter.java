/*
 * Shows each cart entry as a row with the goods picture, goods name, spec names, line total and
 * quantity. The activity given at construction supplies both the inflater and the image-loading
 * context. The list is held by reference, and setCarts swaps it without notifying, so rows change
 * only when the caller notifies the adapter. Every view type gets the same row layout.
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
import com.bj.basi.shop.baen.Cart;
import com.bj.basi.shop.common.helper.ImageLoaderUtil;
import com.bj.basi.shop.widget.AmountView;
import com.bj.common.util.AppUtils;

import java.util.List;

public class CartAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Activity activity;

    private List<Cart> carts;

    private LayoutInflater inflater;

    public CartAdapter(Activity activity, List<Cart> carts) {
        this.carts = carts;
        this.activity = activity;
        inflater = LayoutInflater.from(activity);
    }

    public void setCarts(List<Cart> carts) {
        this.carts = carts;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so nothing is bound before a list arrives.
        return carts == null?0:carts.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Cart cart = carts.get(position);
        // The line total is quantity times unit price: 3 items at 1250 give 3750, whose string
        // form then goes through divideByHundred and gets the "$ " prefix below.
        String price = String.valueOf(cart.getGoodsNum() * cart.getSpec().getCurrentPrice());
        ImageLoaderUtil.loadImageNoCache(cart.getSpec().getGoods().getPicture(),((CartViewHolder) holder).imageView,activity);
        ((CartViewHolder) holder).name.setText(cart.getSpec().getGoods().getGoodsName());
        ((CartViewHolder) holder).specification.setText(String.format("%s  %s",cart.getSpec().getSpecName1(),AppUtils.nullToEmpty(cart.getSpec().getSpecName2())));
        ((CartViewHolder) holder).price.setText(String.format("$ %s",AppUtils.divideByHundred(price)));
        ((CartViewHolder) holder).amountView.setAmount(cart.getGoodsNum());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
       // Ignores viewType, so every row is a CartViewHolder, which the casts in onBindViewHolder
       // rely on.
       return createCartViewHolder( parent,viewType);
    }

    public CartViewHolder createCartViewHolder(ViewGroup parent, int viewType) {
        return new CartViewHolder(inflater.inflate
                (R.layout.item_order_confirm_cart, parent, false));
    }

	/**
	 * Looks up the row's views once, so binding only sets values.
	 */
	private class CartViewHolder extends RecyclerView.ViewHolder {
		private ImageView imageView;
		private TextView name;
		private TextView specification;
		private TextView price;
        private AmountView amountView;

		CartViewHolder(View itemView) {
			super(itemView);
			imageView = (ImageView) itemView.findViewById(R.id.iv_pic);
			name = (TextView) itemView.findViewById(R.id.tv_name);
			specification = (TextView) itemView.findViewById(R.id.tv_specification);
			price = (TextView) itemView.findViewById(R.id.tv_price);
            amountView = (AmountView) itemView.findViewById(R.id.amount_view);
		}
	}

}
