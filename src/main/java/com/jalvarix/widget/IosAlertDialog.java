/*
 * Inflates widget_a_alert_dialog into a themed Dialog and fills its title, message and two button
 * slots through setters. A button is set up only when its setter is called; its click closes the
 * dialog and then runs the given listener, if there is one.
 */
package com.jalvarix.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.jalvarix.online.R;

/** Confirm dialog with a title, a message and up to two buttons; each button dismisses it. */
public class IosAlertDialog extends Dialog {

    private final TextView mTitle, mMsg;

    public IosAlertDialog(Context context) {
        super(context, R.style.widget_a_dialog);
        setContentView(R.layout.widget_a_alert_dialog);
        mTitle = (TextView) findViewById(R.id.widget_a_title);
        mMsg = (TextView) findViewById(R.id.widget_a_msg);
    }

    /**
     * Returns this for chaining; no other setup happens here.
     */
    public IosAlertDialog builder() {
        return this;
    }

    public IosAlertDialog setTitle(String title) {
        mTitle.setText(title);
        return this;
    }

    public IosAlertDialog setMsg(String msg) {
        mMsg.setText(msg);
        return this;
    }

    public void setPositiveButton(String text, View.OnClickListener listener) {
        setButton(R.id.widget_a_pos, text, listener);
    }

    public void setNegativeButton(String text, View.OnClickListener listener) {
        setButton(R.id.widget_a_neg, text, listener);
    }

    private void setButton(int id, String text, final View.OnClickListener listener) {
        TextView button = (TextView) findViewById(id);
        button.setText(text);
        // Made visible here, so a slot whose setter is never called keeps the visibility it has in
        // the layout.
        button.setVisibility(View.VISIBLE);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses before calling the listener; with a null listener the click just
                // closes the dialog.
                dismiss();
                if (listener != null) {
                    listener.onClick(v);
                }
            }
        });
    }
}
