package com.cydetec.sdk.chatui.util;

import java.util.regex.Pattern;

/** What a text message links: phone numbers, the app's own scheme and web addresses. */
public class CommonPatterns {
    /** Mobile numbers (1 and ten digits) and fixed lines with an area code. */
    public static final Pattern CHINESE_PHONE_NUMBER = Pattern.compile("(?<!\\d)(1\\d{10}|0\\d{2,3}-?\\d{7,8})(?!\\d)");
    public static final Pattern AUTOLINK_URL_CYDETEC = Pattern.compile("lianjiaim://[\\w\\-./?%&=:#@+~]+");
    public static final Pattern WEB_URL_HTTP = Pattern.compile("http://[\\w\\-./?%&=:#@+~,;!*()']+");
    public static final Pattern WEB_URL_HTTPS = Pattern.compile("https://[\\w\\-./?%&=:#@+~,;!*()']+");
}
