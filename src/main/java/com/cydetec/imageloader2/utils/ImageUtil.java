package com.cydetec.imageloader2.utils;

import android.text.TextUtils;

import com.cydetec.imageloader2.config.SingleConfig;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class ImageUtil {

    /**
     * 预加载没有显示的 View，不设置占位图
     */
    public static boolean shouldSetPlaceHolder(SingleConfig config) {
        return !config.intoPreload;
    }

    /**
     * 本地绝对路径补上 file:// 前缀，其他（http、content 等）原样返回
     */
    public static String appendUrl(String url) {
        if (!TextUtils.isEmpty(url) && url.startsWith("/")) {
            return "file://" + url;
        }
        return url;
    }

    public static byte[] input2byte(InputStream inStream) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buff = new byte[8192];
        try {
            int len;
            while ((len = inStream.read(buff)) > 0) {
                out.write(buff, 0, len);
            }
        } catch (IOException e) {
            LJImageLog.w("ImageUtil", "input2byte e:" + e);
            return null;
        }
        return out.toByteArray();
    }
}
