/*
 * Shows a fixed promotion block of two rows that takes no data. Both rows carry the same fixed
 * text in name and label, and only the first row shows its title.
 */
package com.bj.basi.shop.goods.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bj.basi.shop.R;

/**
 * 促销信息的（固定2个）列表
 */
public class PromotionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
	private LayoutInflater inflater;

	public PromotionAdapter(Context context) {
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getItemCount() {
		// Always two rows, whatever promotions the goods have.
		return 2;
	}

	/**
	 * INVISIBLE rather than GONE keeps the space of the second row's title, so that row keeps the
	 * same layout as the first.
	 */
	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		((PromotionViewHolder) holder).title.setVisibility(position == 0?View.VISIBLE:View.INVISIBLE);
		((PromotionViewHolder) holder).name.setText("下单立减$2");
		((PromotionViewHolder) holder).label.setText("下单立减$2");
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return new PromotionViewHolder(inflater.inflate(R.layout.item_good_detail_promotion, parent, false));
	}

	/**
	 * Caches the row's three text views.
	 */
	private class PromotionViewHolder extends RecyclerView.ViewHolder {
		private TextView title;
		private TextView name;
		private TextView label;

		PromotionViewHolder(View itemView) {
			super(itemView);
			title = (TextView) itemView.findViewById(R.id.tv_title);
			name = (TextView) itemView.findViewById(R.id.tv_name);
			label = (TextView) itemView.findViewById(R.id.tv_label);
		}
	}
}
