/*
 * Builds a bottom-anchored dialog whose item rows are inflated one by one into the widget_a_items
 * container, plus a cancel row from the layout that only dismisses. Each added row keeps its own
 * position and listener; a tap on it closes the dialog and then reports that position.
 */
package com.jalvarix.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvarix.online.R;

/** Bottom menu of items and a cancel item; an item click dismisses it, then calls back. */
public class ActionSheetDialog extends FloatingDialog {

    public enum SheetItemColor {
        Black(Color.BLACK);

        final int color;

        SheetItemColor(int color) {
            this.color = color;
        }
    }

    public interface OnSheetItemClickListener {
        void onClick(int which);
    }

    private final LinearLayout mItems;

    public ActionSheetDialog(Context context) {
        super(context, R.style.widget_a_dialog, Gravity.BOTTOM);
        setContentView(R.layout.widget_a_action_sheet);
        mItems = (LinearLayout) findViewById(R.id.widget_a_items);
        findViewById(R.id.widget_a_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * Returns the same dialog so setup calls can be chained; it creates nothing.
     */
    public ActionSheetDialog builder() {
        return this;
    }

    /** which is 1-based, in the order of adding. */
    public void addSheetItem(String text, SheetItemColor color, final OnSheetItemClickListener listener) {
        TextView item = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.widget_a_sheet_item, mItems, false);
        item.setText(text);
        item.setTextColor(color.color);
        // Read before addView, so the value is the number of rows already there plus one: the
        // first item gets 1, the second 2.
        final int which = mItems.getChildCount() + 1;
        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissed first, so the dialog is already closing when the listener runs.
                dismiss();
                listener.onClick(which);
            }
        });
        mItems.addView(item);
    }
}
