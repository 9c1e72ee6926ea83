package com.bj.basi.shop.baen;

/**
 * Event posted when an address was edited, holding the edited address.
 */
public class EditAddressSuccess extends BaseBean {

    private Address address;

    public EditAddressSuccess(Address address) {
        this.address = address;
    }

    public Address getAddress() {
        return address;
    }
}
