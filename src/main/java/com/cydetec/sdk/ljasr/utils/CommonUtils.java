package com.cydetec.sdk.ljasr.utils;

import java.util.Collection;
import java.util.UUID;

public class CommonUtils {
    public static String generateRequestId() {
        return UUID.randomUUID().toString();
    }

    public static String list2String(Collection<String> list, String separator) {
        StringBuilder sb = new StringBuilder();
        for (String s : list) {
            if (sb.length() > 0) {
                sb.append(separator);
            }
            sb.append(s);
        }
        return sb.toString();
    }
}
