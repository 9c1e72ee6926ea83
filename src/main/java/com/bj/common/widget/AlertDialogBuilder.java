/*
 * Builds one styled Dialog from the dialog_alert layout and fills it through chained setters.
 * builder() must be called first: it creates the dialog and looks up the title, message and button
 * views, and every other method uses those fields. A button becomes visible only through
 * setButton, so a button that is never set keeps its state from the layout. show displays the
 * result.
 */
package com.bj.common.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.bj.basi.shop.R;

/**
 * A plain alert: title, message and one or two buttons; each button closes it, then runs its
 * listener. Colours are colour resources.
 */
public class AlertDialogBuilder {
    private final Context context;
    /**
     * Null until builder() runs; calling a setter before it throws NullPointerException.
     */
    private Dialog dialog;
    private TextView titleView;
    private TextView messageView;
    private TextView positiveView;
    private TextView negativeView;

    public AlertDialogBuilder(Context context) {
        this.context = context;
    }

    /**
     * Calling this again makes a new dialog and views, dropping whatever was set before.
     */
    public AlertDialogBuilder builder() {
        dialog = new Dialog(context, R.style.alertDialogStyle);
        dialog.setContentView(R.layout.dialog_alert);
        titleView = (TextView) dialog.findViewById(R.id.tv_alert_title);
        messageView = (TextView) dialog.findViewById(R.id.tv_alert_message);
        positiveView = (TextView) dialog.findViewById(R.id.tv_alert_positive);
        negativeView = (TextView) dialog.findViewById(R.id.tv_alert_negative);
        return this;
    }

    public AlertDialogBuilder setTitle(String title) {
        titleView.setText(title);
        // A null or empty title hides the title view.
        titleView.setVisibility(title == null || title.isEmpty() ? View.GONE : View.VISIBLE);
        return this;
    }

    public AlertDialogBuilder setMessage(String message) {
        messageView.setText(message);
        return this;
    }

    private void setButton(TextView button, String text, final View.OnClickListener listener) {
        button.setText(text);
        // Nothing here hides a button again once it is set.
        button.setVisibility(View.VISIBLE);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the listener runs, so the listener may open
                // another dialog or finish the activity with this one already gone; a null
                // listener only closes it.
                dialog.dismiss();
                if (listener != null) {
                    listener.onClick(v);
                }
            }
        });
    }

    public AlertDialogBuilder setPositiveButton(String text, View.OnClickListener listener) {
        setButton(positiveView, text, listener);
        return this;
    }

    public AlertDialogBuilder setNegativeButton(String text, View.OnClickListener listener) {
        setButton(negativeView, text, listener);
        return this;
    }

    public AlertDialogBuilder setTitleColor(int colorRes) {
        // Takes a colour resource id, not an ARGB value, like the other colour setters.
        titleView.setTextColor(context.getResources().getColor(colorRes));
        return this;
    }

    public AlertDialogBuilder setMessageColor(int colorRes) {
        messageView.setTextColor(context.getResources().getColor(colorRes));
        return this;
    }

    public AlertDialogBuilder setPositiveButtonColor(int colorRes) {
        positiveView.setTextColor(context.getResources().getColor(colorRes));
        return this;
    }

    public AlertDialogBuilder setNegativeButtonColor(int colorRes) {
        negativeView.setTextColor(context.getResources().getColor(colorRes));
        return this;
    }

    public AlertDialogBuilder setCancelable(boolean cancelable) {
        // False keeps the back key from closing the dialog, leaving the buttons as the way out.
        dialog.setCancelable(cancelable);
        return this;
    }

    public void show() {
        dialog.show();
    }
}
