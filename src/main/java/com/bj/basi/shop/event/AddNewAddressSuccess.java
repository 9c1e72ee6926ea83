package com.bj.basi.shop.event;

import com.bj.basi.shop.baen.Address;
import com.bj.basi.shop.baen.BaseBean;

/**
 * Event posted when an address was added, holding the address as the server saved it.
 */
public class AddNewAddressSuccess extends BaseBean {

    private Address address;

    public AddNewAddressSuccess(Address address) {
        this.address = address;
    }

    public Address getAddress() {
        return address;
    }
}
