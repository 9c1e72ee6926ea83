/*
 * Shows the top-level categories as a single-select list. The selected row gets the primary text
 * color, a white background and a visible marker, and the other rows get the plain styling. Each
 * row's root is tagged with its position; a click reports that category's id to the listener and
 * then moves the selection, redrawing every row. The selection starts at index 0, and
 * setCategories does not reset it.
 */
package com.bj.basi.shop.category.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bj.basi.shop.R;
import com.bj.basi.shop.baen.Category;
import com.bj.basi.shop.category.CategoryListener;

import java.util.List;

public class CategoryListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {
    private LayoutInflater inflater;
    private List<Category> categories;
    /**
     * Position of the highlighted row, compared against each position in onBindViewHolder.
     */
    private int selectedIndex=0;
    private CategoryListener listener;

    public CategoryListAdapter(Context context,List<Category> categories,CategoryListener listener){
        this.categories=categories;
        this.inflater= LayoutInflater.from(context);
        this.listener=listener;
    }
    /**
     * Redraws every row so that the old and new selected rows both change their styling.
     */
    private void setSelectedIndex(int index){
        this.selectedIndex=index;
        notifyDataSetChanged();
    }

    public void setCategories(List<Category> categories){
        this.categories=categories;
        notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.root:
                //单击的时候切换颜色
                Category category = categories.get((int)v.getTag());
                // The listener is told about the new category before the highlight moves.
                listener.onCategorySelected(category.getCategoryId());
                setSelectedIndex((int)v.getTag());
                break;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CategoryItemHolder(inflater.inflate(R.layout.item_category_list,parent,false));
    }

    @Override
    public int getItemCount() {
        return categories==null?0:categories.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The text color, background and marker all follow selectedIndex and are set on every
        // bind, because recycled holders keep whatever styling they had last.
        Category category = categories.get(position);
        Context context = ((CategoryItemHolder) holder).name.getContext();
        ((CategoryItemHolder) holder).name.setText(category.getCategoryName());
        //选中的时候改变颜色
        ((CategoryItemHolder) holder).name.setTextColor(context.getResources().getColor(selectedIndex==position?R.color.colorPrimary:R.color.text_black));
        ((CategoryItemHolder) holder).root.setBackgroundColor(context.getResources().getColor(selectedIndex==position?R.color.white:R.color.bg_common_white));
        ((CategoryItemHolder) holder).root.setTag(position);
        ((CategoryItemHolder) holder).root.setOnClickListener(this);
        ((CategoryItemHolder) holder).sign.setVisibility(selectedIndex==position?View.VISIBLE:View.INVISIBLE);
    }


    private class CategoryItemHolder extends RecyclerView.ViewHolder{
        View root;
        View sign;
        TextView name;

        CategoryItemHolder(View itemView){
            super(itemView);
            name= (TextView) itemView.findViewById(R.id.tv_category_name);
            sign=itemView.findViewById(R.id.v_sign);
            root=itemView.findViewById(R.id.root);
        }
    }
}
