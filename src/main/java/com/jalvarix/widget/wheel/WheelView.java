/*
 * A picker drawn by hand: an adapter gives the item count and texts, current is the selected
 * index, and offset shifts every item by at most half an item. Dragging feeds finger movement into
 * move(), which turns each half-item crossing into a change of current; on release the wheel
 * either flings through the Scroller or snaps back with justify(). computeScroll plays both
 * animations by passing each Scroller step to move(), and calls justify() when the Scroller stops.
 * justify() fires onScrollingFinished once offset is back at zero. Change listeners hear every
 * change of current; scroll listeners hear the start and end of a user drag.
 */
package com.jalvarix.widget.wheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Scroller;

import com.jalvarix.widget.wheel.adapter.WheelViewAdapter;

import java.util.ArrayList;
import java.util.List;

/** A vertical picker: the current item sits in the middle band; drag or fling to change it. */
public class WheelView extends View {
    /**
     * Used only for the preferred height of five items.
     */
    private static final int VISIBLE_ITEMS = 5;
    private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
    private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<OnWheelScrollListener>();
    private final TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private final Paint bandPaint = new Paint();
    private final Scroller scroller;
    private final int itemHeight, touchSlop, minFling;
    private WheelViewAdapter adapter;
    private VelocityTracker tracker;
    /**
     * lastScrollY is the Scroller's previous Y; both animations start at 0, so each step moves by
     * the difference.
     */
    private int current, lastScrollY;
    private float offset, lastY; // offset: how far the items are moved down from their resting place
    /**
     * Set once a drag passes the touch slop and cleared when justify settles, so the two scroll
     * listener calls come in pairs.
     */
    private boolean scrolling;

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        itemHeight = (int) (40 * getResources().getDisplayMetrics().density);
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16,
                getResources().getDisplayMetrics()));
        textPaint.setTextAlign(Paint.Align.CENTER);
        bandPaint.setColor(0xFFEEEEEE);
        scroller = new Scroller(context);
        ViewConfiguration vc = ViewConfiguration.get(context);
        touchSlop = vc.getScaledTouchSlop();
        minFling = vc.getScaledMinimumFlingVelocity();
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    public void addScrollingListener(OnWheelScrollListener listener) {
        scrollingListeners.add(listener);
    }

    /**
     * Stops any animation and recentres; current stays as it was.
     */
    public void setViewAdapter(WheelViewAdapter adapter) {
        this.adapter = adapter;
        scroller.forceFinished(true);
        offset = 0;
        invalidate();
    }

    public void setCurrentItem(int index) {
        // Out-of-range indexes are ignored, and so is every index while there is no adapter.
        if (index < 0 || index >= getCount()) {
            return;
        }
        scroller.forceFinished(true);
        offset = 0;
        // Fires change listeners if the index differs, but no scroll listeners.
        select(index);
        invalidate();
    }

    public int getCurrentItem() {
        return current;
    }

    private int getCount() {
        return adapter == null ? 0 : adapter.getItemsCount();
    }

    /**
     * Listeners hear only real changes of index.
     */
    private void select(int index) {
        int old = current;
        current = index;
        if (old != index) {
            for (OnWheelChangedListener l : changingListeners) {
                l.onChanged(this, old, index);
            }
        }
    }

    // Moves the items down by dy pixels; false when an end stopped the move.
    private boolean move(float dy) {
        offset += dy;
        int half = itemHeight / 2;
        // Example with itemHeight 40 (half 20): offset 0 and dy 25 give 25 > 20, so offset becomes
        // -15 and current drops by one. Moving the items down brings earlier items to the middle.
        while (offset > half && current > 0) {
            offset -= itemHeight;
            select(current - 1);
        }
        while (offset < -half && current < getCount() - 1) {
            offset += itemHeight;
            select(current + 1);
        }
        invalidate();
        if (Math.abs(offset) <= half) {
            return true;
        }
        // At the first or last item the offset cannot be traded for a step, so it is held at half
        // an item and the caller learns that an end was hit.
        offset = offset > 0 ? half : -half;
        return false;
    }

    // Brings the current item back to the middle, then reports the end of scrolling.
    private void justify() {
        // An offset under one pixel counts as settled; otherwise a 200 ms scroll of -offset runs,
        // and computeScroll calls justify again when it ends.
        if (Math.abs(offset) >= 1) {
            lastScrollY = 0;
            scroller.startScroll(0, 0, 0, Math.round(-offset), 200);
            invalidate();
            return;
        }
        offset = 0;
        invalidate();
        if (scrolling) {
            scrolling = false;
            for (OnWheelScrollListener l : scrollingListeners) {
                l.onScrollingFinished(this);
            }
        }
    }

    @Override
    public void computeScroll() {
        if (!scroller.computeScrollOffset()) {
            return;
        }
        int y = scroller.getCurrY();
        // Hitting an end stops a fling at once; justify then snaps the item back to the middle.
        if (!move(y - lastScrollY)) {
            scroller.forceFinished(true);
        }
        lastScrollY = y;
        if (scroller.isFinished()) {
            justify();
        } else {
            postInvalidateOnAnimation();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With no items, touches are not handled at all and pass to the parent.
        if (getCount() == 0) {
            return false;
        }
        if (tracker == null) {
            tracker = VelocityTracker.obtain();
        }
        tracker.addMovement(event);
        float y = event.getY();
        switch (event.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
            scroller.forceFinished(true);
            lastY = y;
            // Keeps a scrolling parent from taking over the drag.
            getParent().requestDisallowInterceptTouchEvent(true);
            break;
        case MotionEvent.ACTION_MOVE:
            if (!scrolling) {
                if (Math.abs(y - lastY) < touchSlop) {
                    break;
                }
                scrolling = true;
                // Resetting lastY here keeps the slop distance itself from making the items jump.
                lastY = y;
                for (OnWheelScrollListener l : scrollingListeners) {
                    l.onScrollingStarted(this);
                }
            }
            move(y - lastY);
            lastY = y;
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            // Gives pixels per second, with downward positive, the same direction move() uses.
            tracker.computeCurrentVelocity(1000);
            int velocity = (int) tracker.getYVelocity();
            tracker.recycle();
            tracker = null;
            if (scrolling && Math.abs(velocity) > minFling) {
                // Bounds the fling to the height of the whole list in either direction; move()
                // still stops it at the first or last item.
                int range = getCount() * itemHeight;
                lastScrollY = 0;
                scroller.fling(0, 0, 0, velocity, 0, 0, -range, range);
                invalidate();
            } else {
                // A slow release, or a tap without a drag, just snaps back; after a tap scrolling
                // is false, so no finished event fires.
                justify();
            }
            break;
        }
        return true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(itemHeight * VISIBLE_ITEMS, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cy = getHeight() / 2f;
        canvas.drawRect(0, cy - itemHeight / 2f, getWidth(), cy + itemHeight / 2f, bandPaint);
        // range is how many items can show on each side of the middle: a 200 px view with 40 px
        // items gives 200/40/2 + 1 = 3.
        int count = getCount(), range = getHeight() / itemHeight / 2 + 1;
        // Centres the text on cy; ascent is negative, so this moves the baseline below the middle
        // line.
        float baseline = cy - (textPaint.descent() + textPaint.ascent()) / 2;
        for (int i = Math.max(0, current - range); i <= current + range && i < count; i++) {
            textPaint.setColor(i == current ? 0xFF222222 : 0xFF999999);
            // Cuts long texts with an ellipsis to fit the width less 8 px.
            CharSequence text = TextUtils.ellipsize(adapter.getItemText(i), textPaint,
                    getWidth() - 8, TextUtils.TruncateAt.END);
            canvas.drawText(text, 0, text.length(), getWidth() / 2f,
                    baseline + (i - current) * itemHeight + offset, textPaint);
        }
    }
}
