/*
 * Forces every scroll to take 800 ms on a quintic ease-out curve, and is installed into a
 * ViewPager by reflection to slow its page changes.
 */
package com.jalvarix.online.choice;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import java.lang.reflect.Field;

/**
 * Slows the banner's page changes down by giving its ViewPager a scroller with a longer duration.
 */
public class ViewPagerScroller extends Scroller {

    private static final int SCROLL_DURATION = 800;

    public ViewPagerScroller(Context context) {
        super(context, new Interpolator() {
            public float getInterpolation(float t) {
                // After the shift the curve is (t-1)^5 + 1: 0 at t=0, 1 at t=1, and already
                // 0.96875 at t=0.5, so most of the movement happens early.
                t -= 1.0f;
                return t * t * t * t * t + 1.0f;
            }
        });
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        // Ignores the duration the caller asks for and uses SCROLL_DURATION instead.
        super.startScroll(startX, startY, dx, dy, SCROLL_DURATION);
    }

    public void initViewPagerScroll(ViewPager viewPager) {
        try {
            // Replaces ViewPager's private mScroller field; if that fails, the exception is
            // printed and the default scroller stays in place.
            Field field = ViewPager.class.getDeclaredField("mScroller");
            field.setAccessible(true);
            field.set(viewPager, this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
