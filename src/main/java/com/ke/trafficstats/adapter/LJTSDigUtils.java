package com.ke.trafficstats.adapter;

import com.google.gson.Gson;
import com.ke.httpserver.bean.LJQDBBean;
import com.ke.httpserver.upload.LJQUploadUtils;
import com.ke.trafficstats.bean.LJTSBean;
import com.ke.trafficstats.bean.LJTSHttpBean;
import com.ke.trafficstats.core.LJTSHeaders;
import com.ke.trafficstats.core.LJTSUploadManager;
import com.ke.trafficstats.util.LJTSStringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Hands traffic records to the crash and telemetry store ("netstats" records, uploaded to the
 * collector's netstats URL), and decides which URLs and content types are not recorded.
 */
public class LJTSDigUtils {
    private static final String TYPE_NETSTATS = "netstats";
    private static final String TYPE_NETSTATS_DETAIL = "netstats_detail";

    private LJTSDigUtils() {
    }

    public static boolean ignoreRecordUrl(String url) {
        return containsAny(url, LJTSUploadManager.getInstance().getIgnoredRecordUrls());
    }

    public static boolean ignoreBodyUrl(String url) {
        return containsAny(url, LJTSUploadManager.getInstance().getIgnoredBodyUrls());
    }

    /**
     * Binary content (images, audio, video, octet streams) is measured by its length only, its body
     * is not read; no content type is ignored.
     */
    public static boolean ignoreContentType(String contentType) {
        if (LJTSStringUtils.isEmpty(contentType)) {
            return false;
        }
        String type = contentType.toLowerCase(Locale.US);
        return type.startsWith("image/") || type.startsWith("audio/") || type.startsWith("video/")
                || type.startsWith(LJTSHeaders.CONTENT_TYPE_OCTET);
    }

    /**
     * Stores the records, then uploads the stored ones that are due.
     */
    public static void uploadData(List<LJTSBean> beans) {
        if (beans == null || beans.isEmpty()) {
            return;
        }
        syncSaveData(beans);
        LJQUploadUtils.getInstance().uploadLJQDataByType(TYPE_NETSTATS);
    }

    /**
     * Stores each record as one "netstats" row before returning; a record with a request that
     * sampling picked (ishit) is tagged for upload, the others wait until they are tagged later.
     */
    public static void syncSaveData(List<LJTSBean> beans) {
        if (beans == null || beans.isEmpty()) {
            return;
        }
        Gson gson = new Gson();
        List<LJQDBBean> rows = new ArrayList<>(beans.size());
        for (LJTSBean bean : beans) {
            LJQDBBean row = LJQDBBean.newInstance(TYPE_NETSTATS, "[" + gson.toJson(bean) + "]");
            if (isHit(bean)) {
                row.recordTag = LJQDBBean.TAG_HIT;
            }
            rows.add(row);
        }
        LJQUploadUtils.getInstance().syncBulkSaveDBBean(TYPE_NETSTATS, rows);
    }

    /**
     * Uploads the stored request details again.
     */
    public static void asyncReUploadFeedbackData() {
        LJQUploadUtils.getInstance().uploadLJQDataByType(TYPE_NETSTATS_DETAIL);
    }

    private static boolean isHit(LJTSBean bean) {
        if (bean.http != null) {
            for (LJTSHttpBean http : bean.http) {
                if (http != null && http.ishit) {
                    return true;
                }
            }
        }
        return false;
    }

    private static boolean containsAny(String url, List<String> parts) {
        if (LJTSStringUtils.isEmpty(url) || parts == null) {
            return false;
        }
        for (String part : parts) {
            if (!LJTSStringUtils.isEmpty(part) && url.contains(part)) {
                return true;
            }
        }
        return false;
    }
}
