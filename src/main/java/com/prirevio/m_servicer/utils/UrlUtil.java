/*
 * Offers URL string helpers: UTF-8 percent-decoding, cutting off the part before '?', and turning
 * the query after '?' into a key/value map. Parsing is plain string splitting with no decoding of
 * keys or values. Failures give null or an empty map instead of throwing, except in
 * getSchemeWithoutParams, which needs a non-null argument.
 */
package com.prirevio.m_servicer.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

public class UrlUtil {

    public static String urlDecode(String url) {
        if (url == null) {
            return null;
        }

        try {
            // URLDecoder also turns '+' into a space. A malformed escape, such as a '%' not
            // followed by two hex digits, throws IllegalArgumentException, which ends in null just
            // like the encoding exception.
            return URLDecoder.decode(url, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {

        }

        return null;
    }


    public static Map<String, String> getUrlParams(String URL) {
        Map<String, String> mapRequest = new HashMap<String, String>();

        // Only the text between the first and second '?' is parsed. A URL with no '?', or with
        // nothing after it, gives an empty map.
        String strUrlParam = TruncateUrlPage(URL);
        if (strUrlParam == null) {
            return mapRequest;
        }
        mapRequest = parseParams(strUrlParam);

        return mapRequest;
    }

    /**
     * @param strURL
     * @return 返回不带参数的URL串
     */
    public static String getSchemeWithoutParams(String strURL) {
        // The whole string is lowercased, so the returned prefix is lowercase too; for example
        // "ABC?x=1" gives "abc". Null input throws NullPointerException here.
        strURL = strURL.trim();
        strURL = strURL.toLowerCase();
        if (!strURL.contains("?")) {
            return strURL;
        }
        // split drops trailing empty strings, so "abc?" gives one element and returns "". A
        // leading '?' also returns "".
        String[] tempArray = strURL.split("[?]");
        String strAllParam = "";
        if (strURL.length() > 0) {
            if (tempArray.length > 1) {
                if (tempArray[0] != null) {
                    strAllParam = tempArray[0];
                }
            }
        }

        return strAllParam;
    }


    public static Map<String, String> parseParams(String strUrlParam) {
        Map<String, String> map = new HashMap<>();

        if (strUrlParam == null) {
            return map;
        }


        String[] arrSplit = null;

        //每个键值为一组
        arrSplit = strUrlParam.split("[&]");
        for (String strSplit : arrSplit) {
            String[] arrSplitEqual = null;
            // Trailing empty pieces are dropped, so "a=" becomes ["a"] and takes the else branch
            // with an empty value.
            arrSplitEqual = strSplit.split("[=]");

            //解析出键值
            if (arrSplitEqual.length > 1) {
                //正确解析
                map.put(arrSplitEqual[0], arrSplitEqual[1]);

            } else {
                // An empty segment, such as the one between "&&", adds nothing.
                if (arrSplitEqual.length > 0 && !arrSplitEqual[0].isEmpty()) {
                    //只有参数没有值，值记为空串
                    map.put(arrSplitEqual[0], "");
                }
            }
        }

        return map;
    }


    /**
     * 去掉url中的路径，留下请求参数部分
     *
     * @param strURL url地址
     * @return url请求参数部分
     */
    private static String TruncateUrlPage(String strURL) {
        if (strURL == null) {
            return null;
        }

        String strAllParam = null;
        strURL = strURL.trim();
        String[] arrSplit = null;

        arrSplit = strURL.split("[?]");
        // A one-character string returns null. Only arrSplit[1] is taken, so "p?a=1?b=2" yields
        // "a=1".
        if (strURL.length() > 1) {
            if (arrSplit.length > 1) {
                if (arrSplit[1] != null) {
                    strAllParam = arrSplit[1];
                }
            }
        }

        return strAllParam;
    }
}
