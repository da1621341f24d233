/*
 * Puts the widget_a_clear drawable in the right compound slot only while the field has focus and
 * holds text, and empties the field when a touch lifts over it. update() recomputes the icon after
 * every text or focus change and keeps whatever left, top and bottom drawables are set.
 */
package com.jalvarix.widget;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

import com.jalvarix.online.R;

/** EditText with a clear icon on the right while focused and not empty. */
public class ClearEditText extends EditText {

    private Drawable mClear;

    public ClearEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        mClear = getResources().getDrawable(R.drawable.widget_a_clear);
        // Drawables set with setCompoundDrawables need explicit bounds; this uses the drawable's
        // own size.
        mClear.setBounds(0, 0, mClear.getIntrinsicWidth(), mClear.getIntrinsicHeight());
        update();
    }

    private void update() {
        // null while TextView's constructor sets the initial text
        if (mClear == null) {
            return;
        }
        Drawable[] d = getCompoundDrawables();
        setCompoundDrawables(d[0], d[1], isFocused() && length() > 0 ? mClear : null, d[3]);
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        update();
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        update();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // getTotalPaddingRight covers the right padding plus the icon width, so only a release
        // over that strip counts; the drawable check keeps the strip inactive while the icon is
        // hidden.
        if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] == mClear
                && event.getX() > getWidth() - getTotalPaddingRight()) {
            // The text change runs onTextChanged, which hides the icon again.
            setText("");
        }
        return super.onTouchEvent(event);
    }
}
