package com.cydetec.sdk.chatui.component.voip.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * RTC 回调的错误信息不是 JSON 时，从中取错误码
 */
public class RtcUtil {
    private static final Pattern ERRNO = Pattern.compile("errno\\D*?(-?\\d+)");

    /**
     * e.g. "errno:2, error:timeout" gives 2; no errno gives -1
     */
    public static int parseRtcErrorMsg(String msg) {
        if (msg == null) {
            return -1;
        }
        Matcher matcher = ERRNO.matcher(msg);
        return matcher.find() ? Integer.parseInt(matcher.group(1)) : -1;
    }
}
