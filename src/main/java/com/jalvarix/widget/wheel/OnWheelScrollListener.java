package com.jalvarix.widget.wheel;

/** Told when the user starts scrolling a WheelView and when it has settled on an item. */
public interface OnWheelScrollListener {
    void onScrollingStarted(WheelView wheel);

    void onScrollingFinished(WheelView wheel);
}
