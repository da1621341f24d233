package com.jalvarix.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/** A ViewPager inside a vertical scroller: it keeps horizontal drags from its parents. */
public class HorizontalInnerViewPager extends ViewPager {
    private float downX, downY;

    public HorizontalInnerViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
            downX = ev.getX();
            downY = ev.getY();
            getParent().requestDisallowInterceptTouchEvent(true);
            break;
        case MotionEvent.ACTION_MOVE:
            // A mostly vertical drag is left to the parents
            getParent().requestDisallowInterceptTouchEvent(
                    Math.abs(ev.getX() - downX) >= Math.abs(ev.getY() - downY));
            break;
        }
        return super.dispatchTouchEvent(ev);
    }
}
