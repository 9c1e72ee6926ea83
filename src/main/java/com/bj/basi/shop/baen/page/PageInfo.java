package com.bj.basi.shop.baen.page;

import com.bj.basi.shop.baen.BaseBean;

import java.util.List;

/**
 * The home page: its modules in order.
 */
public class PageInfo extends BaseBean {
    private List<Page> pageList;

    public List<Page> getPageList() {
        return pageList;
    }

    public void setPageList(List<Page> pageList) {
        this.pageList = pageList;
    }
}
