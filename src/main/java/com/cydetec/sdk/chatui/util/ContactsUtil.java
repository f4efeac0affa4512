package com.cydetec.sdk.chatui.util;

import android.text.TextUtils;

import com.cydetec.sdk.im.net.response.AccountDetailInfo;
import com.cydetec.sdk.im.net.response.ShortUserInfo;

import java.text.Collator;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class ContactsUtil {
    /** Chinese names compare by their pinyin under the Chinese collation. */
    private static final Collator COLLATOR = Collator.getInstance(Locale.CHINA);

    public static boolean hasPhoneNumber(ShortUserInfo userInfo) {
        return userInfo != null && (!TextUtils.isEmpty(userInfo.mobile) || !TextUtils.isEmpty(userInfo.compPhone)
                || !TextUtils.isEmpty(userInfo.homePhone));
    }

    public static void sortUserNameByPinYin(List<ShortUserInfo> users) {
        if (users == null) {
            return;
        }
        Collections.sort(users, new Comparator<ShortUserInfo>() {
            @Override
            public int compare(ShortUserInfo a, ShortUserInfo b) {
                return COLLATOR.compare(sortKey(a), sortKey(b));
            }
        });
    }

    /** As {@link #sortUserNameByPinYin}, with names that do not start with a letter or a Chinese character last. */
    public static void sortUserNameByCutomPinYin(List<ShortUserInfo> users) {
        if (users == null) {
            return;
        }
        Collections.sort(users, new Comparator<ShortUserInfo>() {
            @Override
            public int compare(ShortUserInfo a, ShortUserInfo b) {
                boolean otherA = !startsWithWord(sortKey(a));
                boolean otherB = !startsWithWord(sortKey(b));
                if (otherA != otherB) {
                    return otherA ? 1 : -1;
                }
                return COLLATOR.compare(sortKey(a), sortKey(b));
            }
        });
    }

    public static void sortOfficialAccountByPinYin(List<AccountDetailInfo> accounts) {
        if (accounts == null) {
            return;
        }
        Collections.sort(accounts, new Comparator<AccountDetailInfo>() {
            @Override
            public int compare(AccountDetailInfo a, AccountDetailInfo b) {
                return COLLATOR.compare(a.name == null ? "" : a.name, b.name == null ? "" : b.name);
            }
        });
    }

    private static String sortKey(ShortUserInfo user) {
        if (!TextUtils.isEmpty(user.namePinyin)) {
            return user.namePinyin;
        }
        return user.name == null ? "" : user.name;
    }

    private static boolean startsWithWord(String s) {
        return !s.isEmpty() && (Character.isLetter(s.charAt(0)));
    }
}
