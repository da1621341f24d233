package com.jalvarix.widget.photoview;

import android.view.View;

/** Holds the tap callback of PhotoView. */
public class PhotoViewAttacher {
    /** x and y are fractions (0 to 1) of the shown drawable's width and height. */
    public interface OnPhotoTapListener {
        void onPhotoTap(View view, float x, float y);
    }
}
