/*
 * Builds three dialogs: an IosAlertDialog with one callback, an IosAlertDialog that reports either
 * choice, and the platform date picker. Each method shows its dialog at once, and the listener is
 * called from the button or date-set handler.
 */
package com.jalvarix.util;

import android.app.DatePickerDialog;
import android.content.Context;
import android.view.View;
import android.widget.DatePicker;

import com.jalvarix.widget.IosAlertDialog;

import java.util.Calendar;
import java.util.Locale;

public class DialogUtil {

    public interface DialogAlertListener {
        void yes();
    }

    /**
     * onDismiss follows yes or no on either button, so it suits cleanup needed after both.
     */
    public interface DialogSelectListener {
        void yes(String editTextContent);

        void onDismiss();

        void no();
    }

    public interface SelectDateListener {
        void select(String year, String month, String day, String dateString);
    }

    /** Asks to confirm with 确定 and 取消; only 确定 calls back. */
    public static void alertIosDialog(Context context, String title, String msg, final DialogAlertListener listener) {
        IosAlertDialog dialog = new IosAlertDialog(context).builder().setTitle(title).setMsg(msg);
        dialog.setPositiveButton("确定", new View.OnClickListener() {
            public void onClick(View v) {
                listener.yes();
            }
        });
        dialog.setNegativeButton("取消", null);
        dialog.show();
    }

    /**
     * Unlike alertIosDialog, both button texts are chosen by the caller and both buttons call
     * back.
     */
    public static void confirmIosDialog(Context context, String title, String msg, String yesText, String noText,
                                        final DialogSelectListener listener) {
        IosAlertDialog dialog = new IosAlertDialog(context).builder().setTitle(title).setMsg(msg);
        dialog.setPositiveButton(yesText, new View.OnClickListener() {
            public void onClick(View v) {
                // The dialog has no text field, so yes always receives an empty string.
                listener.yes("");
                listener.onDismiss();
            }
        });
        dialog.setNegativeButton(noText, new View.OnClickListener() {
            public void onClick(View v) {
                listener.no();
                listener.onDismiss();
            }
        });
        dialog.show();
    }

    /** Picks a day, starting from today; dateString is in DateUtil.YYYYMMDD form. */
    public static void selectDate(Context context, final SelectDateListener listener) {
        // The picker opens on the current year, month and day.
        Calendar c = Calendar.getInstance();
        new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
            public void onDateSet(DatePicker view, int year, int month, int day) {
                // DatePicker months count from 0, so index 2 becomes "3" in month and "03" in
                // dateString. %02d pads the month and day to match DateUtil.YYYYMMDD.
                listener.select(String.valueOf(year), String.valueOf(month + 1), String.valueOf(day),
                        String.format(Locale.CHINA, "%04d-%02d-%02d", year, month + 1, day));
            }
        }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH)).show();
    }
}
