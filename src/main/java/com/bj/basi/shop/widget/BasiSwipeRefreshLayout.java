/*
 * Pull-to-refresh layout that gives up a gesture once the gesture proves mostly horizontal, so
 * children that scroll sideways keep it instead of the refresh pull.
 */
package com.bj.basi.shop.widget;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

public class BasiSwipeRefreshLayout extends SwipeRefreshLayout {

    private final int touchSlop;
    /**
     * Set once a gesture has been judged horizontal; cleared on down, up and cancel so each new
     * gesture is judged afresh.
     */
    private boolean dragging;
    private float downY,downX;


    public BasiSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        ViewConfiguration viewConfiguration = ViewConfiguration.get(context);
        touchSlop = viewConfiguration.getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {

        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                downX = ev.getX();

                dragging = false;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (dragging) {
                    return false;
                }
                float y = ev.getY();
                float absDxDiff = Math.abs(ev.getX() - downX);
                float absDyDiff = Math.abs(y - downY);

                // Example with touchSlop 8: a move of dx 20 and dy 5 passes both tests, so this
                // move and every later move in the gesture return false without reaching the
                // parent's logic.
                if (absDxDiff > touchSlop && absDxDiff > absDyDiff) {
                    dragging = true;
                    return false;
                }

                break;
        }
        return super.onInterceptTouchEvent(ev);
    }
}
