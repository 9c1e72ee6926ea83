/*
 * Feeds a looping banner pager. When looping is on, the page count is the item count times 300,
 * and each pager position is folded back to an item index before a Holder from the
 * CBViewHolderCreator fills the page. Every page view carries its Holder as a tag. After each
 * pager update, finishUpdate moves the attached CBLoopViewPager off the outermost pages without
 * animation, so setViewPager must be called before the pager first updates.
 */
package com.bigkoo.convenientbanner.adapter;

import android.support.v4.view.PagerAdapter;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.holder.Holder;
import com.bigkoo.convenientbanner.view.CBLoopViewPager;
import com.bj.basi.shop.R;

import java.util.List;

public class CBPageAdapter<T> extends PagerAdapter {
    private CBViewHolderCreator holderCreator;
    private List<T> items;

    public CBPageAdapter(CBViewHolderCreator holderCreator, List<T> items) {
        this.holderCreator = holderCreator;
        this.items = items;
    }

    /**
     * Builds a page view, or reuses the one passed in, and keeps its Holder under R.id.cb_item_tag
     * so a reused view finds its Holder again. position must already be a real item index. With a
     * null or empty list, the view is returned without calling UpdateUI.
     */
    private View getItemView(int position, View view, ViewGroup container) {
        Holder holder;
        if (view == null) {
            holder = (Holder) holderCreator.createHolder();
            view = holder.createView(container.getContext());
            view.setTag(R.id.cb_item_tag, holder);
        } else {
            holder = (Holder) view.getTag(R.id.cb_item_tag);
        }

        if (items != null && !items.isEmpty()) {
            holder.UpdateUI(container.getContext(), position, items.get(position));
        }
        return view;
    }

    public int getRealCount() {
        return items == null ? 0 : items.size();
    }

    /**
     * Maps a pager position to an item index: with 3 items, position 7 gives 7 % 3 = 1. With no
     * items it returns 0, which avoids a division by zero.
     */
    public int getRealPosition(int position) {
        return getRealCount() == 0 ? 0: position % getRealCount();
    }

    /**
     * 是否循环
     */
    private boolean infiniteLoop = true;

    public void setViewPager(CBLoopViewPager viewPager) {
        this.viewPager = viewPager;
    }

    private CBLoopViewPager viewPager;

    public void setInfiniteLoop(boolean infiniteLoop) {
        this.infiniteLoop = infiniteLoop;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public void finishUpdate(ViewGroup container) {

        // Pages 0 and getCount()-1 are the edges of the looped range. Landing on either one sends
        // the pager to getFirstItem or getLastItem instead.
        int position = viewPager.getCurrentItem();
        if (position == 0) {
            position = viewPager.getFirstItem();
        } else if (position == getCount() - 1) {
            position = viewPager.getLastItem();
        }

        // An IllegalStateException from setCurrentItem is logged rather than propagated.
        try {
            viewPager.setCurrentItem(position, false);
        } catch (IllegalStateException e) {
            Log.e("CBPageAdapter", e.getMessage());
        }
    }

    @Override
    public int getCount() {

        // Looping multiplies the item count by 300, so 4 items give 1200 pages. An empty list
        // gives 0 either way.
        return  infiniteLoop ? getRealCount()*300 : getRealCount();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as the key object, so an identity
        // comparison is enough.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        // Folds the virtual position to an item index first. The view argument is always null, so
        // each page gets a new Holder and view.
        position = getRealPosition(position);
        View view = getItemView(position, null, container);
        container.addView(view);
        return view;
    }
}
