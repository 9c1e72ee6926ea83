/*
 * ViewPager whose swiping can be turned off with setScroll, and whose one-argument setCurrentItem
 * jumps to a page without animation.
 */
package com.bj.basi.shop.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 无滑动
 */

public class NoScrollViewpager extends ViewPager {

    private boolean scrollEnabled = true;

    public NoScrollViewpager(Context context) {
        super(context);
    }
    public NoScrollViewpager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // With scrolling off, both touch methods return false, so swipes neither move pages nor
        // take touches away from child views.
        return (scrollEnabled) && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return (scrollEnabled) && super.onTouchEvent(ev);
    }

    public void setScroll(boolean scroll) {
        scrollEnabled = scroll;
    }

    @Override
    public void scrollTo(int x, int y) {
        super.scrollTo(x, y);
    }

    @Override
    public void setCurrentItem(int item) {
        // Code that wants a smooth page change must call the two-argument form.
        super.setCurrentItem(item, false);
    }

    @Override
    public void setCurrentItem(int item, boolean smoothScroll) {
        super.setCurrentItem(item, smoothScroll);
    }

}
