/*
 * Converts between date strings and millisecond timestamps with SimpleDateFormat in the default
 * time zone. It also merges a start and end stamp into one range label and tests whether the
 * current time falls inside a daily time window.
 */
package com.prirevio.m_servicer.utils;

import android.text.format.Time;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DataUtils {


    public final static String PRTTERN_TYPE_1 = "yyyy.MM.dd HH:mm";
    public final static String PRTTERN_TYPE_2 = "yyyy-MM-dd HH:mm:ss";
    /**
     * 将时间转换为时间戳
     */
    public static String dateToStamp(String s) throws ParseException {
        // Parses with the yyyy-MM-dd HH:mm:ss pattern and returns the epoch milliseconds as a
        // decimal string; input in any other form throws ParseException.
        String res;
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(PRTTERN_TYPE_2);
        Date date = simpleDateFormat.parse(s);
        long ts = date.getTime();
        res = String.valueOf(ts);
        return res;
    }


    /**
     * 将时间戳转换为时间
     */

    public static String stampToDate(long s, String pattern) {
        // Stamps below 100, including 0, are treated as unset and give an empty string instead of
        // a date near the epoch.
        if (s < 100) {
            return "";
        }
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(pattern);
        String date = simpleDateFormat.format(new Date(s));
        return date;
    }

    // 合并开始和结束时间：同一天时为"日期 开始时间-结束时间"，否则只有时间段
    public static String mergStampToDate(long s1, long s2) {
        String res = "";
        String start = stampToDate(s1, PRTTERN_TYPE_1);
        String end = stampToDate(s2, PRTTERN_TYPE_1);
        String resStart = "";
        String resEnd = "";


        // If either stamp is unset, its empty string splits into one part, so the length check
        // fails and the result is a single space. For two stamps on the same day D the result is D
        // 09:00-11:30; for different days only the times remain, after a leading space.
        if (start != null && end != null) {
            String[] arrStart = start.split(" ");
            String[] arrEnd = end.split(" ");
            if (arrStart != null && arrEnd != null) {
                if (arrStart.length == 2 && arrEnd.length == 2) {
                    String sD = arrStart[0];
                    String eD = arrEnd[0];
                    if (sD.equals(eD)) {
                        resStart = arrStart[0];
                    }
                    resEnd = arrStart[1] + "-" + arrEnd[1];
                }
            }
        }
        res = resStart + " " + resEnd;
        return res;
    }


    /**
     * 判断当前时间是否在某个时间段内
     */
    public static boolean isCurrentInTimeScope(int beginHour, int beginMin, int endHour, int endMin) {
        boolean result = false;
        final long aDayInMillis = 1000 * 60 * 60 * 24;
        final long currentTimeMillis = System.currentTimeMillis();

        Time now = new Time();
        now.set(currentTimeMillis);

        Time startTime = new Time();
        startTime.set(currentTimeMillis);
        startTime.hour = beginHour;
        startTime.minute = beginMin;

        Time endTime = new Time();
        endTime.set(currentTimeMillis);
        endTime.hour = endHour;
        endTime.minute = endMin;

        // Equal begin and end times also take this branch, and then every moment of the day
        // matches.
        if (!startTime.before(endTime)) {
            // 跨天的特殊情况（比如22:00-8:00）
            startTime.set(startTime.toMillis(true) - aDayInMillis);
            result = !now.before(startTime) && !now.after(endTime); // startTime <= now <= endTime
            Time startTimeInThisDay = new Time();
            startTimeInThisDay.set(startTime.toMillis(true) + aDayInMillis);
            if (!now.before(startTimeInThisDay)) {
                result = true;
            }
        } else {
            // 普通情况(比如 8:00 - 14:00)
            result = !now.before(startTime) && !now.after(endTime); // startTime <= now <= endTime
        }
        return result;
    }

}
