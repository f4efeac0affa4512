/*
 * Collects traffic-statistics records for OkHttp calls and HttpURLConnection requests, queues them
 * in memory, and hands them to LJTSDigUtils for upload or local saving. Each record is an LJTSBean
 * wrapping one or more LJTSHttpBean entries plus a context snapshot. Adding a record triggers an
 * upload once 20 are queued. Page and app lifecycle events, registered through
 * registerPageEventListener, upload everything, upload a full batch, or save the queue to storage.
 * Separately, it keeps up to 20 detail beans by request id and exposes the URL lists excluded from
 * recording or from body capture.
 */
package com.ke.trafficstats.core;

import android.app.Activity;
import android.text.TextUtils;

import com.ke.httpserver.database.LJQCommonDataHelper;
import com.ke.httpserver.event.LJQPageEventListener;
import com.ke.httpserver.event.LJQPageEventListenerV2;
import com.ke.httpserver.event.LJQPageEventManager;
import com.ke.httpserver.sample.LJTSSampleManager;
import com.ke.httpserver.upload.LJQUploadUtils;
import com.ke.trafficstats.LJTrafficStats;
import com.ke.trafficstats.adapter.LJTSDigUtils;
import com.ke.trafficstats.bean.LJTSBean;
import com.ke.trafficstats.bean.LJTSContextBean;
import com.ke.trafficstats.bean.LJTSDetailBean;
import com.ke.trafficstats.bean.LJTSHttpBean;
import com.ke.trafficstats.bean.LJTSResponseBean;
import com.ke.trafficstats.util.LJTSLog;
import com.ke.trafficstats.util.LJTSStringUtils;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.Request;
import okhttp3.Response;

public class LJTSUploadManager {

    public static final long MAX_BODY_SIZE = 1024 * 1024; //1MB

    /**
     * The instance is created on the first call to getInstance, and class initialisation
     * guarantees a single instance across threads.
     */
    private static class LJTSUploadManagerHolder {
        public static LJTSUploadManager INSTANCE = new LJTSUploadManager();
    }

    public static LJTSUploadManager getInstance() {
        return LJTSUploadManagerHolder.INSTANCE;
    }

    /**
     * Non-null while a listener is registered.
     */
    private LJQPageEventListener mLJQPageEventListener;

    public void registerPageEventListener() {
        // Registers at most one listener; unregister clears the reference, so a later register call
        // adds it again.
        if (mLJQPageEventListener == null) {
            mLJQPageEventListener = new LJQPageEventListenerV2() {
                @Override
                public void onAppForOrBackChanged(boolean isOnForeground) {
                    // Failures in the feedback re-upload are swallowed, so they never propagate
                    // into the lifecycle callback.
                    try {
                        if (isOnForeground) {
                            if (LJTrafficStats.isFeedbackEnabled()) {
                                LJTSDigUtils.asyncReUploadFeedbackData();
                            }
                        }
                    } catch (Throwable e) {
                    }
                }

                @Override
                public void onPageStateChanged(Activity activity, String state) {
                    if ("OnPaused".equals(state)) {
                        // A pause uploads only if a full batch of 20 is queued.
                        storeAndUpload(false);
                    } else if ("OnDestroyed".equals(state)) {
                        // Destroying the last page uploads the whole queue; destroying any other
                        // page behaves like a pause.
                        if (LJQPageEventManager.getInstance(LJTrafficStats.getAppContext()).isPageEmpty()) {
                            storeAndUpload(true);
                        } else {
                            storeAndUpload(false);
                        }
                    }
                }

                @Override
                public void onAppExit(boolean isForce) {
                    if (isForce) {
                        // A forced exit uploads everything; a normal exit keeps the data on the
                        // device instead of sending it.
                        storeAndUpload(true);
                    } else {
                        // 普通进入后台，缓存数据直接保存
                        flushCacheData();

                        // 更新 网络流量 数据记录字段为 未记录等待下次启动上报
                        LJQUploadUtils.getInstance().updateRecordFlagBySid("netstats",
                                LJQCommonDataHelper.getInstance().getSid(),
                                30,
                                "1");
                    }
                }
            };
            LJQPageEventManager.getInstance(LJQUploadUtils.getAppContext()).registerPageEventListener(mLJQPageEventListener);
        }
    }


