package com.jalvarix.util;

import android.content.Context;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;

/**
 * Clears the app's cached files and pictures, and the given paths; what the app keeps in its
 * preferences (the signed-in user) stays.
 */
public class DataCleanManager {

    public static void cleanApplicationData(Context context, String... paths) {
        ImageLoader.getInstance().clearMemoryCache();
        ImageLoader.getInstance().clearDiskCache();
        deleteContents(context.getCacheDir());
        deleteContents(context.getExternalCacheDir());
        if (paths != null) {
            for (String path : paths) {
                deleteContents(new File(path));
            }
        }
    }

    private static void deleteContents(File dir) {
        File[] files = dir == null ? null : dir.listFiles();
        if (files != null) {
            for (File file : files) {
                deleteContents(file);
                file.delete();
            }
        }
    }
}
