/*
 * Builds and shows a five-column date and time picker (year, month, day, hour, minute) between two
 * fixed epoch-millisecond bounds, and reports the choice as plain numbers. showDateDialog turns
 * the bounds into midnight timestamps and checks the default time against them. It then fills
 * nested lists so each year has only its valid months and each month only its valid days, using
 * getDays for month lengths. The picked labels come back through FiveListPickerDialogBuilder and
 * lose their one-character unit suffix before reaching the caller.
 */
package com.prirevio.m_servicer.utils;

import android.content.Context;

import com.cydetec.alliance.share.util.DialogUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 日期选择器弹窗
 */
public class DateDialogUtil {

    /**
     * Throws IllegalArgumentException when defaultTimeStamp, cut to the minute, falls outside the
     * bounds. The upper bound is midnight at the start of the last day, so a default later on that
     * same day is rejected.
     */
    public static void showDateDialog(Context context, long defaultTimeStamp, String title, final DialogUtils.DatePickerCallback callback) {
        Calendar minDate = Calendar.getInstance();
        minDate.setTimeInMillis(1577808000000L);
        int minYear = minDate.get(Calendar.YEAR);
        int minMonth = minDate.get(Calendar.MONTH) + 1;
        int minDay = minDate.get(Calendar.DAY_OF_MONTH);
        // Resets the lower bound to 00:00:00 of its day in the device time zone, so the whole
        // first day is allowed.
        minDate.set(minYear, minMonth - 1, minDay, 0, 0, 0);
        long minTimeStamp = minDate.getTimeInMillis();
        minDate.clear();

        Calendar maxDate = Calendar.getInstance();
        maxDate.setTimeInMillis(7289539200000L);
        int maxYear = maxDate.get(Calendar.YEAR);
        int maxMonth = maxDate.get(Calendar.MONTH) + 1;
        int maxDay = maxDate.get(Calendar.DAY_OF_MONTH);
        maxDate.set(maxYear, maxMonth - 1, maxDay, 0, 0, 0);
        long maxTimeStamp = maxDate.getTimeInMillis();
        maxDate.clear();

        Calendar selectedDate = Calendar.getInstance();
        selectedDate.setTimeInMillis(defaultTimeStamp);
        int selectedYear = selectedDate.get(Calendar.YEAR);
        int selectedMonth = selectedDate.get(Calendar.MONTH) + 1;
        int selectedDay = selectedDate.get(Calendar.DAY_OF_MONTH);
        int selectedHour = selectedDate.get(Calendar.HOUR_OF_DAY);
        int selectedMinut = selectedDate.get(Calendar.MINUTE);
        selectedDate.set(selectedYear, selectedMonth - 1, selectedDay, selectedHour, selectedMinut, 0);
        long selectedTimeStamp = selectedDate.getTimeInMillis();

        if (minTimeStamp > maxTimeStamp) {
            throw new IllegalArgumentException("minTimeStamp cannot bigger than maxTimeStamp");
        }
        if (selectedTimeStamp < minTimeStamp || selectedTimeStamp > maxTimeStamp) {
            throw new IllegalArgumentException("defaultTimeStamp must between minTimeStamp and maxTimeStamp");
        }

        List<String> yearList = new ArrayList<>();
        List<List<String>> monthList = new ArrayList<>();
        List<List<List<String>>> dayList = new ArrayList<>();
        List<String> hourList = new ArrayList<>();
        List<String> minutList = new ArrayList<>();

        for (int i = minYear; i <= maxYear; i++) {
            yearList.add(i + "年");
        }

        // For year index i, the month list starts at minMonth only in the first year and ends at
        // maxMonth only in the last. Days are clipped the same way only in the boundary months, so
        // monthList.get(i).get(j) lines up with dayList.get(i).get(j).
        for (int i = 0; i < yearList.size(); i++) {
            List<String> childMonthList = new ArrayList<>();
            List<List<String>> childDayList = new ArrayList<>();
            int year = i + minYear;
            int startMonth = 1;
            int endMonth = 12;
            if (year == minYear) {
                startMonth = minMonth;
            }
            if (year == maxYear) {
                endMonth = maxMonth;
            }
            for (int j = startMonth; j <= endMonth; j++) {
                childMonthList.add(j + "月");
                List<String> dd = new ArrayList<>();

                int startDay = 1;
                int endDay = getDays(year, j);

                if (year == minYear && j == minMonth) {
                    startDay = minDay;
                }
                if (year == maxYear && j == maxMonth) {
                    endDay = maxDay;
                }
                for (int k = startDay; k <= endDay; k++) {
                    dd.add(k + "日");
                }
                childDayList.add(dd);
            }

            monthList.add(childMonthList);
            dayList.add(childDayList);
        }

        for (int i = 0; i < 24; i++) {
            hourList.add(i + "时");
        }
        for (int i = 0; i < 60; i++) {
            minutList.add(i + "分");
        }

        // Month and day indexes are offsets into the clipped lists. If the lower bound were day 10
        // of month 3 and the default fell on month 3 day 15 of that year, the month index would be
        // 0 and the day index 5. Only the first year and first month are clipped at the start, so
        // other dates use value minus one.
        int initYearIndex = selectedYear - minYear;
        int initMonthIndex = selectedMonth - 1;
        int initDayIndex = selectedDay - 1;
        if (selectedYear == minYear) {
            initMonthIndex = selectedMonth - minMonth;
            if (selectedMonth == minMonth) {
                initDayIndex = selectedDay - minDay;
            }
        }

        // Hour and minute lists start at 0, so the hour and minute values also serve as their
        // initial indexes.
        FiveListPickerDialogBuilder builder = new FiveListPickerDialogBuilder(context)
                .setTitle(title)
                .setData(yearList, monthList, dayList, hourList, minutList)
                .setInitSelected(initYearIndex, initMonthIndex, initDayIndex, selectedHour, selectedMinut)
                .setCallback(new FiveListPickerDialogBuilder.FiveListPickerCallback() {
                    @Override
                    public void onCancel() {
                        callback.onCancel();
                    }

                    @Override
                    public void onConfirm(int firstIndex, int secondIndex, int thirdIndex, int fourthIndex, int fifthIndex,
                            String firstValue, String secondValue, String thirdValue, String fourthValue, String fifthValue) {
                        // Each label has exactly one suffix character, so dropping the last char
                        // leaves the number: "12月" gives 12, passed on as a 1-based month.
                        int yearData = strConvertInt(firstValue.substring(0, firstValue.length() - 1));
                        int monthData = strConvertInt(secondValue.substring(0, secondValue.length() - 1));
                        int dayData = strConvertInt(thirdValue.substring(0, thirdValue.length() - 1));
                        int hourData = strConvertInt(fourthValue.substring(0, fourthValue.length() - 1));
                        int minutData = strConvertInt(fifthValue.substring(0, fifthValue.length() - 1));
                        callback.onConfirm(yearData, monthData, dayData, hourData, minutData);
                    }
                });
        builder.show();
    }

    /**
     * 获取某年某月的天数，month取值1-12
     */
    private static int getDays(int year, int month) {
        // Gregorian month length: February has 29 days in 2000 and 2024 and 28 in 1900. A month
        // outside 1–12 gives 0, which would produce an empty day list.
        int days;
        switch (month) {
            case 1:
            case 3:
            case 5:
            case 7:
            case 8:
            case 10:
            case 12:
                days = 31;
                break;
            case 2:
                days = (year % 4 == 0 && year % 100 != 0) || (year % 400 == 0) ? 29 : 28;
                break;
            case 4:
            case 6:
            case 9:
            case 11:
                days = 30;
                break;
            default:
                days = 0;
                break;
        }

        return days;
    }

    private static int strConvertInt(String molde) {
        // Returns 0 when the text is not a plain integer, so a malformed label becomes 0 instead
        // of throwing.
        int result = 0;
        try {
            result = Integer.parseInt(molde);
        } catch (NumberFormatException e) {

        }
        return result;
    }
}
