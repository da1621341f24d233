package com.jalvarix.util;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

/**
 * Display options for Universal Image Loader; the resource shows while loading, for an empty
 * address and on failure.
 */
public class ImageLoaderUtil {

    private static DisplayImageOptions.Builder builder(int resId) {
        return new DisplayImageOptions.Builder().showImageOnLoading(resId).showImageForEmptyUri(resId)
                .showImageOnFail(resId).bitmapConfig(Bitmap.Config.RGB_565);
    }

    /** Local pictures (file://), not cached. */
    public static DisplayImageOptions getOption(int resId) {
        return builder(resId).considerExifParams(true).build();
    }

    /** Server pictures, cached in memory and on disk. */
    public static DisplayImageOptions getOptionCustom(int resId) {
        return builder(resId).cacheInMemory(true).cacheOnDisk(true).build();
    }

    /** Round pictures such as avatars. */
    public static DisplayImageOptions getCircleOption(int resId) {
        return builder(resId).cacheInMemory(true).cacheOnDisk(true)
                .displayer(new RoundedBitmapDisplayer(1000)).build();
    }
}
