/*
 * Lists the names of one specification level as selectable text items and highlights the one at
 * selectedPosition. A tap does not move the highlight itself. It reports the position and this
 * list's specIndex to the fragment's selectSpecification. The highlight changes only when
 * setSelectedPosition is called, which rebinds every row.
 */
package com.bj.basi.shop.goods.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bj.basi.shop.R;
import com.bj.basi.shop.goods.fragment.GoodsDetailFragment;

import java.util.List;

public class SpecificationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
    /**
     * Starts at the first name, so a fresh list highlights index 0.
     */
    private int selectedPosition = 0;

    private List<String> names;

    private LayoutInflater inflater;

    /**
     * Tells the fragment which specification level a tap belongs to.
     */
    private int specIndex;

    private GoodsDetailFragment fragment;

    public SpecificationAdapter(GoodsDetailFragment fragment, List<String> names,int specIndex){
        this.names = names;
        this.inflater = LayoutInflater.from(fragment.getContext());
        this.specIndex = specIndex;
        this.fragment = fragment;
    }

    public void setSelectedPosition(int selectedPosition){
        this.selectedPosition = selectedPosition;
        // A full refresh, so both the old and the new selected rows are redrawn.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // A null name list shows no rows.
        return names == null ? 0 : names.size();
    }

    /**
     * The selected state and colorPrimary mark the chosen row. Every other row is reset to
     * text_normal, which matters because views are recycled.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        ((SpecificationViewHolder) holder).nameView.setText(names.get(position));
        ((SpecificationViewHolder) holder).nameView.setSelected(position == selectedPosition);
        ((SpecificationViewHolder) holder).nameView.setTextColor(fragment.getContext().getResources().getColor(
                position == selectedPosition ? R.color.colorPrimary : R.color.text_normal));//设置高亮
        ((SpecificationViewHolder) holder).nameView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fragment.selectSpecification(position,specIndex);
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SpecificationViewHolder(inflater.inflate(R.layout.item_specification_name, parent, false));
    }

    private class SpecificationViewHolder extends RecyclerView.ViewHolder {
        private TextView nameView;

        SpecificationViewHolder(View itemView){
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.tv_name);
        }
    }
}
