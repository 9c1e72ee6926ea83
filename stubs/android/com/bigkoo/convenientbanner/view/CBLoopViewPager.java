/*
 * Stand-in for ConvenientBanner (see ConvenientBanner): the pager, which loops by starting in the
 * middle of the project's CBPageAdapter's repeated pages, and reports taps.
 */
package com.bigkoo.convenientbanner.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.bigkoo.convenientbanner.adapter.CBPageAdapter;
import com.bigkoo.convenientbanner.listener.OnItemClickListener;

public class CBLoopViewPager extends ViewPager {
    private OnItemClickListener listener;
    private final GestureDetector taps;

    public CBLoopViewPager(Context context) {
        super(context);
        taps = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                if (listener != null && getAdapter() != null) {
                    listener.onItemClick(((CBPageAdapter<?>) getAdapter()).getRealPosition(getCurrentItem()));
                }
                return true;
            }
        });
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    private int realCount() {
        return getAdapter() == null ? 0 : ((CBPageAdapter<?>) getAdapter()).getRealCount();
    }

    /** The middle page that shows the first item. */
    public int getFirstItem() {
        return getAdapter() == null || getAdapter().getCount() == realCount() ? 0
                : getAdapter().getCount() / 2 / Math.max(1, realCount()) * realCount();
    }

    /** The middle page that shows the last item. */
    public int getLastItem() {
        return getFirstItem() + Math.max(0, realCount() - 1);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        taps.onTouchEvent(event);
        return super.dispatchTouchEvent(event);
    }
}
