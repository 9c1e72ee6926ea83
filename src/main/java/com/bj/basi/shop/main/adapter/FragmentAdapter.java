package com.bj.basi.shop.main.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.t;
import android.support.v4.app.w;

import java.util.List;

public class FragmentAdapter extends w {

    private List<Fragment> fragments;

    public FragmentAdapter(t fm, List<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment a(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments != null ? fragments.size() : 0;
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE: 每次刷新都重建页面
        return -2;
    }
}
