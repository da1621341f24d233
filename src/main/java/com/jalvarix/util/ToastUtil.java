/*
 * Keeps the last toast in one shared instance so showToast can cancel it before showing the next.
 * Using the application context means the toast holds on to no screen.
 */
package com.jalvarix.util;

import android.content.Context;
import android.widget.Toast;

/**
 * One toast at a time: a new one replaces the one showing.
 */
public class ToastUtil {

    private static final ToastUtil instance = new ToastUtil();

    private Toast toast;

    public static ToastUtil getInstance() {
        return instance;
    }

    public void showToast(Context context, String msg) {
        cancleToast();
        toast = Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_SHORT);
        toast.show();
    }

    public void showToast(Context context, int resId) {
        showToast(context, context.getString(resId));
    }

    public void cancleToast() {
        if (toast != null) {
            toast.cancel();
            toast = null;
        }
    }
}
