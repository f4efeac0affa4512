package com.cydetec.sdk.chatui.conv.bean;

/** When an official account may remind: the days ("everyday", "workday", "none" or a list) and the hours from start to end. */
public class AccountRemindOptionsBean {
    public String date;
    public String start;
    public String end;

    /** A day of the week and whether reminders come on it. */
    public static class OaRemindDate {
        public boolean isChecked;
        public String date;

        public OaRemindDate(String date, boolean isChecked) {
            this.date = date;
            this.isChecked = isChecked;
        }
    }
}
