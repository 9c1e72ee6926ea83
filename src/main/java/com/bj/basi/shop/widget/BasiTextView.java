/*
 * Text view that applies the bundled Hayya font from assets in every constructor, so any instance
 * made from code or XML shows that face.
 */
package com.bj.basi.shop.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

public class BasiTextView extends AppCompatTextView {

    public BasiTextView(Context context) {
        super(context);
        applyTypeface();
    }

    public BasiTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyTypeface();
    }

    public BasiTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyTypeface();
    }


    public void applyTypeface() {
        // Calling this again later re-applies the face and replaces any typeface set since.
        Typeface myFont = Typeface.createFromAsset
                (getContext().getAssets(), "fonts/Hayya.ttf");
        super.setTypeface(myFont);
    }

}
