/*
 * Converts the reminder date string between its stored form and the UI. The stored date is
 * "everyday", "workday", "none" or a comma list of the tokens mon to sun. buildDateList expands it
 * into the seven checkable items of the date dialog, getDate packs checked items back into tokens,
 * and dateShownInside and dateShownOutside turn it into display text. Positions assume the
 * Monday-first order of initDefaultDateList.
 */
package com.cydetec.sdk.chatui.component.option;

import android.content.Context;
import android.text.TextUtils;

import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.conv.bean.AccountRemindOptionsBean;

import java.util.ArrayList;
import java.util.List;

public class OAMsgRemindUtil {

    /**
     * 对于日期List的展示
     */

    public static List<AccountRemindOptionsBean.OaRemindDate> buildDateList(AccountRemindOptionsBean config, Context context) {
        // Starts with all seven items checked, then clears some. "workday" unchecks indices 5 and
        // 6 (Saturday and Sunday), "none" unchecks all, and a token list unchecks all and then
        // re-checks each token's index; for example, "tue,sun" checks 1 and 6. Only params[0]
        // selects the mode, and unknown tokens are skipped.
        List<AccountRemindOptionsBean.OaRemindDate> dateList = initDefaultDateList(context);
        String[] params = config.date.split(",");
        if (TextUtils.equals(params[0], "everyday")) {
            return dateList;
        } else if (TextUtils.equals(params[0], "workday")) {
            for (int i = 5; i < 7; i++) {
                dateList.get(i).isChecked = false;
            }
        } else if (TextUtils.equals(params[0], "none")) {
            for (int i = 0; i < 7; i++) {
                dateList.get(i).isChecked = false;
            }
        } else {
            for (int i = 0; i < 7; i++) {
                dateList.get(i).isChecked = false;
            }
            for (String day : params) {
                switch (day) {
                    case "mon":
                        dateList.get(0).isChecked = true;
                        break;
                    case "tue":
                        dateList.get(1).isChecked = true;
                        break;
                    case "wed":
                        dateList.get(2).isChecked = true;
                        break;
                    case "thu":
                        dateList.get(3).isChecked = true;
                        break;
                    case "fri":
                        dateList.get(4).isChecked = true;
                        break;
                    case "sat":
                        dateList.get(5).isChecked = true;
                        break;
                    case "sun":
                        dateList.get(6).isChecked = true;
                        break;
                    default:
                        break;
                }
            }
        }
        return dateList;
    }

    /**
     * Builds a new list on each call, in fixed Monday-to-Sunday order with every item checked; the
     * other methods address days by these indices.
     */
    public static List<AccountRemindOptionsBean.OaRemindDate> initDefaultDateList(Context context) {
        List<AccountRemindOptionsBean.OaRemindDate> dateList = new ArrayList<>();
        dateList.add(new AccountRemindOptionsBean.OaRemindDate(context.getString(R.string.chatui_oa_msg_remind_mon), true));
        dateList.add(new AccountRemindOptionsBean.OaRemindDate(context.getString(R.string.chatui_oa_msg_remind_tue), true));
        dateList.add(new AccountRemindOptionsBean.OaRemindDate(context.getString(R.string.chatui_oa_msg_remind_wed), true));
        dateList.add(new AccountRemindOptionsBean.OaRemindDate(context.getString(R.string.chatui_oa_msg_remind_thu), true));
        dateList.add(new AccountRemindOptionsBean.OaRemindDate(context.getString(R.string.chatui_oa_msg_remind_fri), true));
        dateList.add(new AccountRemindOptionsBean.OaRemindDate(context.getString(R.string.chatui_oa_msg_remind_sat), true));
        dateList.add(new AccountRemindOptionsBean.OaRemindDate(context.getString(R.string.chatui_oa_msg_remind_sun), true));
        return dateList;
    }


