package com.prirevio.m_servicer.bean.convert;

import com.google.gson.Gson;
import com.prirevio.m_servicer.bean.TextInfoBean;

/**
 * Room type converter: an order's text pieces (textInfo) kept as one JSON text column.
 */
public class TextInfoConverter {

    private static final Gson gson = new Gson();

    public static TextInfoBean fromString(String value) {
        if (value == null) {
            return null;
        }
        return gson.fromJson(value, TextInfoBean.class);
    }

    public static String fromObject(TextInfoBean textInfo) {
        if (textInfo == null) {
            return null;
        }
        return gson.toJson(textInfo);
    }
}
