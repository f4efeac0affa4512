package com.ke.trafficstats.impl;

import com.cydetec.ljlog.bean.FileBean;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.ke.crashly.salvage.SalvageHelper;
import com.ke.crashly.salvage.bean.SalvageInfo;
import com.ke.httpserver.bean.LJQDBBean;
import com.ke.httpserver.s3file.LJQS3HttpManager;
import com.ke.httpserver.upload.LJQUploadUtils;
import com.ke.trafficstats.LJTrafficStats;
import com.prirevio.crashlyinterface.global.GlobalTrafficstats;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;

import okhttp3.MediaType;

/**
 * What log salvage asks of the traffic statistics, as it loads them by class name (SalvageHelper,
 * SalvageApi): the push salvage switch, and the network log (the store's "netstats_detail" records,
 * which the interceptor and event listener write while it is on) of a salvage record's time range.
 * While push salvage is on, a salvage command for the network monitoring log gets that log as a file.
 */
public class GlobalTrafficsImpl implements GlobalTrafficstats {
    private static final String TYPE_NET_LOG = "netstats_detail";

    @Override
    public void uploadLocalNetDetailLog(long startTime, long endTime, String recordId) {
        File file = writeNetLog(startTime, endTime, recordId);
        if (file != null) {
            LJQS3HttpManager.getInstance(LJQUploadUtils.getAppContext())
                    .syncUploadFile("salvageLog", MediaType.parse("text/plain;charset=UTF-8"), null, file.getPath());
            file.delete();
        }
    }

    @Override
    public void setPushSalvageEnabled(boolean enabled) {
        LJTrafficStats.setPushSalvageEnabled(enabled);
        if (!enabled) {
            SalvageHelper.removePushLogFilePathListener(SalvageInfo.TYPE_NETWORK_MONITORING);
            return;
        }
        SalvageHelper.addPushLogFilePathListener(SalvageInfo.TYPE_NETWORK_MONITORING, new SalvageHelper.PushLogFilePathListener() {
            @Override
            public List<FileBean> pushFilePaths(SalvageInfo info) {
                File file = writeNetLog(info.getStartTime(), info.getEndTime(), info.getRecordId());
                return file == null ? null
                        : Collections.singletonList(new FileBean(info.getStartTime(), info.getEndTime(), file.getPath()));
            }
        });
    }

    /**
     * The stored network records between the two times, oldest first, as one JSON array in the
     * record's file in the cache folder; null when there are none.
     */
    private static File writeNetLog(long startTime, long endTime, String recordId) {
        List<LJQDBBean> rows = LJQUploadUtils.getInstance().querySalvageNetLog(TYPE_NET_LOG, startTime, endTime);
        if (rows == null || rows.isEmpty()) {
            return null;
        }
        JsonArray records = new JsonArray();
        for (int i = rows.size() - 1; i >= 0; i--) {
            records.addAll(JsonParser.parseString(rows.get(i).listJson).getAsJsonArray());
        }
        File file = new File(new File(LJQUploadUtils.getAppContext().getCacheDir(), "salvage"), "net_" + recordId + ".json");
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(records.toString().getBytes(StandardCharsets.UTF_8));
            return file;
        } catch (IOException e) {
            return null;
        }
    }
}
