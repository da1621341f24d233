/*
 * Callback pair that reports a loaded Bitmap or a failure without detail.
 */
package com.jalvarix.volley;

import android.graphics.Bitmap;

public interface LoadImageListener {
    void onSuccess(Bitmap bitmap);
    void onError();
}
