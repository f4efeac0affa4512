/*
 * Collects logcat output and saves it as "system_log" records through LJQUploadUtils. It can save
 * the records inline, with one indexed bean per log line, or as a single bean that holds a URL for
 * log text uploaded through LJQS3HttpManager. Both sync methods return -1 on any early failure and
 * otherwise pass back the value from syncSaveLJQData. asyncSaveAndUploadSysLog runs the inline
 * save on the thread pool and starts the "system_log" upload only if that save returned a
 * non-negative value.
 */
package com.ke.httpserver.database;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ke.httpserver.LJQTools;
import com.ke.httpserver.bean.LJQSysLogNetBean;
import com.ke.httpserver.collector.LJQLogCatCollector;
import com.ke.httpserver.s3file.LJQS3HttpManager;
import com.ke.httpserver.upload.LJQUploadUtils;
import com.cydetec.common.utils.threadpool.LJThreadPool;

import java.io.File;
import java.util.List;

import okhttp3.MediaType;

public class LJQSysLogHelper {

    public static long syncSaveSysLog() {
        List<String> logValue = LJQLogCatCollector.collectLogCat(-1);
        // With no log lines there is nothing to save, so the method returns -1 before it builds
        // JSON or looks up the sid.
        if (logValue == null || logValue.isEmpty()) {
            LJQTools.w("syncSaveSysLog current log is null !");
            return -1;
        }
        Gson gson = new Gson();
        JsonParser jsonParser = new JsonParser();
        JsonArray jsonArray = new JsonArray();
        int i = 0;
        while (i < logValue.size()) {
            LJQSysLogNetBean sysLogNetBean = new LJQSysLogNetBean(i, logValue.get(i));
            try {
                String jsonStr = gson.toJson(sysLogNetBean);
                JsonObject jsonObject = jsonParser.parse(jsonStr).getAsJsonObject();
                jsonArray.add(jsonObject);
            } catch (Throwable e) {
                LJQTools.w("syncSaveSysLog e:" + e.toString());
            }
            i++;
        }
        String sid = null;
        try {
            // If the sid lookup fails, the method returns -1 and the array built above is dropped.
            sid = LJQCommonDataHelper.getInstance().getSid();
        } catch (Throwable e) {
            LJQTools.w("syncSaveSysLog e:" + e.toString());
            return -1;
        }
        return LJQUploadUtils.getInstance().syncSaveLJQData("system_log", jsonArray.toString(), sid);
    }

    public static long syncSaveSysLog2S3(String sid, String logCatFileUrl) {
        String s3Url = null;
        // An empty or null sid from the caller falls back to the stored sid.
        if (TextUtils.isEmpty(sid)) {
            try {
                sid = LJQCommonDataHelper.getInstance().getSid();
            } catch (Throwable e) {
                LJQTools.w("syncSaveSysLog2S3 e:" + e);
                return -1;
            }
        }
        // There are three sources. A non-http path to an existing file is uploaded as a file. Any
        // value starting with "http", including https, is used as the URL directly. No value means
        // fresh logcat text is collected and uploaded as content. A local path whose file does not
        // exist leaves s3Url null.
        if (!TextUtils.isEmpty(logCatFileUrl)) {
            if (!logCatFileUrl.startsWith("http")) {
                File file = new File(logCatFileUrl);
                if (file.exists()) {
                    s3Url = LJQS3HttpManager.getInstance(LJQUploadUtils.getAppContext()).syncUploadFile("logCatLog",
                            MediaType.parse("text/plain;charset=UTF-8"), "hsLog" + System.currentTimeMillis() + ".txt", logCatFileUrl);
                }
            } else {
                s3Url = logCatFileUrl;
            }
        } else {
            String logContent = LJQLogCatCollector.collectLogCatRStr(null, 1000);
            if (TextUtils.isEmpty(logContent)) {
                LJQTools.w("syncSaveSysLog2S3 current log is null !");
                return -1;
            }
            s3Url = LJQS3HttpManager.getInstance(LJQUploadUtils.getAppContext()).syncUploadContent("logCatLog",
                    MediaType.parse("text/plain;charset=UTF-8"), "hsLog" + System.currentTimeMillis() + ".txt", logContent);

        }

        // A failed upload, or a missing local file, ends here with -1.
        if (TextUtils.isEmpty(s3Url)) {
            LJQTools.w("syncSaveSysLog save failed.");
            return -1;
        }

        Gson gson = new Gson();
        JsonParser jsonParser = new JsonParser();
        JsonArray jsonArray = new JsonArray();
        // The record holds only the URL, always at index 0.
        LJQSysLogNetBean sysLogNetBean = new LJQSysLogNetBean(0, s3Url);
        try {
            String jsonStr = gson.toJson(sysLogNetBean);
            JsonObject jsonObject = jsonParser.parse(jsonStr).getAsJsonObject();
            jsonArray.add(jsonObject);
        } catch (Throwable e) {
            LJQTools.w("syncSaveSysLog e:" + e.toString());
        }
        // If serialization failed above, an empty JSON array is still passed on here.
        return LJQUploadUtils.getInstance().syncSaveLJQData("system_log", jsonArray.toString(), sid);
    }

    public static void asyncSaveAndUploadSysLog() {
        LJThreadPool.post(new Runnable() {
            @Override
            public void run() {
                if (syncSaveSysLog() >= 0) {
                    LJQUploadUtils.getInstance().uploadLJQDataByType("system_log");
                }
            }
        });
    }
}
