package com.jalvarix.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtil {

    public static final String YYYYMMDD = "yyyy-MM-dd";

    public static String longToString(long millis, String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(millis));
    }

    public static String getCurrentDay(String pattern) {
        return longToString(System.currentTimeMillis(), pattern);
    }

    /** Now, to the millisecond, in a form that sorts as text. */
    public static String getCurrentDay() {
        return getCurrentDay("yyyy-MM-dd HH:mm:ss.SSS");
    }

    /** 0 when both days are the same, 1 when a is before b, -1 when a is after b or unreadable. */
    public static int compareDate(String a, String b) {
        SimpleDateFormat format = new SimpleDateFormat(YYYYMMDD, Locale.CHINA);
        try {
            return -Integer.signum(format.parse(a).compareTo(format.parse(b)));
        } catch (ParseException e) {
            return -1;
        }
    }

    public static String getDateFromLong(String millis) {
        return formatMillis(millis, YYYYMMDD);
    }

    public static String getDateFromLong2(String millis) {
        return formatMillis(millis, "yyyy-MM-dd HH:mm");
    }

    private static String formatMillis(String millis, String pattern) {
        try {
            return longToString(Long.parseLong(millis), pattern);
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
