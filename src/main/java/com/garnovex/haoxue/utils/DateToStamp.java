/*
 * Formats millisecond timestamps with the device's default time zone and locale. A timestamp that
 * falls on the current calendar day gets the short, time-only form.
 */
package com.garnovex.haoxue.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateToStamp {
    /**
     * true when the time stamp (ms) falls on today.
     */
    public static boolean handleDate(long time) {
        Calendar now = Calendar.getInstance();
        Calendar then = Calendar.getInstance();
        then.setTimeInMillis(time);
        // Comparing the year and the day of year together stops the same date in a different year
        // from counting as today.
        return now.get(Calendar.YEAR) == then.get(Calendar.YEAR)
                && now.get(Calendar.DAY_OF_YEAR) == then.get(Calendar.DAY_OF_YEAR);
    }

    /**
     * "HH:mm" for today, "yyyy-MM-dd HH:mm" otherwise.
     */
    public static String stampToDate(long time, boolean isToday) {
        SimpleDateFormat format = new SimpleDateFormat(isToday ? "HH:mm" : "yyyy-MM-dd HH:mm");
        return format.format(new Date(time));
    }
}
