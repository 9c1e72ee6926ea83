/*
 * Renders a list of Address records in a RecyclerView and turns taps on each row's controls into
 * calls on an AddressActionListener. onCreateViewHolder inflates item_address into an
 * AddressViewHolder, and onBindViewHolder fills it from the list entry at that position. Each
 * clickable child gets a view tag: the address id, or the Address itself for the select icon. The
 * adapter is the one click listener for every row, and onClick reads the tag back and dispatches
 * by view id. In select mode the delete control is hidden and a select icon marks the address
 * matching selectedId; setSelectedId and setAddresses both redraw all rows.
 */
package com.bj.basi.shop.address.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bj.basi.shop.R;
import com.bj.basi.shop.baen.Address;
import com.bj.common.util.AppUtils;

import java.util.List;

public class AddressAdapter extends RecyclerView.Adapter implements View.OnClickListener {

    /**
     * Fixed at construction; when true, rows show the select icon and hide the delete control.
     */
    private boolean selectMode = false;
    private List<Address> addresses;
    private LayoutInflater inflater;
    private AddressActionListener listener;
    /**
     * Id of the address drawn with the selected icon. It starts at 0, so before setSelectedId is
     * called only an address whose id equals 0 shows as selected.
     */
    private int selectedId;

    public AddressAdapter(Context context, List<Address> addresses, AddressActionListener listener, boolean selectMode) {
        this.addresses = addresses;
        inflater = LayoutInflater.from(context);
        this.listener = listener;
        this.selectMode = selectMode;
    }

    public AddressViewHolder createAddressViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_address, parent, false);
        return new AddressViewHolder(view);
    }

    public void setSelectedId(int selectedId) {
        this.selectedId = selectedId;
        // Redraws every row because both the previously selected row and the new one need their
        // icon changed.
        notifyDataSetChanged();
    }

    public void bindItemView(AddressViewHolder holder, int position) {
        Address address = addresses.get(position);
        Context context = holder.nameView.getContext();
        holder.nameView.setText(address.getUserName());
        // Produces "address , district , city  state": comma-and-space separators between the
        // first three parts and two spaces before the state.
        holder.addressView.setText(String.format("%s , %s , %s  %s", AppUtils.nullToEmpty(address.getAddress()), AppUtils.nullToEmpty(address.getDistrict()),
                AppUtils.nullToEmpty(address.getCity()), AppUtils.nullToEmpty(address.getState()))
        );
        holder.phoneView.setText(address.getPhone());
        // The default flag picks label, color and icon together: a default address shows
        // is_default_address in colorPrimary, and any other address shows set_default_address in
        // text_gray.
        String defaultText = context.getResources().getString(address.getIsDefault() ? R.string.is_default_address : R.string.set_default_address);
        int color = context.getResources().getColor(address.getIsDefault() ? R.color.colorPrimary : R.color.text_gray);
        Drawable drawable = context.getResources().getDrawable(address.getIsDefault() ? R.mipmap.address_default : R.mipmap.address_set_default);
        // setCompoundDrawables draws a drawable only within its bounds, so the bounds are set to
        // its minimum size first.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        holder.defaultView.setText(defaultText);
        holder.defaultView.setTextColor(color);
        // onClick reads this id tag back; it is stored as a boxed integer and unboxed there by the
        // (int) cast.
        holder.defaultView.setTag(address.getUserAddressId());
        holder.defaultView.setCompoundDrawables(drawable, null, null, null);
        // Every row shares this adapter as its listener, so the tag, not the row position, tells
        // onClick which address was tapped.
        holder.defaultView.setOnClickListener(this);
        holder.editView.setTag(address.getUserAddressId());
        holder.editView.setOnClickListener(this);
        holder.deleteView.setTag(address.getUserAddressId());
        holder.deleteView.setOnClickListener(this);
        holder.deleteView.setVisibility(selectMode ? View.GONE : View.VISIBLE);

        holder.postcodeView.setText(address.getZipCode());

        holder.selectView.setVisibility(selectMode ? View.VISIBLE : View.GONE);
        holder.selectView.setImageResource(address.getUserAddressId() == selectedId ? R.mipmap.selected : R.mipmap.un_selected);
        // Unlike the other controls, the select icon carries the whole Address, because
        // onSelectClick takes the object rather than its id.
        holder.selectView.setTag(address);
        holder.selectView.setOnClickListener(this);
    }

    public void setAddresses(List<Address> addresses) {
        this.addresses = addresses;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty rather than throwing.
        return addresses == null ? 0 : addresses.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever creates AddressViewHolder.
        bindItemView((AddressViewHolder) holder, position);
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the tapped view's resource id, and each case reads the tag set in
        // bindItemView. With no listener a tap does nothing.
        switch (v.getId()) {
            case R.id.iv_select: {
                Address address = (Address) v.getTag();
                if (listener != null)
                    listener.onSelectClick(address);
                break;
            }
            case R.id.tv_default: {
                int addressId = (int) v.getTag();
                if (listener != null)
                    listener.onDefaultClick(addressId);
                break;
            }
            case R.id.tv_edit: {
                int addressId = (int) v.getTag();
                if (listener != null)
                    listener.onEditClick(addressId);
                break;
            }
            case R.id.tv_delete: {
                int addressId = (int) v.getTag();
                if (listener != null)
                    listener.onDeleteClick(addressId);
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createAddressViewHolder(parent, viewType);
    }

    /**
     * Receives row actions; each int argument is an address id taken from the tapped view's tag.
     */
    public interface AddressActionListener {

        public void onDefaultClick(int address);

        public void onEditClick(int address);

        public void onDeleteClick(int address);

        public void onSelectClick(Address address);
    }

    /**
     * Looks up the row's child views once, so binding does not search the layout each time.
     */
    class AddressViewHolder extends RecyclerView.ViewHolder {
        private TextView nameView, phoneView, addressView, postcodeView, defaultView, editView, deleteView;
        private ImageView selectView;

        AddressViewHolder(View view) {
            super(view);
            nameView = view.findViewById(R.id.tv_name);
            phoneView = view.findViewById(R.id.tv_phone);
            addressView = view.findViewById(R.id.tv_address);
            postcodeView = view.findViewById(R.id.tv_postcode);
            defaultView = view.findViewById(R.id.tv_default);
            editView = view.findViewById(R.id.tv_edit);
            deleteView = view.findViewById(R.id.tv_delete);
            selectView = view.findViewById(R.id.iv_select);
        }
    }
}
