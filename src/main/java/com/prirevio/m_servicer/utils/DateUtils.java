/*
 * Converts between timestamps and formatted strings, and joins a start and end time into one
 * display range whose pattern depends on the current role. It also checks whether the current
 * time, shifted by an offset, falls in a daily hour window, and renders second counts as day, hour
 * and minute text. Formatting goes through SimpleDateFormat and android.text.format.Time in the
 * device's default time zone.
 */
package com.prirevio.m_servicer.utils;

import android.text.format.Time;

import com.prirevio.m_servicer.role.RoleController;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtils {

    public static final String PRTTERN_TYPE_1 = "yyyy.MM.dd HH:mm";

    public static final String PRTTERN_TYPE_2 = "yyyy-MM-dd HH:mm:ss";
    //洗衣的时间格式
    public static final String PRTTERN_TYPE_WASH = "yyyy-MM-dd HH:mm";

    /***
     * 字符时间转化为long数字
     * @param time
     * @return
     * @throws ParseException
     */
    public static  String dateToStamp(String time) throws ParseException {
        // Parses with a fixed yyyy-MM-dd HH:mm:ss pattern and returns the epoch milliseconds as a
        // decimal string; text in another shape throws ParseException.
        String str = "";
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = sdf.parse(time);
        long ts = date.getTime();
        str = String.valueOf(ts);
        return str;
    }

    public static  String stampToDate(long timeMillis,String prttern){
        // Values below 100, including 0 and negatives, count as unset and give an empty string.
        if(timeMillis<100){
            return "";
        }
        SimpleDateFormat simpleDateFormat= new SimpleDateFormat(prttern);
        Date date=new Date(timeMillis);
        String res=simpleDateFormat.format(date);
        return res;
    }

    /**
     * The washing and apartment roles use the dash pattern, all others the dotted one. Equal
     * stamps give one time, and the same calendar day gives "day start-end", such as "D
     * 09:00-11:00". Different days give both full strings joined by "-". If either stamp is below
     * 100 its string is empty, the split yields one piece, and the result is a single space.
     */
    public static  String mergStampToDate(long starttimeMillis, long endtimeMillis){
        String prttern = DateUtils.PRTTERN_TYPE_1;
        if(RoleController.getInstance().isWash()||RoleController.getInstance().isApartment()){
            prttern = DateUtils.PRTTERN_TYPE_WASH;
        }
        String startTime = DateUtils.stampToDate(starttimeMillis,prttern);//开始时间
        String endTime = DateUtils.stampToDate(endtimeMillis,prttern);//结束时间
        if(starttimeMillis == endtimeMillis){
            return startTime;
        }else{
            String day = "";
            String time = "";
            if(startTime==null||endTime==null){
            }else {
                String[] start = startTime.split(" ");
                String[] end = endTime.split(" ");
                if(start==null||end==null){
                }else if(start.length!=2||end.length!=2){
                }else if(!start[0].equals(end[0])){
                    return startTime+"-"+endTime;
                }else{
                    day = start[0];
                    time = start[1]+"-"+end[1];
                }
            }
            return day+" "+time;
        }
    }


    /**
     * 判断此时间是否在符合要求的有效时间内
     * 例如：beginHour=9，beginMin=30，endHour=10，endMin=30，所以时间只有在9：30~10：30符合有效，也就是返回true
     */
    public static boolean isCurrentInTimeScope(long timeDifference,int beginHour, int beginMin, int endHour, int endMin) {
        // Shifts the device clock by timeDifference milliseconds before any comparison.
        long currentTimestamp = System.currentTimeMillis() + timeDifference;//获取到当前的时间戳

        Time now = new Time();
        now.set(currentTimestamp);
        Time startTime = new Time();
        startTime.set(currentTimestamp);
        startTime.hour = beginHour;
        startTime.minute = beginMin;
        Time endTime = new Time();
        endTime.set(currentTimestamp);
        endTime.hour = endHour;
        endTime.minute = endMin;
        //startTime<endTime
        if(startTime.before(endTime)) {
            return !now.before(startTime) && !now.after(endTime);
        } else {
            //start time>end time(12:00~9:00)
            //(12:00~00:00)+（00:00~09:00）
            startTime.set(startTime.toMillis(true) - 24 * 3600 * 1000);//前一天
            boolean inScope = !now.before(startTime) && !now.after(endTime);
            Time nextStartTime = new Time();
            nextStartTime.set(startTime.toMillis(true) + 24 * 3600 * 1000);//当天的开始时间
            if(!now.before(nextStartTime)) {
                return true;
            }
            return inScope;
        }
    }

    /**
     * 客服电话预约格式
     */
    public static String visitTimeOut(int value) {
        // Anything above 99 days (8,553,600 seconds) is capped to a fixed label; exactly 99 days
        // still goes through timeConversion.
        if(value>99*86400){
            return "99天+";
        }
        return timeConversion(value);
    }

    /**
     * 客服电话预约格式
     *
     * @param totalSeconds 秒数
     */
    public static String timeConversion(int totalSeconds) {
        // Seconds are dropped and leading zero units are left out: 90061 gives 1 day, 1 hour, 1
        // minute, and 3599 gives 59 minutes. Anything under 60 seconds gives "0分".
        long day = totalSeconds / 86400;//天
        long hour = totalSeconds % 86400 / 3600;//小时
        long minute = totalSeconds % 3600 / 60;//分钟
        if(day>0){
            return day + "天" + hour + "小时 " + minute + "分";
        }else if(hour>0){
            return hour + "小时 " + minute + "分";
        }else {
            return minute + "分";
        }
    }
}
