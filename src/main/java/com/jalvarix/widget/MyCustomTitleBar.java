/*
 * Inflates widget_a_title_bar into this RelativeLayout and sets it up from the styleable
 * attributes given in XML. The back view closes the hosting Activity; the title text and the right
 * TextView can be changed later through the m-prefixed methods.
 */
package com.jalvarix.widget;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalvarix.online.R;

/**
 * Title bar: back (finishes the Activity), centre title, right button. XML attributes (app:):
 * titleText, rightText, showRight (default false), showBack (default true).
 */
public class MyCustomTitleBar extends RelativeLayout {

    private final TextView mTitle, mRight;

    public MyCustomTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.widget_a_title_bar, this);
        // Blue is used only when the XML gave no background, because the View constructor has
        // already applied android:background.
        if (getBackground() == null) {
            setBackgroundResource(R.color.blue);
        }
        mTitle = (TextView) findViewById(R.id.widget_a_title);
        mRight = (TextView) findViewById(R.id.widget_a_right);
        View back = findViewById(R.id.widget_a_back);
        // The attributes are read once here and then recycled, so later changes go through the
        // setters below.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MyCustomTitleBar);
        mTitle.setText(a.getString(R.styleable.MyCustomTitleBar_titleText));
        mRight.setText(a.getString(R.styleable.MyCustomTitleBar_rightText));
        mRight.setVisibility(a.getBoolean(R.styleable.MyCustomTitleBar_showRight, false) ? VISIBLE : GONE);
        back.setVisibility(a.getBoolean(R.styleable.MyCustomTitleBar_showBack, true) ? VISIBLE : GONE);
        a.recycle();
        back.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Does nothing when the view was created with a context that is not an Activity.
                if (getContext() instanceof Activity) {
                    ((Activity) getContext()).finish();
                }
            }
        });
    }

    public void mSetTitle(String title) {
        mTitle.setText(title);
    }

    /**
     * Hands out the right button itself, for changes such as visibility that the setters here do
     * not cover.
     */
    public TextView mGetBtnRight() {
        return mRight;
    }

    public void mSetOnRightButtonClickListener(OnClickListener listener) {
        mRight.setOnClickListener(listener);
    }
}
