package com.jalvarix.util;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * One progress dialog for the whole app; show replaces the one showing.
 */
public class ProgressUtil {

    private static ProgressDialog dialog;

    public static void show(Context context, String msg) {
        hide();
        dialog = new ProgressDialog(context);
        dialog.setMessage(msg);
        dialog.setCancelable(false);
        dialog.show();
    }

    public static void hide() {
        if (dialog != null) {
            try {
                dialog.dismiss();
            } catch (RuntimeException e) {
                // its window is already gone
            }
            dialog = null;
        }
    }
}
