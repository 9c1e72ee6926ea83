/*
 * Forwards area lookups and address saves to AddressApi and reports each result to the attached
 * AddressAreaView. Each method builds a fresh AddressApi and passes a Callback: success calls the
 * matching view method, and any failure message goes to onMessage from MessageListener. Areas load
 * in two steps. loadAreas fetches the top level via loadProvinces, and loadSubAreas fetches the
 * children of a chosen parent id via loadDistricts. saveAddress adds a new address and
 * updateAddress changes an existing one, each passing the Address the API returns to the view.
 */
package com.bj.basi.shop.address.presenter;

import com.bj.basi.shop.address.AddressApi;
import com.bj.basi.shop.baen.Address;
import com.bj.basi.shop.baen.AddressArea;
import com.bj.basi.shop.common.base.BasePresenter;
import com.bj.basi.shop.common.base.MessageListener;
import com.bj.common.callback.Callback;

import java.util.List;

public class AddressAreaPresenter extends BasePresenter<AddressAreaPresenter.AddressAreaView> {

    public AddressAreaPresenter(AddressAreaView view) {
        super(view);
    }

    public void loadAreas() {
        new AddressApi().loadProvinces(new Callback<List<AddressArea>>() {
            @Override
            public void onFailure(String msg) {
                view.onMessage(msg);
            }

            @Override
            public void onSuccess(List<AddressArea> addressAreas) {
                view.onAreasLoaded(addressAreas);
            }
        });
    }

    /**
     * parentId is passed through unchanged. Results arrive in onSubAreasLoaded, not onAreasLoaded,
     * which keeps the two levels apart for the view.
     */
    public void loadSubAreas(int parentId) {
        new AddressApi().loadDistricts(parentId, new Callback<List<AddressArea>>() {
            @Override
            public void onFailure(String msg) {
                view.onMessage(msg);
            }

            @Override
            public void onSuccess(List<AddressArea> addressAreas) {
                view.onSubAreasLoaded(addressAreas);
            }
        });
    }

    public void saveAddress(Address address) {
        new AddressApi().addAddress(address, new Callback<Address>() {
            @Override
            public void onSuccess(Address address) {
                view.onAddressSaved(address);
            }

            @Override
            public void onFailure(String msg) {
                view.onMessage(msg);
            }
        });
    }

    public void updateAddress(Address address) {
        new AddressApi().updateAddress(address, new Callback<Address>() {
            @Override
            public void onSuccess(Address address) {
                view.onAddressUpdated(address);
            }

            @Override
            public void onFailure(String msg) {
                view.onMessage(msg);
            }
        });
    }

    /**
     * Each success case calls its own method here, and every failure arrives through the shared
     * onMessage.
     */
    public interface AddressAreaView extends MessageListener {

        public void onAreasLoaded(List<AddressArea> areas);

        public void onSubAreasLoaded(List<AddressArea> areas);

        public void onAddressSaved(Address address);

        public void onAddressUpdated(Address address);
    }
}
