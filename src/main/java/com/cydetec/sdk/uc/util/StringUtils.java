package com.cydetec.sdk.uc.util;

public class StringUtils {

    /**
     * Accepts exactly 11 digits starting with "1". The helper repeats the length check that the
     * regex already enforces.
     */
    public static boolean isPhoneNum(String phone) {
        return phone != null
                && phone.matches("^\\d{11}$")
                && newhouseNumberIsTrue(phone);
    }

    /**
     * 验证身份证的正则表达式
     *
     * @return true if valid false otherwise
     */
    public static boolean isIdNum(String idNum) {
        if (idNum != null) {
            // Accepts 18 characters (17 digits plus a digit, X or x) or 15 digits.
            return idNum.matches("\\d{17}[\\dXx]|\\d{15}");
        }
        return false;
    }

    private static boolean newhouseNumberIsTrue(String number) {
        int length = 11;
        return number.startsWith("1") && (number.length() == length);
    }

    /**
     * 密码需同时包含字母和数字
     */
    public static boolean accountPasswordIsValid(String passwd) {
        // Throws on null.
        return passwd.matches(".*[a-zA-Z].*") && passwd.matches(".*[0-9].*");
    }

}