    public void unregisterPageEventListener() {
        if (mLJQPageEventListener != null) {
            LJQPageEventManager.getInstance(LJQUploadUtils.getAppContext()).unregisterPageEventListener(mLJQPageEventListener);
            mLJQPageEventListener = null;
        }
    }

    /**
     * Batch size for uploads and the cap on cached detail beans.
     */
    private static final int MAX_COUNT_PER_DB = 20;
    /**
     * Guards mLjtsHttpBeanMap, so adding, batching and clearing each happen as one step relative
     * to other threads.
     */
    private final Object dataMapLock = new Object();
    /**
     * Guards the detail map and its id list together, keeping the two in step.
     */
    private final Object detailLock = new Object();

    //集中上报缓存
    private List<LJTSBean> mLjtsHttpBeanMap = new CopyOnWriteArrayList<>();
    //详情模式缓存
    private Map<String, LJTSDetailBean> mHttpDetailBeanMap = new ConcurrentHashMap<>();
    /**
     * Request ids in insertion order, used to evict the oldest detail bean first.
     */
    private List<String> mHttpDetailBeanIdList = new CopyOnWriteArrayList<>();

    private List<String> mIgnoredRecordUrls = new CopyOnWriteArrayList<>();
    private List<String> mIgnoredBodyUrls = new CopyOnWriteArrayList<>();


    private LJTSUploadManager() {
        initIgnoredUrls();
    }

    private void initIgnoredUrls() {
        if (mIgnoredRecordUrls == null) {
            mIgnoredRecordUrls = new CopyOnWriteArrayList<>();
        }
        mIgnoredRecordUrls.add("dig.stats-host.example");

        if (mIgnoredBodyUrls == null) {
            mIgnoredBodyUrls = new CopyOnWriteArrayList<>();
        }
        // The body list starts as a copy of the record list, so any host excluded from recording
        // is also excluded from body capture.
        mIgnoredBodyUrls.addAll(mIgnoredRecordUrls);
        mIgnoredBodyUrls.add("ods.stats-host.example");
        mIgnoredBodyUrls.add("storage.stats-host.example");
        mIgnoredBodyUrls.add("http://helper.stats-host.example/request/common/fileupload");
    }


    /**
     * Builds one LJTSHttpBean from the state an event listener gathered for a single OkHttp call
     * and returns it without queuing it. Returns null when there is no request, the URL is empty,
     * there is neither a response nor an IOException, or no response bean could be built.
     */
    public LJTSHttpBean cacheOnceReqResp(LJTSHttpEventListener eventListener) {
        if (eventListener == null) {
            LJTSLog.w("cacheOnceReqResp error. eventListener is null !!!");
            return null;
        }

        Request request = eventListener.getRequest();
        Response response = eventListener.getResponse();

        if (request == null) {
            // Falls back to the request carried by the response when the listener has none.
            request = response == null ? null : response.request();
            if (request == null) {
                LJTSLog.w("cacheOnceReqResp error request is null !!!");
                return null;
            }
        }

        String url = request.url().toString();
        if (LJTSStringUtils.isEmpty(url)) {
            LJTSLog.w("cacheOnceReqResp error url is empty !!!");
            return null;
        }


        if (response == null) {
            if (eventListener.getIOException() == null) {
                LJTSLog.i("cacheOnceReqResp>>no response ,no exception,ignore:" + url);
                return null; // 特殊情况，不记录
            }
        }

        LJTSHttpBean httpBean = new LJTSHttpBean();

        // Sampling decision for this URL, stored on the bean as ishit.
        httpBean.ishit = LJTSSampleManager.getInstance(LJTrafficStats.getAppContext()).shouldIntercept(request.url().url());

        LJTSRequestHelper ljtsRequest = LJTSRequestHelper.newInstance(eventListener.getRequestStartAtMillis(), request);
        ljtsRequest.setRequestBodyLength(eventListener.getRequestBodylength());

        httpBean.request = ljtsRequest.getTrafficReqBean();


        if (httpBean.request != null) {
            httpBean.request.remoteAddress = eventListener.getRemoteAddress();
        }

        LJTSResponseBean ljtsResponseBean = null;

        if (response != null) {
            LJTSResponseHelper ljtsResponse = LJTSResponseHelper.newInstance(eventListener.getResponseOverAtMillis(), response);
            // Presetting the listener's byte count lets LJTSResponseHelper skip buffering the
            // body; a count of 0 or less makes it measure the body instead.
            ljtsResponse.setResponseBodyLength(eventListener.getResponseBodylength());

            ljtsResponseBean = ljtsResponse.getTrafficRespBean();
        } else {
            if (eventListener.getIOException() != null) {
                // With no response but an IOException, a failure bean is built from the request
                // alone.
                ljtsResponseBean = LJTSResponseHelper.getTrafficRespBeanByError(request, eventListener.getResponseOverAtMillis(), eventListener.getIOException());
            }
        }

        if (ljtsResponseBean == null) {
            LJTSLog.i("cacheOnceReqResp>>ljtsResponseBean is null !");
            return null;
        }

        httpBean.response = ljtsResponseBean;
        inflateHttpEventData(httpBean, eventListener);

        return httpBean;
    }

