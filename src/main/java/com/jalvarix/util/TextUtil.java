package com.jalvarix.util;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

public class TextUtil {

    /** An 11-digit mobile number starting with 1 and a digit from 3 to 9. */
    public static boolean isMobileNumber(String s) {
        return s != null && s.matches("1[3-9]\\d{9}");
    }

    /** The text in that colour. */
    public static SpannableString getSpannableString(String text, int color) {
        SpannableString s = new SpannableString(text);
        s.setSpan(new ForegroundColorSpan(color), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return s;
    }
}
