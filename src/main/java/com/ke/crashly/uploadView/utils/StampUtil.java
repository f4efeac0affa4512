package com.ke.crashly.uploadView.utils;

import android.content.Context;

import java.util.Calendar;
import java.util.TimeZone;

/**
 * Time windows of log uploads.
 */
public class StampUtil {
    private static final long FIVE_MINUTES = 5 * 60 * 1000L;

    public static long getFiveMinBefore(long timeMillis) {
        return timeMillis - FIVE_MINUTES;
    }

    public static long getFiveMinAfter(long timeMillis) {
        return timeMillis + FIVE_MINUTES;
    }

    /**
     * Midnight that starts the day of timeMillis in the given time zone (e.g. "GMT+8:00").
     */
    public static long getDailyStartTime(Context context, long timeMillis, String timeZone) {
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone(timeZone));
        calendar.setTimeInMillis(timeMillis);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    /**
     * The last millisecond of that day.
     */
    public static long getDailyEndTime(Context context, long timeMillis, String timeZone) {
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone(timeZone));
        calendar.setTimeInMillis(getDailyStartTime(context, timeMillis, timeZone));
        calendar.add(Calendar.DAY_OF_MONTH, 1);
        return calendar.getTimeInMillis() - 1;
    }
}
