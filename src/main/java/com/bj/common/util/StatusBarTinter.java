/*
 * Keeps the activity's window and an on/off switch: setTintEnabled lets the window draw the system
 * bar background, and the colour setters reach the status bar only after tinting has been enabled.
 * Window.setStatusBarColor exists from API 21.
 */
package com.bj.common.util;

import android.app.Activity;
import android.view.Window;
import android.view.WindowManager;

/**
 * Colours the status bar of an activity's window.
 */
public class StatusBarTinter {
    private final Window window;
    private boolean tintEnabled;

    public StatusBarTinter(Activity activity) {
        window = activity.getWindow();
    }

    public void setTintEnabled(boolean enabled) {
        // Turning it off only clears the switch; the flag added earlier stays on the window.
        tintEnabled = enabled;
        if (enabled) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        }
    }

    public void setTintResource(int colorRes) {
        // colorRes is a resource id, resolved to a colour through Resources.getColor.
        setTintColor(window.getContext().getResources().getColor(colorRes));
    }

    public void setTintColor(int color) {
        if (tintEnabled) {
            window.setStatusBarColor(color);
        }
    }
}
