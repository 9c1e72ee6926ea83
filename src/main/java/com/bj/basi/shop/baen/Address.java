/*
 * Holds one delivery address of the user as a plain bean. Each private field has a getter and a
 * setter and nothing else, so no value is checked or derived here. The address-added and
 * address-edited events each hold one instance.
 */
package com.bj.basi.shop.baen;

/**
 * A delivery address of the user.
 */
public class Address extends BaseBean {
    /**
     * Numeric id of the address. As an int it is 0 until set.
     */
    private int userAddressId;
    private String userName;
    private String phone;
    private String address;
    /**
     * Second line of the street address, kept apart from address.
     */
    private String address2;
    private String district;
    private String city;
    private String state;
    private String prefecture;
    private String zipCode;
    /**
     * Whether this is the user's default address; false until set.
     */
    private boolean isDefault;

    public String getAddress() {
        return address;
    }

    public String getAddress2() {
        return address2;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }

    /**
     * The boolean accessors are named getIsDefault and setIsDefault, so tools that map beans by
     * accessor names see a property called isDefault.
     */
    public boolean getIsDefault() {
        return isDefault;
    }

    public String getPhone() {
        return phone;
    }

    public String getPrefecture() {
        return prefecture;
    }

    public String getState() {
        return state;
    }

    public int getUserAddressId() {
        return userAddressId;
    }

    public String getUserName() {
        return userName;
    }

    public String getZipCode() {
        return zipCode;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setAddress2(String address2) {
        this.address2 = address2;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public void setIsDefault(boolean isDefault) {
        this.isDefault = isDefault;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setPrefecture(String prefecture) {
        this.prefecture = prefecture;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setUserAddressId(int userAddressId) {
        this.userAddressId = userAddressId;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setZipCode(String zipCode) {
        this.zipCode = zipCode;
    }
}