    private void inflateHttpEventData(LJTSHttpBean trafficBean, LJTSHttpEventListener eventListener) {
        if (trafficBean == null) {
            return;
        }

        if (eventListener == null) {
            return;
        }

        // Copies the per-phase timings (DNS, connect, SSL handshake, first packet and request)
        // onto the request bean, and the response time onto the response bean.
        trafficBean.request.dnsCost = eventListener.getDnsCost();
        trafficBean.request.connectCost = eventListener.getConnectCost();
        trafficBean.request.handshakeCost = eventListener.getSSLCost();
        trafficBean.request.firstPacketCost = eventListener.getFirstPacketCost();
        trafficBean.request.requestCost = eventListener.getRequestCost();
        trafficBean.response.responseCost = eventListener.getResponseCost();

    }

    /**
     * Wraps connection.connect(). The request bean is built and timestamped before connecting and
     * the response bean after, and each record goes through storeAndUpload. Failures while
     * building or recording the response are logged, not thrown; only an IOException from connect
     * reaches the caller.
     */
    public void traceUrlConnection(HttpURLConnection connection) throws IOException {
        if (connection == null || connection.getURL() == null) {
            LJTSLog.w("traceUrlConnection error.HttpURLConnection is null !!!");
            return;
        }

        if (LJTSStringUtils.isEmpty(connection.getURL().toString())) {
            LJTSLog.w("traceUrlConnection error.HttpURLConnection Url is empty !!!");
            return;
        }

        LJTSHttpBean trafficBean = new LJTSHttpBean();
        trafficBean.ishit = LJTSSampleManager.getInstance(LJTrafficStats.getAppContext()).shouldIntercept(connection.getURL());

        LJTSHttpURLConnectionHelper ljtsConn = LJTSHttpURLConnectionHelper.newInstance(connection);
        trafficBean.request = ljtsConn.getTrafficReqBean();
        trafficBean.request.timestamp = System.currentTimeMillis();

        try {
            connection.connect();

            try {
                trafficBean.response = ljtsConn.getTrafficRespBean();
                if (trafficBean.response != null) {
                    trafficBean.response.timestamp = System.currentTimeMillis();
                    storeAndUpload(trafficBean);
                }
            } catch (Throwable e) {
                LJTSLog.w(e.toString());
            }

        } catch (IOException e) {
            try {
                // Builds a failure bean from the exception, stamped with the time of failure.
                trafficBean.response = ljtsConn.getTrafficRespBeanByError(e);
                // FileNotFoundException 等错误也要记录
                if (trafficBean.response != null) {
                    trafficBean.response.timestamp = System.currentTimeMillis();
                    storeAndUpload(trafficBean);
                }
            } catch (Throwable t) {
                LJTSLog.w(t.toString());
            }
            // 捕获了异常后，还要抛出去，不能影响原来的功能
            throw e;
        }

    }

