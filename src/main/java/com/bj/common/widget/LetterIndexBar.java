/*
 * Vertical A–Z strip. onDraw splits the height into 26 equal rows and draws a letter in each, and
 * onTouchEvent maps the finger's y back to a row. While the finger is down, each change of row
 * reports the letter to both listener methods, onLetterChanged first. Lifting or cancelling resets
 * the remembered row, so the next touch reports a letter even if it is the same one.
 */
package com.bj.common.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * The letters A to Z in a column; touching one tells the listener.
 */
public class LetterIndexBar extends View {
    private static final String LETTERS = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnIndexChangedListener listener;
    /**
     * -1 means no row since the last touch ended.
     */
    private int current = -1;

    public interface OnIndexChangedListener {
        /** The touched letter, to jump to. */
        void onIndexChanged(String letter);

        /** The letter under the finger changed. */
        void onLetterChanged(String letter);
    }

    public LetterIndexBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(0xFF757575);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setIndexChangedListener(OnIndexChangedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float step = getHeight() / (float) LETTERS.length();
        // 80% of a row's height or of the width, whichever is smaller, so letters fit a narrow
        // bar.
        paint.setTextSize(Math.min(step * 0.8f, getWidth() * 0.8f));
        for (int i = 0; i < LETTERS.length(); i++) {
            // Each letter sits on a baseline one fifth of a row above that row's bottom; row i
            // spans step * i to step * (i + 1).
            canvas.drawText(LETTERS.substring(i, i + 1), getWidth() / 2f, step * (i + 1) - step * 0.2f, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // On a 520 px tall view, y = 130 gives 6.5, cut to 6, "G"; the clamp below covers a finger
        // above or below the view, e.g. y = 600 gives 30, held at 25, "Z".
        int index = (int) (event.getY() / getHeight() * LETTERS.length());
        index = Math.max(0, Math.min(LETTERS.length() - 1, index));
        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            current = -1;
            return true;
        }
        // With no listener, current is not updated either.
        if (index != current && listener != null) {
            current = index;
            String letter = LETTERS.substring(index, index + 1);
            listener.onLetterChanged(letter);
            listener.onIndexChanged(letter);
        }
        // Consumes every event, including the down, so the moves that follow keep coming here.
        return true;
    }
}
