/*
 * Form screen that creates a new shipping address or edits an existing one. The "address_ui_mode"
 * extra picks the mode (0 new, 1 edit), and "edit_address" carries the address being edited.
 * initViews binds the fields and asks AddressAreaPresenter for the state list. When the states
 * arrive, an edited address is copied into the form and its state's cities are requested so the
 * saved city can be flagged. State and city are picked in StateAndCityActivity and come back
 * through onActivityResult. Saving checks the fields, sends the address to the presenter, and on
 * success posts an EventBus event for the address list and closes.
 */
package com.bj.basi.shop.address.ui.activity;

import android.content.Intent;
import android.util.SparseArray;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.bj.basi.shop.R;
import com.bj.basi.shop.address.presenter.AddressAreaPresenter;
import com.bj.basi.shop.baen.Address;
import com.bj.basi.shop.baen.AddressArea;
import com.bj.basi.shop.baen.EditAddressSuccess;
import com.bj.basi.shop.common.ui.BaseActivity;
import com.bj.basi.shop.event.AddNewAddressSuccess;
import com.bj.common.util.AppUtils;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class AddNewAddressActivity extends BaseActivity implements View.OnClickListener, AddressAreaPresenter.AddressAreaView {

    private static final int REQUEST_CODE_STATE_CITY = 1001;

    /**
     * Read from the intent in initViews; onClick and submitForm test it to choose between editing
     * editingAddress and creating a new Address.
     */
    private int uiMode = 0;//0:new 1: edit

    /**
     * Null unless the caller passed an address; the toolbar shows the edit title only when it is
     * non-null.
     */
    private Address editingAddress = null;

    private EditText nameEdit;
    private EditText phoneEdit;
    private EditText addressEdit;
    private EditText address2Edit;
    private EditText postcodeEdit;
    private TextView stateText;
    private TextView cityText;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_add_new_address;
    }

    @Override
    protected String getToolbarTitle() {
        return getStringRes(editingAddress == null ? R.string.add_address : R.string.edit_address);
    }

    @Override
    protected void initViews() {
        uiMode = getIntent().getIntExtra("address_ui_mode", 0);
        editingAddress = (Address) getIntent().getSerializableExtra("edit_address");
        nameEdit = (EditText) findViewById(R.id.et_name);
        addressEdit = (EditText) findViewById(R.id.et_address);
        stateText = (TextView) findViewById(R.id.tv_state);
        cityText = (TextView) findViewById(R.id.tv_city);
        address2Edit = (EditText) findViewById(R.id.et_address2);
        postcodeEdit = (EditText) findViewById(R.id.et_postcode);
        phoneEdit = (EditText) findViewById(R.id.et_phone);

        stateText.setOnClickListener(this);
        cityText.setOnClickListener(this);

        TextView ok = (TextView) findViewById(R.id.tv_action);
        ok.setVisibility(View.VISIBLE);
        ok.setText(getStringRes(R.string.save));
        ok.setOnClickListener(this);

        // Created before the presenter starts loading, because onSubAreasLoaded writes into this
        // map.
        citiesByState = new SparseArray<>();
        presenter = new AddressAreaPresenter(this);
        presenter.loadAreas();
    }

    private void showEditingAddress() {
        if (editingAddress != null) {
            nameEdit.setText(editingAddress.getUserName());
            addressEdit.setText(editingAddress.getAddress());
            address2Edit.setText(editingAddress.getDistrict());
            stateText.setText(editingAddress.getState());
            cityText.setText(editingAddress.getCity());
            postcodeEdit.setText(editingAddress.getZipCode());
            phoneEdit.setText(editingAddress.getPhone());

            // Runs from onAreasLoaded, so states is already set. Each state whose name equals the
            // saved one is flagged and its cities are requested; onSubAreasLoaded then flags the
            // saved city.
            for (AddressArea a : states) {
                if (a.getName().equals(editingAddress.getState())) {
                    a.setSelected(true);
                    presenter.loadSubAreas(a.getDistrictId());
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a confirmed pick is applied; backing out of the picker leaves both fields as they
        // were. The picker returns names only, under the "state" and "city" keys.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_STATE_CITY:
                    String state = data.getStringExtra("state");
                    String city = data.getStringExtra("city");
                    cityText.setText(city);
                    stateText.setText(state);
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_state:
            case R.id.tv_city:
                Intent intent = new Intent(this, StateAndCityActivity.class);
                // In edit mode the picker opens on the stored state and city of editingAddress,
                // not on whatever was picked since the screen opened.
                if (uiMode == 1) {
                    intent.putExtra("state", editingAddress.getState());
                    intent.putExtra("city", editingAddress.getCity());
                }
                startActivityForResult(intent, REQUEST_CODE_STATE_CITY);
                break;
            case R.id.tv_action:
                submitForm();
                break;
        }
    }

    private void submitForm() {

        String name = nameEdit.getText().toString();
        String address = addressEdit.getText().toString();
        String address2 = address2Edit.getText().toString();
        String state = stateText.getText().toString();
        String city = cityText.getText().toString();
        String phone = phoneEdit.getText().toString();
        String postcode = postcodeEdit.getText().toString();

        // State and city are checked first, so when both groups are empty only the state/city
        // message shows. The second address line is optional and may be saved empty.
        if (AppUtils.isEmpty(state) || AppUtils.isEmpty(city)) {
            AppUtils.showToast(this, getString(R.string.state_or_city_empty));
        } else if (AppUtils.isEmpty(name) || AppUtils.isEmpty(address) || AppUtils.isEmpty(phone) || AppUtils.isEmpty(postcode)) {
            AppUtils.showToast(this, getString(R.string.address_empty));
        } else {
            // In edit mode the existing object is changed in place and sent back whole, so it
            // keeps its id and any fields not on this form; in new mode a fresh Address is built.
            Address edited = uiMode == 0 ? new Address() : editingAddress;

            edited.setUserName(name);
            edited.setAddress(address);
            edited.setState(state);
            edited.setCity(city);
            edited.setPhone(phone);
            edited.setZipCode(postcode);
            // The second line is stored twice, as address2 and as district; showEditingAddress
            // reads it back from district.
            edited.setAddress2(address2);
            edited.setDistrict(address2);
            if (uiMode == 0) {
                presenter.saveAddress(edited);
            } else {
                presenter.updateAddress(edited);
            }
        }
    }

    private AddressAreaPresenter presenter;

    private List<AddressArea> states;

    /**
     * Cities already loaded, keyed by the parent id of the first city in each reply.
     */
    private SparseArray<List<AddressArea>> citiesByState;

    @Override
    public void onAreasLoaded(List<AddressArea> areas) {
        this.states = areas;
        showEditingAddress();
    }

    @Override
    public void onSubAreasLoaded(List<AddressArea> areas) {
        if (AppUtils.isListEmpty(areas)) {
            AppUtils.showToast(this, getStringRes(R.string.no_city));
        } else {
            // The key comes from the first city, so all cities in one reply are treated as sharing
            // one parent. An empty reply only shows a toast and caches nothing.
            citiesByState.put(areas.get(0).getParentId(), areas);
            if (editingAddress != null) {
                for (AddressArea a : areas) {
                    if (a.getName().equals(editingAddress.getCity())) {
                        a.setSelected(true);
                    }
                }
            }
        }
    }

    @Override
    public void onAddressSaved(Address address) {
        AppUtils.showToast(this, getStringRes(R.string.add_address_success));
        // AddressActivity subscribes to this event and appends the returned address to its list
        // without reloading.
        EventBus.getDefault().post(new AddNewAddressSuccess(address));
        finish();
    }

    @Override
    public void onAddressUpdated(Address address) {
        AppUtils.showToast(this, getStringRes(R.string.edit_address_success));
        // AddressActivity subscribes to this event and replaces the entry with the same user
        // address id.
        EventBus.getDefault().post(new EditAddressSuccess(address));
        finish();
    }


    @Override
    public void onMessage(String msg) {
        AppUtils.showToast(this, msg);
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
