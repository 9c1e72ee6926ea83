/*
 * Supplies a pager with fragments taken by index from the list given at construction. getCount
 * reports zero when that list is null. getItemPosition marks every page as changed, so
 * notifyDataSetChanged makes the pager rebuild its pages instead of keeping the ones it already
 * shows.
 */
package com.bj.basi.shop.main.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

public class FragmentAdapter extends FragmentPagerAdapter {

    private List<Fragment> fragments;

    public FragmentAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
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
