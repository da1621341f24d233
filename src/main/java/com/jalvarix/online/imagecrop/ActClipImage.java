/*
 * Decodes the picture named by the intent at a reduced scale in initUI and shows it. On the OK
 * click it cuts the centred square, scales it to SIDE by SIDE and writes it as JPEG into the cache
 * directory. The bitmap field carries the decoded picture from initUI to onClick. Any other click
 * finishes without a result.
 */
package com.jalvarix.online.imagecrop;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ImageView;

import com.jalvarix.online.ActBase;
import com.jalvarix.online.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Crops the picture of extra "PATH" to the square in its middle, saves it, and returns the saved
 * file's path in extra "bitmap".
 */
public class ActClipImage extends ActBase implements View.OnClickListener {

    private static final int SIDE = 300;

    private Bitmap bitmap;

    @Override
    protected int getLayoutId() {
        return R.layout.clip_image;
    }

    @Override
    protected void initUI() {
        super.initUI();
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        String path = getIntent().getStringExtra("PATH");
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = 1;
        // inSampleSize doubles until the shorter side is at most 2 * SIDE (600). For example,
        // 3000x2000 gives 2000 > 600 then 2, 1000 > 600 then 4, and 500 stops, so it decodes at
        // 750x500.
        while (Math.min(options.outWidth, options.outHeight) / options.inSampleSize > SIDE * 2) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        bitmap = BitmapFactory.decodeFile(path, options);
        // A failed decode ends the screen before bitmap is used by onClick.
        if (bitmap == null) {
            doToast("图片读取失败");
            finish();
            return;
        }
        ((ImageView) findViewById(R.id.img_clip)).setImageBitmap(bitmap);
        findViewById(R.id.btn_ok).setOnClickListener(this);
        findViewById(R.id.btn_cancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_ok) {
            // The offsets split the excess evenly: 750x500 gives side 500, x offset 125 and y
            // offset 0. The square is then scaled down to 300x300.
            int side = Math.min(bitmap.getWidth(), bitmap.getHeight());
            Bitmap square = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - side) / 2,
                    (bitmap.getHeight() - side) / 2, side, side);
            // The timestamp gives each save its own file name.
            File file = new File(getCacheDir(), "clip_" + System.currentTimeMillis() + ".jpg");
            try (FileOutputStream out = new FileOutputStream(file)) {
                Bitmap.createScaledBitmap(square, SIDE, SIDE, true).compress(Bitmap.CompressFormat.JPEG, 90, out);
            } catch (IOException e) {
                doToast("图片保存失败");
                return;
            }
            setResult(RESULT_OK, new Intent().putExtra("bitmap", file.getAbsolutePath()));
        }
        // Reached by the cancel button and after a successful save, so both close the screen.
        finish();
    }
}
