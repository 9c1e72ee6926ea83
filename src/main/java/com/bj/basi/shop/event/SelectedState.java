/*
 * Holds one AddressArea as a BaseBean; the constructor stores it, and the getter and setter read
 * or replace that single field and nothing else.
 */
package com.bj.basi.shop.event;

import com.bj.basi.shop.baen.AddressArea;
import com.bj.basi.shop.baen.BaseBean;

public class SelectedState extends BaseBean {

    private AddressArea addressArea;

    public SelectedState(AddressArea addressArea) {
        this.addressArea = addressArea;
    }

    public AddressArea getAddressArea() {
        return addressArea;
    }

    public void setAddressArea(AddressArea addressArea) {
        this.addressArea = addressArea;
    }
}
