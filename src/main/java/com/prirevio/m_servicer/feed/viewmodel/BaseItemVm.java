/*
 * Shared formatting helpers for item view models: phone masking, joining text with " | ",
 * blank-to-"--" fallback, one-decimal numbers, seconds to HH:MM:SS and comma-joined lists.
 */
package com.prirevio.m_servicer.feed.viewmodel;

import android.text.TextUtils;

import androidx.lifecycle.ViewModel;

import java.text.DecimalFormat;
import java.util.List;

public abstract class BaseItemVm extends ViewModel {
    String getPhone(String phone) {
        String tempMobile = phone;
        // Only strings longer than 10 characters are masked; characters at positions 3 to 6 become
        // asterisks, so "12345678901" shows as "123****8901". Shorter or null input is returned
        // unchanged.
        if (tempMobile != null && tempMobile.length() > 10) {
            StringBuilder stringBuilder = new StringBuilder(phone);
            stringBuilder.replace(3, 7, "****");
            tempMobile = stringBuilder.toString();
        }
        return tempMobile;
    }

    String getPhoneWithName(String phone, String name) {
        return getPhone(phone) + " | " + name;
    }

    String getAddress(String address, String bizCircleName) {
        // The business-circle name is appended only when non-empty: "A Road" and "East" give "A
        // Road | East".
        if (bizCircleName != null && bizCircleName.length() > 0) {
            address = address + " | " + bizCircleName;
        }
        return address;
    }

    String getEmptyString(String strShow) {
        if (TextUtils.isEmpty(strShow)) {
            strShow = "--";
        }
        return strShow;
    }

    /**
     * 保留一位小数
     */
    String doubleSize(double str) {
        // Rounds to one decimal using the default locale's separator: 12.34 gives "12.3".
        DecimalFormat mFormatter = new DecimalFormat("0.0");
        return mFormatter.format(str);
    }

    public String formatLongToTimeStr(int l) {
        int hour = 0;
        int minute = 0;
        int second = 0;
        second = l;
        // Seconds carry into minutes and minutes into hours: 3725 becomes 62 min 5 s, then 1 h 2
        // min, giving "01:02:05". Each part below 10 gets a leading zero, and hours are not
        // capped.
        if (second >= 60) {
            minute = second / 60;
            second = second % 60;
        }
        if (minute >= 60) {
            hour = minute / 60;
            minute = minute % 60;
        }
        String strtime = ((hour < 10) ? "0" + hour : hour) + ":" + ((minute < 10) ? "0" + minute : minute) + ":" + ((second < 10) ? "0" + second : second);
        return strtime;
    }


    String covertListString(List<String> stringList) {
        String string = "--";
        // Null or empty lists give "--"; otherwise items are joined with commas and no trailing
        // comma, so [a, b, c] gives "a,b,c".
        if (stringList != null && !stringList.isEmpty()) {
            string = "";
            for (int i = 0; i < stringList.size(); i++) {
                if (stringList.size() - 1 == i) {
                    string = string + stringList.get(i);
                } else {
                    string = string + stringList.get(i) + ",";
                }
            }
        }
        return string;
    }
}
