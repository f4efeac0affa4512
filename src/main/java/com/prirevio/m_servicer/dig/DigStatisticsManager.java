/*
 * Sends tracking events. Each static post overload builds one record with DigDataFactory and hands
 * it to a lazily created singleton, which uploads it as a one-element list. The HTTP client is
 * created on the first upload with a header interceptor from ServiceGenerator and a
 * DigUploadConfig, and is then reused. The request parameters are rebuilt for every upload, so the
 * device ids, session id and token are read fresh each time. Upload outcomes are dropped, because
 * both callbacks are empty.
 */
package com.prirevio.m_servicer.dig;

import com.prirevio.m_servicer.lifecycle.SessionLifeCallback;
import com.prirevio.m_servicer.sharepreference.SpUserInfoUtil;
import com.prirevio.m_servicer.utils.LibConfig;
import com.cydetec.common.dig.DigApiClient;
import com.cydetec.common.dig.DigCallBack;
import com.cydetec.common.dig.DigHomeSendApiClient;
import com.cydetec.common.dig.DigParams;
import com.cydetec.common.dig.DigPostItemData;
import com.cydetec.common.utils.device.DeviceUtil;
import com.cydetec.common.utils.system.AppUtil;
import com.cydetec.lib.network.service.ServiceGenerator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import okhttp3.Interceptor;

/**
 * <p/>
 * 轨道上报
 * <p>
 */
public class DigStatisticsManager {
    /**
     * Marked volatile so the double-checked locking in getInstance hands other threads a fully
     * constructed instance.
     */
    private static volatile DigStatisticsManager sInstance;
    /**
     * Marked volatile for the same double-checked locking in getClient, so a thread that sees a
     * non-null client sees it fully built.
     */
    private volatile DigApiClient digApiClient;

    /**
     * The second null check inside the lock stops two threads that both saw null from each
     * creating an instance.
     */
    public static DigStatisticsManager getInstance() {
        if (sInstance == null) {
            synchronized (DigStatisticsManager.class) {
                if (sInstance == null) {
                    sInstance = new DigStatisticsManager();
                }
            }
        }
        return sInstance;
    }


    /**
     * Locks the same class monitor as getInstance. The client is built on the first post, not at
     * startup, using the application context from LibConfig.
     */
    private DigApiClient getClient() {
        if (digApiClient == null) {
            synchronized (DigStatisticsManager.class) {
                if (digApiClient == null) {
                    List<Interceptor> interceptorList = new ArrayList<>();
                    interceptorList.add(ServiceGenerator.getHeaderInterceptor());
                    digApiClient = new DigHomeSendApiClient(LibConfig.getContext(), interceptorList, new DigUploadConfig());
                }
            }
        }
        return digApiClient;
    }

    private void postData(DigPostItemData digPostItemData) {
        // Every upload carries exactly one record; nothing here batches or queues events.
        getClient().postMethod(Collections.singletonList(digPostItemData), new DigCallBack() {
            // Both callbacks are empty, so a failed upload is neither retried nor reported.
            @Override
            public void success() {

            }

            @Override
            public void error(Throwable throwable) {

            }
        }, constructDigParam());
    }

    /**
     * Built anew for each upload, so a token or session id that changed since the last event is
     * picked up.
     */
    private DigParams constructDigParam() {
        DigParams digParams = new DigParams();
        digParams.setUdid(DeviceUtil.getDeviceID(LibConfig.getContext()));
        digParams.setUuid(DeviceUtil.getUUID(LibConfig.getContext()));
        digParams.setSsid(SessionLifeCallback.INSTANCE.getSSID());
        digParams.setToken(SpUserInfoUtil.getToken());
        //User-Agent
        digParams.setUserAgent(AppUtil.getUserAgent(LibConfig.getContext(), "BEIJIASERVICER"));
        digParams.setPkgName(AppUtil.getPackageName((LibConfig.getContext())));
        return digParams;
    }

    /**
     * @param evtid     事件ID
     * @param eventName 事件名称
     * @param map       传参
     */
    public static void post(String evtid, String eventName, Map<String, Object> map) {
        // A null pid and no uiCode make DigDataFactory use the default product id and the top
        // activity's page id.
        String pid = null;
        DigPostItemData digPostItemData =
                DigDataFactory.constructUploadData(evtid, eventName, pid, map);
        getInstance().postData(digPostItemData);
    }

    /**
     * @param evtid     事件ID
     * @param eventName 事件名称
     * @param map       传参
     */
    public static void post(String evtid, String eventName, Map<String, Object> map, String uiCode) {
        // Only the pid is defaulted here; a non-empty uiCode is kept as given.
        String pid = null;
        DigPostItemData digPostItemData =
                DigDataFactory.constructUploadData(evtid, eventName, pid, map, uiCode);
        getInstance().postData(digPostItemData);
    }

    /**
     * @param evtid     事件ID
     * @param eventName 事件名称
     * @param pid       pid
     * @param map       传参
     */
    public static void post(String evtid, String eventName, String pid, Map<String, Object> map) {
        // The uiCode is always taken from the top activity, since this overload has no way to pass
        // one.
        DigPostItemData digPostItemData =
                DigDataFactory.constructUploadData(evtid, eventName, pid, map);
        getInstance().postData(digPostItemData);
    }


    /**
     * 不传eventName
     *
     * @param evtid 事件ID
     * @param map   传参
     */
    @Deprecated
    public static void post(String evtid, Map<String, Object> map) {
        // Passes a null event name, so the record's event field is null.
        post(evtid, null, map);
    }

    public static void post(
            String evtid,
            String eventName,
            String pid,
            String uiCode,
            Map<String, Object> map) {
        // Every field is supplied by the caller; DigConstant's helpers use this overload with
        // APP_MODULE_CLICK as the event name.
        DigPostItemData digPostItemData =
                DigDataFactory.constructUploadData(evtid, eventName, pid, map, uiCode);
        getInstance().postData(digPostItemData);
    }

}
