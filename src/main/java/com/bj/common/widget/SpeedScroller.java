/*
 * Makes each scroll started through the five-argument startScroll last a fixed 600 ms, easing out
 * on a decelerating curve.
 */
package com.bj.common.widget;

import android.content.Context;
import android.view.animation.DecelerateInterpolator;
import android.widget.Scroller;

/**
 * A scroller whose page switches take a set, slower time.
 */
public class SpeedScroller extends Scroller {
    private static final int DURATION = 600;

    public SpeedScroller(Context context) {
        super(context, new DecelerateInterpolator());
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        // The duration passed in is dropped.
        super.startScroll(startX, startY, dx, dy, DURATION);
    }
}
