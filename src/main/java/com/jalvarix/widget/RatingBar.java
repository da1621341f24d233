/*
 * Draws five star shapes across its content width, filling the first mStar of them, and lets a
 * touch pick the rating from the finger's position. setStar is the one place mStar changes, both
 * from touches and from callers, and it keeps the value within 0 to 5.
 */
package com.jalvarix.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/** Five stars; set by touch unless not clickable (android:clickable or setClickable(false)). */
public class RatingBar extends View {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mPath = new Path();
    private int mStar;

    public RatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, new int[] {android.R.attr.clickable});
        // android:clickable defaults to true here, unlike for a plain View.
        setClickable(a.getBoolean(0, true));
        a.recycle();
    }

    public void setStar(int star) {
        mStar = Math.max(0, Math.min(5, star));
        invalidate();
    }

    /**
     * Always a whole number from 0 to 5.
     */
    public float getRating() {
        return mStar;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isClickable()) {
            return false;
        }
        // Splits the content width into five cells: with 200 px of content, x 90 past the padding
        // gives 90*5/200 = 2.25, cast to 2, plus 1 = star 3. A touch inside gives at least 1;
        // touches past the right edge give 6 or more, which setStar clamps to 5. Each down and
        // move event updates the value, so dragging sweeps the rating.
        setStar((int) ((event.getX() - getPaddingLeft()) * 5 / (getWidth() - getPaddingLeft() - getPaddingRight())) + 1);
        return true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The preferred size is 16 dp per star, five wide and one high, plus padding.
        int size = (int) (16 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(size * 5 + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(size + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = (getWidth() - getPaddingLeft() - getPaddingRight()) / 5f;
        float h = getHeight() - getPaddingTop() - getPaddingBottom();
        // Each star fits its cell: the radius is half the smaller of the cell width and the
        // height.
        float r = Math.min(w, h) / 2;
        for (int s = 0; s < 5; s++) {
            float cx = getPaddingLeft() + w * s + w / 2, cy = getPaddingTop() + h / 2;
            mPath.reset();
            for (int i = 0; i < 10; i++) {
                // Places ten points 36 degrees apart, starting straight up at -90 degrees,
                // alternating the outer radius with 0.4 of it for the inner corners.
                double angle = Math.PI * (i / 5.0 - 0.5);
                float radius = i % 2 == 0 ? r : r * 0.4f;
                float x = cx + (float) (radius * Math.cos(angle)), y = cy + (float) (radius * Math.sin(angle));
                if (i == 0) {
                    mPath.moveTo(x, y);
                } else {
                    mPath.lineTo(x, y);
                }
            }
            mPath.close();
            mPaint.setColor(s < mStar ? 0xFFFFA800 : 0xFFDDDDDD);
            canvas.drawPath(mPath, mPaint);
        }
    }
}
