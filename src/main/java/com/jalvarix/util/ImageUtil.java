/*
 * getPicture and fromLocal only start the camera or gallery. getPicture returns its target path at
 * once so the caller can find the photo when the camera returns. resetImageOrientation rewrites a
 * file upright in place. bitmapToath decodes at a power-of-two scale and writes a smaller copy.
 * Both write through save as JPEG at quality 80.
 */
package com.jalvarix.util;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Pictures for upload: from the camera (request 99) or the gallery (request 98), turned upright,
 * and shrunk into a copy.
 */
public class ImageUtil {

    /**
     * Upper bound for the longer side in bitmapToath.
     */
    private static final int MAX_SIDE = 800;

    /** Opens the camera writing to a new file and returns that file's path. */
    public static String getPicture(Activity activity) {
        // Uses the external cache when it exists and the internal cache otherwise. The timestamp
        // keeps each photo in its own file.
        File file = new File(activity.getExternalCacheDir() != null ? activity.getExternalCacheDir()
                : activity.getCacheDir(), "photo_" + System.currentTimeMillis() + ".jpg");
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
        activity.startActivityForResult(intent, 99);
        return file.getAbsolutePath();
    }

    public static void fromLocal(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        activity.startActivityForResult(intent, 98);
    }

    /** Rotates the picture upright as its EXIF data says, in place. */
    public static void resetImageOrientation(String path) {
        try {
            int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            // Any other orientation value, mirrored ones included, maps to 0 and leaves the file
            // untouched.
            int degrees = orientation == ExifInterface.ORIENTATION_ROTATE_90 ? 90
                    : orientation == ExifInterface.ORIENTATION_ROTATE_180 ? 180
                    : orientation == ExifInterface.ORIENTATION_ROTATE_270 ? 270 : 0;
            if (degrees == 0) {
                return;
            }
            Bitmap bitmap = BitmapFactory.decodeFile(path);
            Matrix matrix = new Matrix();
            matrix.postRotate(degrees);
            // The rotated copy overwrites the original file at the same path.
            save(Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true), path);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /** A copy of the picture at most MAX_SIDE pixels on its longer side; its path. */
    public static String bitmapToath(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = 1;
        // For example, 3264x2448 gives 3264 > 800 then 2, 1632 then 4, 816 then 8, and 408 stops,
        // so it decodes at about 408x306, well under the cap.
        while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > MAX_SIDE) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        // Falls back to the original path when the picture cannot be decoded.
        if (bitmap == null) {
            return path;
        }
        // The copy goes to java.io.tmpdir as small_ plus the source name, so a later source with
        // the same name overwrites it.
        String out = new File(System.getProperty("java.io.tmpdir"), "small_" + new File(path).getName()).getPath();
        try {
            save(bitmap, out);
            return out;
        } catch (IOException e) {
            // A failed write also returns the original path.
            return path;
        }
    }

    /**
     * try-with-resources closes the stream even if compress throws.
     */
    private static void save(Bitmap bitmap, String path) throws IOException {
        try (FileOutputStream out = new FileOutputStream(path)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
        }
    }
}
