/*
 * Converts between formatted date strings and epoch milliseconds with SimpleDateFormat, making a
 * new formatter on every call. Parse failures return 0 instead of throwing.
 */
package com.prirevio.m_servicer.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * @说明 　* 我们常用的日期格式有：
 * 　　yy/MM/dd HH:mm:ss 20/04/08 09:30:47
 * 　　yy/MM/dd HH:mm 20/04/08 09:30
 * 　　yy/MM/dd 20/04/08
 * 　　HH:mm:ss 09:30:47
 * 　　HH:mm 09:30
 */
public class TimeUtils {
    public static String
            TIME_Y_M_D_H_M = "yyyy/MM/dd HH:mm";

    /**
     * 将指定格式的时间转换成 long 类型，解析失败返回 0
     */
    public static long YMDH2Long(String YMDH, String DAY) {
        // The pattern is applied with the default locale. Null or empty input skips parsing and
        // returns 0, the same result as a failed parse.
        SimpleDateFormat format = new SimpleDateFormat(DAY);
        long time = 0;
        if (YMDH != null && YMDH.length() > 0) {
            try {
                Date date = format.parse(YMDH);
                time = date.getTime();
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return time;
    }

    /**
     * long 转时间
     * @param time
     * @param ymd 时间格式，为空时使用 yyyy-MM-dd HH:mm:ss
     * @return
     */
    public static String long2YMDH(long time , String ymd){
        Date date = new Date(time);
        String pattern;
        if (ymd == null || ymd.isEmpty()){
            // A null or empty pattern falls back to a full date-and-time pattern, formatted in the
            // default time zone.
            pattern = "yyyy-MM-dd HH:mm:ss";
        }else {
            pattern = ymd;
        }
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(pattern);
        return simpleDateFormat.format(date);
    }

    /**
     * 将时间转时间戳，失败返回 0
     *
     * @param dateString
     * @param sourceFormat
     * @return
     */
    public static long convertDateStringToTimeStamp(String dateString, String sourceFormat) {
        try {
            // Locale.US fixes how month and weekday names are read. Any exception, including a
            // null dateString or an invalid pattern, returns 0.
            SimpleDateFormat format = new SimpleDateFormat(sourceFormat, Locale.US);
            long t = format.parse(dateString).getTime();
            return t;
        } catch (Exception e) {
            return 0;
        }
    }
}
