/*
 * Draws a four-by-three digit pad, hidden at first, and adds it to the bottom of the activity's
 * content frame when constructed. attach hooks a field's focus and click so that the field becomes
 * the current target and the pad shows. Each key press then edits that target's text at its
 * selection. handleTouch hides the pad for touches above it, and destroy clears the target and
 * takes the pad out of the view tree.
 */
package com.bj.common.widget.keyboard;

import android.app.Activity;
import android.graphics.Color;
import android.text.Editable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A digit keyboard floating at the bottom of an activity, shown instead of the system keyboard
 * for the fields attached to it.
 */
public class NumberKeyboard {
    /**
     * Read as row * 3 + col. Index 9 is a blank cell and index 11 is the erase glyph that press
     * compares against.
     */
    private static final String[] KEYS = {"1", "2", "3", "4", "5", "6", "7", "8", "9", "", "0", "\u232B"};

    private final LinearLayout panel;
    private EditText target;

    public NumberKeyboard(Activity activity) {
        panel = new LinearLayout(activity);
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setBackgroundColor(Color.parseColor("#D2D5DB"));
        panel.setVisibility(View.GONE);
        // Key height is 52 dp turned into pixels: at density 2.0 each row is 104 px tall.
        int height = (int) (52 * activity.getResources().getDisplayMetrics().density);
        for (int row = 0; row < 4; row++) {
            LinearLayout line = new LinearLayout(activity);
            for (int col = 0; col < 3; col++) {
                final String key = KEYS[row * 3 + col];
                TextView button = new TextView(activity);
                button.setText(key);
                button.setTextSize(22);
                button.setTextColor(Color.BLACK);
                button.setGravity(Gravity.CENTER);
                // The blank key shows the panel colour through it, and press ignores its clicks
                // because its text is empty.
                button.setBackgroundColor(key.isEmpty() ? Color.TRANSPARENT : Color.WHITE);
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        press(key);
                    }
                });
                // Width 0 with weight 1 splits each row into three equal cells.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, height, 1);
                params.setMargins(2, 2, 2, 2);
                line.addView(button, params);
            }
            panel.addView(line);
        }
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        // Bottom gravity pins the pad to the foot of the content frame, over whatever layout is
        // there.
        content.addView(panel, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
    }

    /**
     * Does nothing until a field has been attached and focused or clicked.
     */
    private void press(String key) {
        if (target == null || key.isEmpty()) {
            return;
        }
        Editable text = target.getText();
        // A selection can report -1. Clamping it to 0 makes input go to the start of the text.
        int start = Math.max(0, target.getSelectionStart());
        int end = Math.max(0, target.getSelectionEnd());
        // Erase removes the selected range, or else the one character before the cursor. At
        // position 0 it does nothing.
        if (KEYS[11].equals(key)) {
            if (start != end) {
                text.delete(Math.min(start, end), Math.max(start, end));
            } else if (start > 0) {
                text.delete(start - 1, start);
            }
        } else {
            // min and max handle a selection made backwards. With no selection this inserts:
            // "1234" with the cursor at 2 and key "5" gives "12534".
            text.replace(Math.min(start, end), Math.max(start, end), key);
        }
    }

    /**
     * The field takes its digits from this keyboard: it shows when the field gets the focus.
     */
    public void attach(final EditText editText) {
        // Keeps the system keyboard from opening when this field takes the focus.
        editText.setShowSoftInputOnFocus(false);
        // On losing focus the pad hides only if this field is still the target, so a field that
        // loses focus after another has taken over does not hide the pad for the new one.
        View.OnFocusChangeListener focus = new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    target = editText;
                    panel.setVisibility(View.VISIBLE);
                    panel.bringToFront();
                } else if (target == editText) {
                    hide();
                }
            }
        };
        // This replaces any focus listener the field had before.
        editText.setOnFocusChangeListener(focus);
        // A tap on a field that already has the focus fires no focus change, so a click also
        // retargets the pad and shows it.
        editText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                target = editText;
                panel.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * A touch above the keyboard closes it.
     */
    public void handleTouch(float y) {
        // location[1] is the pad's top edge on screen, so y must be in screen coordinates. Touches
        // at or below that edge are ignored.
        int[] location = new int[2];
        panel.getLocationOnScreen(location);
        if (panel.getVisibility() == View.VISIBLE && y < location[1]) {
            hide();
        }
    }

    public void hide() {
        panel.setVisibility(View.GONE);
    }

    public int getVisibility() {
        return panel.getVisibility();
    }

    /**
     * After this, presses do nothing because the target is null. The listeners set on attached
     * fields stay in place.
     */
    public void destroy() {
        target = null;
        ViewGroup parent = (ViewGroup) panel.getParent();
        if (parent != null) {
            parent.removeView(panel);
        }
    }
}
