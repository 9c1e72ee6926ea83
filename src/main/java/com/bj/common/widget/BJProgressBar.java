/*
 * Progress line split by its own percentage label. setProgress clamps to 0–100 and redraws;
 * onMeasure sizes the height from the label's text size; onDraw places the reached line, the label
 * and the grey rest from the current width. Colours given to the two setters apply on the next
 * draw.
 */
package com.bj.common.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A horizontal bar with its percentage written at the end of the reached part.
 */
public class BJProgressBar extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int progress;
    private int reachedColor = 0xFF3F51B5;
    private int textColor = 0xFF3F51B5;

    public BJProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 12 scaled pixels, so the label follows the user's font size setting.
        paint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setProgress(int progress) {
        // 150 becomes 100 and -5 becomes 0.
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    public void setReachedBarColor(int color) {
        reachedColor = color;
        invalidate();
    }

    public void setProgressTextColor(int color) {
        textColor = color;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Width takes what the parent offers; height asks for 1.6 times the text size, e.g. 12sp
        // at scaledDensity 2 gives 24 px text and 38 px height.
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec),
                resolveSize((int) (paint.getTextSize() * 1.6f), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        String text = progress + "%";
        float textWidth = paint.measureText(text);
        float y = getHeight() / 2f;
        // A share of the width left after the label and 8 px of gaps: width 500, label 40 and
        // progress 50 give (500 - 40 - 8) * 0.5 = 226.
        float reached = (getWidth() - textWidth - 8) * progress / 100f;
        paint.setStrokeWidth(getHeight() / 6f);
        paint.setColor(reachedColor);
        canvas.drawLine(0, y, reached, y, paint);
        paint.setColor(0xFFE0E0E0);
        // The label is drawn from reached + 4, so the grey line starts 4 px past its end.
        canvas.drawLine(reached + textWidth + 8, y, getWidth(), y, paint);
        paint.setColor(textColor);
        // Ascent is negative, so subtracting half of descent plus ascent centres the glyphs on y.
        canvas.drawText(text, reached + 4, y - (paint.descent() + paint.ascent()) / 2, paint);
    }
}
