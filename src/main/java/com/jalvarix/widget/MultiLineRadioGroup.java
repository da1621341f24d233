/*
 * Holds inflated option views that wrap onto new rows like words of text, with at most one of them
 * selected. The group is its own click listener: a tap finds the option's child index, checks it
 * or clears the check, and tells the OnCheckedChangedListener. flow() places the children left to
 * right with spacing gaps between them; onMeasure runs it only to get the height, and onLayout
 * runs it again to place the views.
 */
package com.jalvarix.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalvarix.online.R;

import java.util.List;

/** Single-choice text options laid out in rows that wrap, none checked after a tap on the checked one; a position is the index given to addAll. */
public class MultiLineRadioGroup extends ViewGroup implements View.OnClickListener {
    private final int spacing;
    /**
     * -1 means no option is checked.
     */
    private int checked = -1;
    private OnCheckedChangedListener listener;

    public MultiLineRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        // An 8 dp gap, in pixels, both between options in a row and between rows.
        spacing = (int) (8 * getResources().getDisplayMetrics().density);
    }

    public void addAll(List<String> items) {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        for (String item : items) {
            TextView option = (TextView) inflater.inflate(R.layout.widget_b_option, this, false);
            option.setText(item);
            option.setOnClickListener(this);
            addView(option);
        }
    }

    /**
     * Marks the option at this child index as selected and clears all others; a value outside the
     * children, such as -1, leaves none selected but is still stored.
     */
    public void setItemChecked(int position) {
        checked = position;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(i == position);
        }
    }

    /**
     * Returns an empty array when nothing is checked, otherwise one element.
     */
    public int[] getCheckedItems() {
        return checked < 0 ? new int[0] : new int[] { checked };
    }

    public void setOnCheckChangedListener(OnCheckedChangedListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // A tap on the checked option unchecks it, leaving the group empty
        int position = indexOfChild(v);
        boolean now = position != checked;
        setItemChecked(now ? position : -1);
        if (listener != null) {
            // position is the tapped option in both cases; the flag tells whether that option
            // became checked or was cleared.
            listener.onItemChecked(this, position, now);
        }
    }

    // Puts the children in rows no wider than width, laying them out when asked; returns the height.
    private int flow(int width, boolean layout) {
        int x = 0, y = 0, row = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int w = child.getMeasuredWidth(), h = child.getMeasuredHeight();
            // Example with width 100, spacing 8 and three options 40 wide: the first goes at x 0
            // and the second at 48, since 48 + 40 ≤ 100; the third would end at 136, so it starts
            // a new row at y = tallest height + 8. An option wider than width is not wrapped when
            // it is first in its row.
            if (x > 0 && x + w > width) {
                x = 0;
                y += row + spacing;
                row = 0;
            }
            if (layout) {
                child.layout(getPaddingLeft() + x, getPaddingTop() + y,
                        getPaddingLeft() + x + w, getPaddingTop() + y + h);
            }
            x += w + spacing;
            row = Math.max(row, h);
        }
        // y is the top of the last row, so adding that row's tallest child gives the height used;
        // with no children it is 0.
        return y + row;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Children are measured with this group's own specs before flow reads their measured
        // sizes.
        measureChildren(widthMeasureSpec, heightMeasureSpec);
        // Takes the width the parent offers; under an unspecified spec this is 0.
        int width = getDefaultSize(0, widthMeasureSpec);
        int height = flow(width - getPaddingLeft() - getPaddingRight(), false)
                + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        flow(r - l - getPaddingLeft() - getPaddingRight(), true);
    }

    public interface OnCheckedChangedListener {
        void onItemChecked(MultiLineRadioGroup group, int position, boolean checked);
    }
}
