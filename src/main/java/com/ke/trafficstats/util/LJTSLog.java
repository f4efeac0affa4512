package com.ke.trafficstats.util;

import android.util.Log;

import com.google.gson.Gson;
import com.ke.httpserver.upload.LJQUploadUtils;
import com.ke.trafficstats.LJTrafficStats;
import com.ke.trafficstats.bean.LJTSDetailBean;
import com.ke.trafficstats.bean.LJTSHttpBean;

import java.util.Locale;
import java.util.Map;

/**
 * Logcat output of the traffic statistics (debug mode only), and the network log that log salvage
 * collects: the store's "netstats_detail" records, which LJQUploadUtils.querySalvageNetLog reads
 * by time.
 */
public class LJTSLog {
    private static final String TAG = "LJTS";
    private static final String TYPE_NET_LOG = "netstats_detail";

    private LJTSLog() {
    }

    public static void i(String msg, Object... args) {
        if (LJTrafficStats.getDebugMode()) {
            Log.i(TAG, format(msg, args));
        }
    }

    public static void w(String msg, Object... args) {
        if (LJTrafficStats.getDebugMode()) {
            Log.w(TAG, format(msg, args));
        }
    }

    public static void netLog2FileForLJTSDetailBean(LJTSDetailBean detailBean) {
        saveNetLog(detailBean.toMap());
    }

    public static void netLog2FileForLJTSHttpBean(LJTSHttpBean httpBean) {
        saveNetLog(httpBean.toMap());
    }

    private static void saveNetLog(Map<String, String> map) {
        LJQUploadUtils.getInstance().asyncSaveLJQData(TYPE_NET_LOG, "[" + new Gson().toJson(map) + "]");
    }

    private static String format(String msg, Object... args) {
        if (msg == null || args == null || args.length == 0) {
            return String.valueOf(msg);
        }
        try {
            return String.format(Locale.US, msg, args);
        } catch (Throwable e) {
            return msg;
        }
    }
}
