/*
 * Lists address areas in sections keyed by each name's upper-cased first letter, with sticky
 * headers from the timehop StickyRecyclerHeadersAdapter and an optional trailing row for entering
 * another city. buildHeaders derives the section letters, and getSectionIndex maps a position to
 * that letter's index, which serves both as the header id and as the key for the header title. The
 * trailing row and nameless areas get -1 and the title "Other". selectArea marks one area by name
 * and redraws, and row taps go to the AreaSelectListener given to setOnAreaSelectListener. The
 * headers list must be rebuilt whenever areas changes, as setAreas does.
 */
package com.bj.basi.shop.address.adapter;

import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bj.basi.shop.R;
import com.bj.basi.shop.baen.AddressArea;
import com.bj.common.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class AreaAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersAdapter<RecyclerView.ViewHolder> {

    /**
     * Binding and header lookup both read this list. Replace it only through setAreas, so headers
     * stays in step.
     */
    private List<AddressArea> areas;
    /**
     * Initials in the order they first appear. Only consecutive repeats are collapsed.
     */
    private List<String> headers;
    /**
     * When true, getItemCount adds one row at index areas.size() for the other-city entry.
     */
    private boolean showOther = false;
    private AreaSelectListener listener;

    public AreaAdapter(List<AddressArea> areas) {
        this.areas = areas;
        buildHeaders();
    }

    /**
     * Walks areas once and appends an initial only when it differs from the last one added, so the
     * names Anhui, Beijing, Baoding give [A, B]. Areas whose name AppUtils.isEmpty rejects add
     * nothing.
     */
    private void buildHeaders() {
        headers = new ArrayList<>();
        for (AddressArea area : areas) {
            if (!AppUtils.isEmpty(area.getName())) {
                String header = area.getName().toUpperCase().substring(0, 1);
                if (AppUtils.isListEmpty(headers) || !headers.get(headers.size() - 1).equals(header))
                    headers.add(header);
            }
        }
    }

    // Sticky header id: index of the item's initial letter in headers, -1 for the "Other" section
    @Override
    public long getHeaderId(int position) {
        return getSectionIndex(position);
    }

    private int getSectionIndex(int position) {
        // A position equal to areas.size() is the trailing other-city row, which has no area to
        // read, so it falls through to -1 along with nameless areas.
        if (position != areas.size() && !AppUtils.isEmpty(areas.get(position).getName())) {
            String header = areas.get(position).getName().toUpperCase().substring(0, 1);
            // Linear search. With headers [A, B], a name starting with "b" upper-cases to B and
            // returns 1.
            for (int i = 0; i < headers.size(); i++) {
                if (header.equals(headers.get(i))) {
                    return i;
                }
            }
        }
        return -1;
    }

    // Creates the sticky header view holder
    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        return new HeaderViewHolder(LayoutInflater.from(parent.getContext()).inflate(
                R.layout.item_state_city_header, parent, false));
    }

    /**
     * Marks each area whose name equals name and clears the flag on all others, then redraws so
     * the check icons update. Returns the last match, or null if none matches. An empty name
     * changes nothing and returns null.
     */
    public AddressArea selectArea(String name) {
        AddressArea select = null;
        if (!AppUtils.isEmpty(name)) {
            for (AddressArea area : areas) {
                if (name.equals(area.getName())) {
                    select = area;
                    area.setSelected(true);
                } else area.setSelected(false);
            }
            notifyDataSetChanged();
        }
        return select;
    }

    // Binds the sticky header title
    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Index -1 (the trailing row or a nameless area) is titled "Other"; any other index picks
        // that letter from headers.
        int index = getSectionIndex(position);
        Log.e("index=", "" + index);
        if (index == -1) {
            ((HeaderViewHolder) holder).titleView.setText("Other");
        } else ((HeaderViewHolder) holder).titleView.setText(headers.get(index));
    }

    public void setOnAreaSelectListener(AreaSelectListener listener) {
        this.listener = listener;
    }

    public void setAreas(List<AddressArea> areas) {
        this.areas = areas;
        // Headers are rebuilt before the redraw, because getHeaderId and the header titles read
        // them.
        buildHeaders();
        notifyDataSetChanged();
    }

    /**
     * Does not call notifyDataSetChanged, so the extra row appears or disappears on the next
     * redraw.
     */
    public void setShowOther(boolean showOther) {
        this.showOther = showOther;
    }

    /**
     * Returns the first position whose name starts with the given upper-case letter, or -1 if none
     * does.
     */
    public int findPosition(String header) {
        for (int i = 0; i < areas.size(); i++) {
            if (header.equals(areas.get(i).getName().toUpperCase().substring(0, 1)))
                return i;
        }
        return -1;
    }

    @Override
    public int getItemCount() {
        // A null list gives 0 rows; otherwise one row per area, plus one when showOther is set.
        return areas == null ? 0 : areas.size() + (showOther ? 1 : 0);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Holders are recycled with earlier drawables, colors and listeners still attached, so
        // both branches set every one of them.
        if (position == areas.size()) {
            Drawable drawable = ((AreaViewHolder) holder).nameView.getContext().getResources().getDrawable(R.mipmap.ic_input);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            ((AreaViewHolder) holder).nameView.setCompoundDrawables(drawable, null, null, null);
            ((AreaViewHolder) holder).nameView.setText("填写其他城市");
            ((AreaViewHolder) holder).checkView.setVisibility(View.GONE);
            ((AreaViewHolder) holder).nameView.setTextColor(((AreaViewHolder) holder).checkView.getContext().getResources().getColor(R.color.colorPrimary));
            ((AreaViewHolder) holder).nameView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null)
                        listener.onOtherCitySelected();
                }
            });
        } else {
            // Declared final so the anonymous listener can capture it; the listener reports the
            // area bound to this row.
            final AddressArea area = areas.get(position);
            ((AreaViewHolder) holder).nameView.setText(areas.get(position).getName());
            ((AreaViewHolder) holder).checkView.setVisibility(areas.get(position).isSelected() ? View.VISIBLE : View.GONE);
            ((AreaViewHolder) holder).nameView.setTextColor(((AreaViewHolder) holder).checkView.getContext().getResources().getColor(R.color.text_normal));
            ((AreaViewHolder) holder).nameView.setCompoundDrawables(null, null, null, null);
            ((AreaViewHolder) holder).nameView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null)
                        listener.onAreaSelected(area);
                }
            });
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row, including the other-city row, uses item_state_city, so onBindViewHolder can
        // cast to AreaViewHolder in both branches.
        return new AreaViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_state_city, parent, false));
    }

    public interface AreaSelectListener {
        public void onAreaSelected(AddressArea area);

        public void onOtherCitySelected();
    }

    private static class AreaViewHolder extends RecyclerView.ViewHolder {

        private TextView nameView;
        private ImageView checkView;

        AreaViewHolder(View view) {
            super(view);
            nameView = view.findViewById(R.id.tv);
            checkView = view.findViewById(R.id.iv_select);
        }
    }

    private static class HeaderViewHolder extends RecyclerView.ViewHolder {

        private TextView titleView;

        HeaderViewHolder(View view) {
            super(view);
            titleView = view.findViewById(R.id.tv_header);
        }
    }
}