    /**
     * Records a failure for a URL request that produced no connection, using the start time the
     * caller measured. The exception, url and requestProperties must all be non-null.
     */
    public void cacheUrlException(long startTimeMillis, URL url, Map<String, String> requestProperties, Throwable exception) {
        if (exception == null || url == null || requestProperties == null) {
            LJTSLog.w("cacheUrlException error.HttpURLConnection is null !!!");

            return;
        }

        if (LJTSStringUtils.isEmpty(url.toString())) {
            LJTSLog.w("cacheUrlException error.HttpURLConnection Url is empty !!!");
            return;
        }

        // The end time is taken before the beans are built, so bean construction is not counted as
        // request time.
        long endTimeMillis = System.currentTimeMillis();

        LJTSHttpBean trafficBean = new LJTSHttpBean();
        trafficBean.ishit = LJTSSampleManager.getInstance(LJTrafficStats.getAppContext()).shouldIntercept(url);

        trafficBean.request = LJTSHttpURLConnectionHelper.getTrafficReqBean(url, requestProperties);
        trafficBean.request.timestamp = startTimeMillis;

        trafficBean.response = LJTSHttpURLConnectionHelper.getConnectionErrorResp(url, exception);

        if (trafficBean.response != null) {
            trafficBean.response.timestamp = endTimeMillis;
            storeAndUpload(trafficBean);
        }
    }

    /**
     * Wraps a single bean in its own LJTSBean, queues it, then checks whether a full batch can be
     * uploaded. The nested storeAndUpload(false) locks dataMapLock again, which works because Java
     * monitors are re-entrant. Salvage logging runs outside the lock, and its failures are only
     * logged.
     */
    private void storeAndUpload(LJTSHttpBean trafficBean) {

        LJTSBean ljtsBean = wrapperTrafficStatsBean(trafficBean);
        if (ljtsBean == null) {
            return;
        }

        synchronized (dataMapLock) {
            mLjtsHttpBeanMap.add(ljtsBean);

            if (LJTrafficStats.getDebugMode()) {
                LJTSLog.i("storeAndUpload:" + ljtsBean.toString());
            }

            storeAndUpload(false);
        }

        try {
            if (LJTrafficStats.isPushSalvageEnabled()) {
                LJTSLog.netLog2FileForLJTSHttpBean(trafficBean);
            }
        } catch (Throwable throwable) {
            LJTSLog.w("storeAndUpload >> netLog2File e:" + throwable.toString());
        }
    }

    public void cacheHttpCall(List<LJTSHttpBean> httpBeans) {
        if (httpBeans == null || httpBeans.isEmpty()) {
            return;
        }

        // All the given beans share one LJTSBean and one context snapshot. Copying them into a new
        // list means later changes to the caller's list do not alter the queued record.
        LJTSBean trafficStatsBean = new LJTSBean();
        trafficStatsBean.http = new ArrayList<>();
        trafficStatsBean.http.addAll(httpBeans);

        trafficStatsBean.context = LJTSContextBean.newInstanceAndFilling();

        synchronized (dataMapLock) {
            mLjtsHttpBeanMap.add(trafficStatsBean);

            if (LJTrafficStats.getDebugMode()) {
                LJTSLog.i("cacheHttpCall:" + trafficStatsBean.toString());
            }

            storeAndUpload(false);
        }

        try {
            if (LJTrafficStats.isPushSalvageEnabled()) {
                for (LJTSHttpBean trafficBean : httpBeans) {
                    LJTSLog.netLog2FileForLJTSHttpBean(trafficBean);
                }
            }
        } catch (Throwable throwable) {
            LJTSLog.w("cacheHttpCall >> netLog2File e:" + throwable.toString());
        }
    }