    /**
     * 对于date的展示
     */
    public static String dateShownInside(String date, Context context) {
        // Keywords map to their label strings. Otherwise the week prefix is followed by one
        // character per known token, each with a trailing comma, and the last comma is deleted;
        // for example, "mon,fri" gives the prefix and then 一,五.
        StringBuilder stringBuilder = new StringBuilder();
        String[] dateStrings = date.split(",");
        if (TextUtils.equals(dateStrings[0], "everyday")) {
            stringBuilder.append(context.getString(R.string.chatui_oa_msg_remind_every_day));
        } else if (TextUtils.equals(dateStrings[0], "workday")) {
            stringBuilder.append(context.getString(R.string.chatui_oa_msg_remind_work_day));
        } else if (TextUtils.equals(dateStrings[0], "none")) {
            stringBuilder.append(context.getString(R.string.chatui_oa_msg_remind_no));
        } else {
            stringBuilder.append(context.getString(R.string.chatui_oa_msg_remind_week));
            for (int i = 0; i < dateStrings.length; i++) {
                switch (dateStrings[i]) {
                    case "mon":
                        stringBuilder.append("一,");
                        break;
                    case "tue":
                        stringBuilder.append("二,");
                        break;
                    case "wed":
                        stringBuilder.append("三,");
                        break;
                    case "thu":
                        stringBuilder.append("四,");
                        break;
                    case "fri":
                        stringBuilder.append("五,");
                        break;
                    case "sat":
                        stringBuilder.append("六,");
                        break;
                    case "sun":
                        stringBuilder.append("日,");
                        break;
                    default:
                        break;
                }
            }
            stringBuilder.deleteCharAt(stringBuilder.length() - 1);
        }
        return new String(stringBuilder);
    }

    /**
     * Short form for list views. Keywords are handled as in dateShownInside, and lists of up to
     * three tokens delegate to it. Longer lists show the prefix, the first three tokens and "...";
     * for example, "mon,tue,wed,thu" ends in 一,二,三,... with the comma kept before the dots.
     */
    public static String dateShownOutside(String date, Context context) {
        StringBuilder stringBuilder = new StringBuilder();
        String[] dateStrings = date.split(",");
        int length = dateStrings.length;
        if (TextUtils.equals(dateStrings[0], "everyday")) {
            stringBuilder.append(context.getString(R.string.chatui_oa_msg_remind_every_day));
        } else if (TextUtils.equals(dateStrings[0], "workday")) {
            stringBuilder.append(context.getString(R.string.chatui_oa_msg_remind_work_day));
        } else if (TextUtils.equals(dateStrings[0], "none")) {
            stringBuilder.append(context.getString(R.string.chatui_oa_msg_remind_no));
        } else if (length <= 3) {
            return dateShownInside(date, context);
        } else {
            int index = 0;
            stringBuilder.append(context.getString(R.string.chatui_oa_msg_remind_week));
            // index advances together with i, so at most the first three entries are read; an
            // unknown token still uses one of the three slots.
            for (int i = 0; i < dateStrings.length && index != 3; i++, index++) {
                switch (dateStrings[i]) {
                    case "mon":
                        stringBuilder.append("一,");
                        break;
                    case "tue":
                        stringBuilder.append("二,");
                        break;
                    case "wed":
                        stringBuilder.append("三,");
                        break;
                    case "thu":
                        stringBuilder.append("四,");
                        break;
                    case "fri":
                        stringBuilder.append("五,");
                        break;
                    case "sat":
                        stringBuilder.append("六,");
                        break;
                    case "sun":
                        stringBuilder.append("日,");
                        break;
                    default:
                        break;
                }
            }
            stringBuilder.append("...");
        }
        return new String(stringBuilder);

    }

    /**
     * Takes the third character of each checked item's label and joins them with commas. It then
     * splits them again, maps each character to its token and drops the final comma. If Monday and
     * Friday are checked and their labels have 一 and 五 as third characters, the result is
     * "mon,fri". The caller reaches this only with at least one item checked, and both
     * deleteCharAt calls need a non-empty builder.
     */
    public static String getDate(List<AccountRemindOptionsBean.OaRemindDate> dateList) {
        StringBuilder stringBuilder = new StringBuilder();
        for (AccountRemindOptionsBean.OaRemindDate item : dateList) {
            if (item.isChecked) {
                stringBuilder.append(item.date.substring(2, 3) + ",");
            }
        }
        stringBuilder.deleteCharAt(stringBuilder.length() - 1);
        String[] dateStrings = stringBuilder.toString().split(",");

        StringBuilder dayTokens = new StringBuilder();
        for (int i = 0; i < dateStrings.length; i++) {
            switch (dateStrings[i]) {
                case "一":
                    dayTokens.append("mon,");
                    break;
                case "二":
                    dayTokens.append("tue,");
                    break;
                case "三":
                    dayTokens.append("wed,");
                    break;
                case "四":
                    dayTokens.append("thu,");
                    break;
                case "五":
                    dayTokens.append("fri,");
                    break;
                case "六":
                    dayTokens.append("sat,");
                    break;
                case "日":
                    dayTokens.append("sun,");
                    break;
                default:
                    break;
            }
        }
        dayTokens.deleteCharAt(dayTokens.length() - 1);
        return dayTokens.toString();

    }

}
