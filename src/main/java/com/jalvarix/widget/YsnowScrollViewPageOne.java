package com.jalvarix.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * Page one of SlidingMenu. SlidingMenu asks it canScrollVertically(1): false means it is at its
 * bottom, and a further pull up turns to page two.
 */
public class YsnowScrollViewPageOne extends ScrollView {
    public YsnowScrollViewPageOne(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
