/*
 * Row of five stars. setStar clamps the rating to 0–5 and redraws. onDraw builds each star as a
 * ten-point path, paints it grey, then paints it again in orange, clipped to the star's share of
 * the rating. onMeasure asks for 14 dp height and six times that in width.
 */
package com.bj.common.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * Five stars, filled up to the given rating (halves included).
 */
public class RatingBar extends View {
    private static final int STARS = 5;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float star;

    public RatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setStar(float star) {
        this.star = Math.max(0, Math.min(STARS, star));
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = (int) (14 * getResources().getDisplayMetrics().density);
        // At density 2 the star size is 28 px, asking for 168 px width and 28 px height.
        setMeasuredDimension(resolveSize(size * STARS + size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float size = getHeight();
        // Each star gets a fifth of the width; the star is as wide as the view is high and sits at
        // the left of its slot.
        float step = getWidth() / (float) STARS;
        for (int i = 0; i < STARS; i++) {
            Path path = new Path();
            for (int p = 0; p < 10; p++) {
                // Ten points 36 degrees apart starting at the top (-90 degrees), alternating
                // between an outer radius of half the height and an inner radius of a fifth, which
                // traces a five-pointed star.
                double angle = Math.PI / 5 * p - Math.PI / 2;
                float r = p % 2 == 0 ? size / 2 : size / 5;
                float x = i * step + size / 2 + (float) (r * Math.cos(angle));
                float y = size / 2 + (float) (r * Math.sin(angle));
                if (p == 0) {
                    path.moveTo(x, y);
                } else {
                    path.lineTo(x, y);
                }
            }
            path.close();
            paint.setColor(0xFFDDDDDD);
            canvas.drawPath(path, paint);
            // With rating 3.5, stars 0 to 2 get 1, star 3 gets 0.5 and star 4 gets -0.5 and stays
            // grey.
            float filled = Math.min(1, star - i);
            if (filled > 0) {
                paint.setColor(0xFFFFA726);
                canvas.save();
                // The clip runs from the slot's left edge for the star's size times its fraction;
                // save and restore drop the clip before the next star.
                canvas.clipRect(i * step, 0, i * step + size * filled, size);
                canvas.drawPath(path, paint);
                canvas.restore();
            }
        }
    }
}
