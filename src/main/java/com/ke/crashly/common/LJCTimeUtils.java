package com.ke.crashly.common;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Time formats of the crash collector.
 */
public class LJCTimeUtils {
    private static final String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss.SSS";
    /**
     * The crash time of an xCrash tombstone, e.g. "2019-10-12T03:22:45.123+0800".
     */
    private static final String TOMBSTONE_TIME_FORMAT = "yyyy-MM-dd'T'HH:mm:ss.SSSZ";

    public static String format2DateString(Date date) {
        return new SimpleDateFormat(DATE_FORMAT, Locale.US).format(date);
    }

    public static String formatInputDate(long timeMillis) {
        return format2DateString(new Date(timeMillis));
    }

    public static String formatCurrentDate() {
        return formatInputDate(System.currentTimeMillis());
    }

    /**
     * Milliseconds of a tombstone's crash time, or -1 when it is missing or not in that form.
     */
    public static long convertUnixTime2TimeStamp(String time) {
        if (LJCStringUtils.isEmpty(time)) {
            return -1;
        }
        try {
            return new SimpleDateFormat(TOMBSTONE_TIME_FORMAT, Locale.US).parse(time.trim()).getTime();
        } catch (ParseException e) {
            return -1;
        }
    }
}