    /**
     * isAll sends the whole queue and clears it. Otherwise, once 20 or more records are queued,
     * the first 20 are uploaded and the rest are kept in order; for example, with 23 queued,
     * records 0 to 19 are sent and 3 remain. Every add is followed by this check, so the queue is
     * normally drained as soon as it reaches 20.
     */
    private void storeAndUpload(boolean isAll) {
        synchronized (dataMapLock) {
            if (isAll) {
                LJTSDigUtils.uploadData(mLjtsHttpBeanMap);
                mLjtsHttpBeanMap.clear();
            } else if (mLjtsHttpBeanMap.size() >= MAX_COUNT_PER_DB) {
                LJTSDigUtils.uploadData(mLjtsHttpBeanMap.subList(0, MAX_COUNT_PER_DB));
                // The remainder is copied out before clear(), because subList is a view of the
                // list that clear() would empty.
                List<LJTSBean> temp = new ArrayList<>(mLjtsHttpBeanMap.subList(MAX_COUNT_PER_DB, mLjtsHttpBeanMap.size()));
                mLjtsHttpBeanMap.clear();
                mLjtsHttpBeanMap.addAll(temp);
            }
        }
    }

    public void flushCacheData() {
        // Unlike storeAndUpload(true), this saves the queue through syncSaveData instead of
        // uploading it, then empties it.
        if (mLjtsHttpBeanMap == null) return;

        synchronized (dataMapLock) {
            if (LJTrafficStats.getDebugMode()) {
                LJTSLog.i("flushCacheData>>" + mLjtsHttpBeanMap.size());
            }

            LJTSDigUtils.syncSaveData(mLjtsHttpBeanMap);
            mLjtsHttpBeanMap.clear();
        }
    }

    private LJTSBean wrapperTrafficStatsBean(LJTSHttpBean ljtsHttpBean) {
        if (ljtsHttpBean == null) {
            return null;
        }

        LJTSBean trafficStatsBean = new LJTSBean();
        trafficStatsBean.http = new ArrayList<>();
        trafficStatsBean.http.add(ljtsHttpBean);

        // Each record gets its own context snapshot, taken when it is wrapped.
        trafficStatsBean.context = LJTSContextBean.newInstanceAndFilling();

        return trafficStatsBean;
    }

    public void cacheDetailBean(LJTSDetailBean detailBean) {
        // Beans without a URL are dropped; the map and the id list are keyed by requestId.
        if (detailBean == null || TextUtils.isEmpty(detailBean.url)) {
            return;
        }

        synchronized (detailLock) {
            int listSize = mHttpDetailBeanIdList.size();
            // 超过上限时移除最早缓存的记录
            if (listSize >= MAX_COUNT_PER_DB) {
                // Evicts enough of the oldest entries that the count is 20 after the add. For
                // example, with 20 cached, one is removed and the new one brings the count back to
                // 20.
                int removeCount = listSize + 1 - MAX_COUNT_PER_DB;
                for (int i = 0; i < removeCount; i++) {
                    String firstId = mHttpDetailBeanIdList.get(0);
                    mHttpDetailBeanMap.remove(firstId);
                    mHttpDetailBeanIdList.remove(0);
                }
            }

            mHttpDetailBeanIdList.add(detailBean.requestId);
            mHttpDetailBeanMap.put(detailBean.requestId, detailBean);
        }
    }

    public LJTSDetailBean getDetailBean(String requestId) {
        if (TextUtils.isEmpty(requestId)) {
            return null;
        }

        synchronized (detailLock) {
            // Read under detailLock, so a lookup cannot interleave with an eviction in progress.
            return mHttpDetailBeanMap.get(requestId);
        }

    }

    public List<String> getIgnoredRecordUrls() {
        // Returns the list field itself, not a copy, so callers share its contents.
        return mIgnoredRecordUrls;
    }

    public List<String> getIgnoredBodyUrls() {
        return mIgnoredBodyUrls;
    }
}
