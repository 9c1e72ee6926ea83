package com.bj.basi.shop.baen;

/**
 * A state (parentId 0) or a city of a state. selected is only kept by the screens.
 */
public class AddressArea extends BaseBean {
    private int districtId;
    private int parentId;
    private String name;
    private boolean selected;

    public int getDistrictId() {
        return districtId;
    }

    public String getName() {
        return name;
    }

    public int getParentId() {
        return parentId;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setDistrictId(int districtId) {
        this.districtId = districtId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setParentId(int parentId) {
        this.parentId = parentId;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
