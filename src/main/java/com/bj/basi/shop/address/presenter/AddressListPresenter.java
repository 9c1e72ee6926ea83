/*
 * Runs list, delete and set-default requests for addresses through AddressApi and hands the
 * results to an AddressListView. Each call uses a fresh AddressApi with a Callback that sends
 * failures to onMessage and successes to the matching view method.
 */
package com.bj.basi.shop.address.presenter;

import com.bj.basi.shop.address.AddressApi;
import com.bj.basi.shop.baen.Address;
import com.bj.basi.shop.common.base.BasePresenter;
import com.bj.basi.shop.common.base.MessageListener;
import com.bj.common.callback.Callback;

import java.util.List;

public class AddressListPresenter extends BasePresenter<AddressListPresenter.AddressListView> {


    public AddressListPresenter(AddressListView view) {
        super(view);
    }

    public void loadAddresses() {
        new AddressApi().loadAddressList(new Callback<List<Address>>() {
            @Override
            public void onFailure(String msg) {
                view.onMessage(msg);
            }

            @Override
            public void onSuccess(List<Address> addresses) {
                view.showAddresses(addresses);
            }
        });
    }

    public void deleteAddress(int addressId) {
        new AddressApi().deleteAddress(addressId, new Callback<Integer>() {
            @Override
            public void onSuccess(Integer integer) {
                // The Integer the API returns is unboxed and passed on as the deleted address id.
                view.onAddressDeleted(integer);
            }

            @Override
            public void onFailure(String msg) {
                view.onMessage(msg);
            }
        });
    }

    public void setDefaultAddress(int addressId) {
        new AddressApi().setDefaultAddress(addressId, new Callback<Object>() {
            @Override
            public void onSuccess(Object addressId) {
                // The success payload is ignored. onDefaultSet carries no id, so the view is not
                // told which address became the default.
                view.onDefaultSet();
            }

            @Override
            public void onFailure(String msg) {
                view.onMessage(msg);
            }
        });
    }

    /**
     * Receives the results of the three requests, with failures shared through onMessage.
     */
    public interface AddressListView extends MessageListener {
        public void showAddresses(List<Address> addresses);

        public void onAddressDeleted(int addressId);

        public void onDefaultSet();

    }
}
