/*
 * ViewPager whose swiping can be switched off and whose scroller can be replaced. While scroll is
 * false, touch handling and interception both return false without calling super, so the pager
 * neither pages by finger nor takes touches from its children, while setCurrentItem is not
 * overridden. setSpeed puts the given SpeedScroller into ViewPager's private "mScroller" field by
 * reflection, so the pager's own scrolling goes through it.
 */
package com.bj.common.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import java.lang.reflect.Field;

/**
 * A view pager whose swiping can be turned off, and whose page switches can take a SpeedScroller.
 */
public class BJViewPager extends ViewPager {
    private boolean scroll = true;

    public BJViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScroll(boolean scroll) {
        this.scroll = scroll;
    }

    public void setSpeed(SpeedScroller scroller) {
        try {
            // Works only while ViewPager declares a field with this name; if it does not, the
            // lookup fails and is rethrown as IllegalStateException.
            Field field = ViewPager.class.getDeclaredField("mScroller");
            field.setAccessible(true);
            field.set(this, scroller);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Short-circuits: when disabled, super never sees the event.
        return scroll && super.onTouchEvent(event);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return scroll && super.onInterceptTouchEvent(event);
    }
}
