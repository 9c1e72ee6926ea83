/*
 * Lists the user's saved addresses and handles their edit, delete and set-default actions. In
 * select mode it also returns one chosen address to the caller. AddressListPresenter delivers the
 * list to showAddresses, which builds AddressAdapter once and reapplies the selection on every
 * load. Adding and editing happen in AddNewAddressActivity, whose results come back as EventBus
 * events that patch the local list; the activity registers in initViews and unregisters in
 * onDestroy. Deletion edits the list locally, while setting a default reloads it from the
 * presenter.
 */
package com.bj.basi.shop.address.ui.activity;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.bj.basi.shop.R;
import com.bj.basi.shop.address.adapter.AddressAdapter;
import com.bj.basi.shop.address.presenter.AddressListPresenter;
import com.bj.basi.shop.baen.Address;
import com.bj.basi.shop.baen.EditAddressSuccess;
import com.bj.basi.shop.common.ui.BaseActivity;
import com.bj.basi.shop.event.AddNewAddressSuccess;
import com.bj.common.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class AddressActivity extends BaseActivity implements View.OnClickListener, AddressAdapter.AddressActionListener, AddressListPresenter.AddressListView {

    /**
     * Set from the "is_select" extra; the confirm action is shown, and a result returned, only in
     * select mode.
     */
    private boolean isSelectMode = false;

    /**
     * Id of the chosen address, where 0 means none. It starts from the "address_selected_id" extra
     * and follows each onSelectClick.
     */
    private int selectedId;

    private Address selectedAddress;

    private RecyclerView recyclerView;

    private AddressListPresenter presenter;

    private List<Address> addresses;

    private AddressAdapter adapter;

    /**
     * The id of the last delete request.
     */
    private int pendingAddressId = 0;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_address;
    }

    @Override
    protected String getToolbarTitle() {
        return getStringRes(R.string.my_address);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void initViews() {

        isSelectMode = getIntent().getBooleanExtra("is_select", false);
        selectedId = getIntent().getIntExtra("address_selected_id", 0);

        recyclerView = (RecyclerView) findViewById(R.id.rv_address);

        presenter = new AddressListPresenter(this);
        presenter.loadAddresses();

        EventBus.getDefault().register(this);

        if (isSelectMode) {
            TextView ok = (TextView) findViewById(R.id.tv_action);
            ok.setText(getStringRes(R.string.ok));
            ok.setVisibility(View.VISIBLE);
            ok.setOnClickListener(this);
        }

        findViewById(R.id.tv_add_new_address).setOnClickListener(this);
    }

    /**
     * Matches selectedId against the loaded list, records the match as selectedAddress and marks
     * it in the adapter; with selectedId 0 nothing is selected. It needs both addresses and
     * adapter, so it runs from showAddresses after both exist.
     */
    public void findSelectedAddress() {
        for (Address a : addresses) {
            if (selectedId != 0 && a.getUserAddressId() == selectedId) {
                adapter.setSelectedId(selectedId);
                selectedAddress = a;
            } else {
                if (a.getIsDefault()) {

                }
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_add_new_address:
                Intent intent = new Intent(this, AddNewAddressActivity.class);
                intent.putExtra("address_ui_mode", 0);
                startActivity(intent);
                break;
            case R.id.tv_action:
                finishWithSelection();
                break;
            default:
                break;
        }
    }

    private void finishWithSelection() {
        // Without select mode or a chosen address the screen closes with no result set, so the
        // caller gets RESULT_CANCELED.
        if (isSelectMode && selectedAddress != null) {
            Intent intent = new Intent();
            intent.putExtra("result_selected_address", selectedAddress);
            setResult(RESULT_OK, intent);
        }
        finish();
    }

    @Override
    public void onDeleteClick(int addressId) {
        // The list is not changed here; the row goes away only when onAddressDeleted confirms the
        // id.
        pendingAddressId = addressId;
        presenter.deleteAddress(addressId);
    }

    @Override
    public void onSelectClick(Address address) {
        selectedAddress = address;
        selectedId = address.getUserAddressId();
        adapter.setSelectedId(address.getUserAddressId());
        // A full refresh is needed because both the previously selected row and the new one
        // change.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onMessage(String msg) {
        AppUtils.showToast(this, msg);
    }

    @Override
    public void showAddresses(List<Address> addresses) {
        this.addresses = addresses;

        // The adapter and layout manager are set up only on the first load. Later loads, such as
        // the one after onDefaultSet, just hand the adapter the new list.
        if (adapter == null) {
            adapter = new AddressAdapter(this, this.addresses, this, isSelectMode);
            adapter.setSelectedId(selectedId);

            LinearLayoutManager layoutManager = new LinearLayoutManager(this);
            layoutManager.setOrientation(OrientationHelper.VERTICAL);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setAdapter(adapter);
        }
        findSelectedAddress();
        adapter.setAddresses(this.addresses);
    }

    @Override
    public void onDefaultSet() {
        // Making one address the default changes the flag on the others too, so the whole list is
        // fetched again instead of patched.
        presenter.loadAddresses();
    }


    @Subscribe
    public void addNewAddress(AddNewAddressSuccess event) {
        // Appends locally without a reload; before the list has loaded, the new address starts it.
        if (addresses == null) showAddresses(new ArrayList<Address>());
        addresses.add(event.getAddress());
        adapter.setAddresses(addresses);
    }

    @Override
    public void onEditClick(int addressId) {
        // Opens the editor for the address with this id. The edited address comes back through the
        // EditAddressSuccess event, not as an activity result.
        for (Address a : addresses) {
            if (a.getUserAddressId() == addressId) {
                Intent intent = new Intent(this, AddNewAddressActivity.class);
                intent.putExtra("address_ui_mode", 1);
                intent.putExtra("edit_address", a);
                startActivity(intent);
            }
        }
    }

    @Override
    public void onDefaultClick(int addressId) {
        presenter.setDefaultAddress(addressId);
    }

    @Override
    public void onAddressDeleted(int addressId) {
        // Removes the address whose deletion the reply confirms
        List<Address> newAddresses = new ArrayList<>();
        for (Address address : addresses) {
            if (address.getUserAddressId() != addressId) {
                newAddresses.add(address);
            }
        }

        addresses = newAddresses;
        adapter.setAddresses(addresses);
    }

    @Subscribe
    public void editAddress(EditAddressSuccess event) {

        // Replaces in place every entry whose id matches the edited address, so it keeps its
        // position in the list.
        for (int i = 0; i < addresses.size(); i++) {
            if (addresses.get(i).getUserAddressId() == event.getAddress().getUserAddressId()) {
                addresses.set(i, event.getAddress());
            }
        }

        adapter.setAddresses(addresses);
    }
}
