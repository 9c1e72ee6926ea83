/*
 * Binds a list of GoodsAttrs to list rows, each row showing one attribute's name and value from
 * item_goods_attr. getView inflates a row only when no recycled view is passed in, and stores an
 * AttrViewHolder in the row's tag, so recycled rows reuse the TextViews already found.
 */
package com.bj.basi.shop.goods.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bj.basi.shop.R;
import com.bj.basi.shop.baen.GoodsAttrs;

import java.util.List;

public class AttrAdapter extends BaseAdapter {

    private LayoutInflater inflater;

    private List<GoodsAttrs> attrs;

    public AttrAdapter(Context context, List<GoodsAttrs> attrs) {
        this.inflater = LayoutInflater.from(context);
        this.attrs = attrs;
    }

    @Override
    public int getCount() {
        // A null list gives an empty adapter rather than a crash.
        return attrs == null ? 0 : attrs.size();
    }

    @Override
    public Object getItem(int position) {
        // Callers get no item or id from the adapter; row data is read only from attrs by
        // position.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AttrViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_goods_attr, parent, false);
            holder = new AttrViewHolder();
            holder.nameView = convertView.findViewById(R.id.tv_name);
            holder.valueView = convertView.findViewById(R.id.tv_value);
            convertView.setTag(holder);
        } else {
            holder = (AttrViewHolder) convertView.getTag();
        }

        GoodsAttrs attr = attrs.get(position);
        holder.nameView.setText(attr.getAttrName());
        holder.valueView.setText(attr.getAttrValue());

        return convertView;
    }

    static class AttrViewHolder {
        TextView nameView;

        TextView valueView;
    }
}
