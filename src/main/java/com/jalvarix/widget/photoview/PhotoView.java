/*
 * Feeds every touch to a GestureDetector. On a single tap that lands on the drawn picture, it
 * calls the OnPhotoTapListener with the tap's position as fractions of the picture's size. Events
 * the detector does not consume go to ImageView's own handling.
 */
package com.jalvarix.widget.photoview;

import android.content.Context;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ImageView;

/** An ImageView that reports taps on its picture. */
public class PhotoView extends ImageView {
    private final GestureDetector detector;
    private PhotoViewAttacher.OnPhotoTapListener photoTapListener;

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Claiming the down event is what lets the detector see the rest of the gesture
                // and report the tap.
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                Drawable d = getDrawable();
                if (photoTapListener == null || d == null) {
                    return false;
                }
                // Where the drawable is drawn inside this view
                RectF r = new RectF(d.getBounds());
                getImageMatrix().mapRect(r);
                r.offset(getPaddingLeft(), getPaddingTop());
                // For example, with the picture shown from left 50 at width 200, a tap at x 150
                // gives 0.5.
                float x = (e.getX() - r.left) / r.width(), y = (e.getY() - r.top) / r.height();
                // Taps on the empty space around a scaled picture are not reported.
                if (x < 0 || x > 1 || y < 0 || y > 1) {
                    return false;
                }
                photoTapListener.onPhotoTap(PhotoView.this, x, y);
                return true;
            }
        });
    }

    public void setOnPhotoTapListener(PhotoViewAttacher.OnPhotoTapListener listener) {
        photoTapListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return detector.onTouchEvent(event) || super.onTouchEvent(event);
    }
}
