/*
 * Turns event arguments into DigPostItemData and uploads each as a one-item batch through a
 * DigHomeSendApiClient, using a lazily created singleton. The static post overloads are the entry
 * points. Each builds the item with DigDataFactory and then resolves the instance. The first
 * resolution captures ContextHolder.appContext(), so the context must be registered beforehand.
 * Every send attaches device and session identifiers read fresh from AnalyticsSdk, and upload
 * outcomes are discarded.
 */
package com.ke.flutter.plugin.dig.impl;

import android.content.Context;
import android.util.Log;

import com.cydetec.common.dig.DigApiClient;
import com.cydetec.common.dig.DigCallBack;
import com.cydetec.common.dig.DigHomeSendApiClient;
import com.cydetec.common.dig.DigParams;
import com.cydetec.common.dig.DigPostItemData;
import com.cydetec.common.utils.ContextHolder;
import com.cydetec.common.utils.system.AppUtil;
import com.cydetec.sdk.analytics.AnalyticsSdk;
import com.cydetec.sdk.analytics.dependency.AnalyticsSdkDependency;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import okhttp3.Interceptor;

public class DigStatisticsManager {
    /**
     * Volatile so the double-checked locking in getInstance publishes a fully constructed instance
     * to other threads.
     */
    private static volatile DigStatisticsManager sInstance;
    private Context mContext;
    /**
     * Despite the prefix this is an instance field. It is null whenever the constructor runs, so
     * each construction builds a client; the singleton keeps that to one.
     */
    private DigApiClient sClient;

    public static DigStatisticsManager getInstance() {
        if (sInstance == null) {
            synchronized (DigStatisticsManager.class) {
                if (sInstance == null) {
                    sInstance = new DigStatisticsManager(ContextHolder.appContext());
                }
            }
        }
        return sInstance;
    }

    private DigStatisticsManager(Context context) {
        mContext = context;
        if (sClient == null) {
            synchronized (DigStatisticsManager.class) {
                if (sClient == null) {
                    List<Interceptor> list = new ArrayList<>();
                    // The AnalyticsSdk interceptor is attached to every request this client sends.
                    list.add(AnalyticsSdk.getInterceptor());
                    sClient = new DigHomeSendApiClient(context, list, new DigUploadConfig());
                }
            }
        }
    }

    private DigApiClient getDigClient() {
        return sClient;
    }

    private void postData(DigPostItemData data) {
        // Each item goes out as a singleton batch. Both callbacks are empty, so a failed upload is
        // neither retried nor reported.
        sClient.postMethod(Collections.singletonList(data), new DigCallBack() {
            @Override
            public void success() {
            }

            @Override
            public void error(Throwable throwable) {

            }
        }, constructDigParam());
    }

    /**
     * Built per post so the identifiers reflect the dependency's current state. When the
     * dependency is null, only the package name is set.
     */
    private DigParams constructDigParam() {
        DigParams params = new DigParams();
        AnalyticsSdkDependency dependency = AnalyticsSdk.getDependency();
        if (dependency != null) {
            params.setUdid(dependency.getUdid());
            params.setUuid(dependency.getUuid());
            params.setSsid(dependency.getSsid());
            params.setToken(dependency.getToken());
            params.setUserAgent(dependency.getUserAgent());
        }
        params.setPkgName(AppUtil.getPackageName(mContext));
        return params;
    }

    public static void post(String evt, String event, Map<String, Object> action) {
        // The pid-less overload passes null for pid to the factory.
        DigPostItemData data = DigDataFactory.constructUploadData(evt, event, null, action);
        getInstance().postData(data);
    }

    public static void post(String evt, String event, Map<String, Object> action, String uiCode) {
        DigPostItemData data = DigDataFactory.constructUploadData(evt, event, null, action, uiCode, null);
        getInstance().postData(data);
    }

    public static void post(String evt, String event, String pid, Map<String, Object> action) {
        Log.e("DigStatisticsManager", "post evtId: " + evt);

        DigPostItemData data = DigDataFactory.constructUploadData(evt, event, pid, action);
        getInstance().postData(data);
    }

    public static void post(String evt, String event, String pid, Map<String, Object> action, String uiCode,
                            String referUicode) {
        Log.e("DigStatisticsManager", "post evtId: " + evt);
        DigPostItemData data = DigDataFactory.constructUploadData(evt, event, pid, action, uiCode, referUicode);
        getInstance().postData(data);
    }

    /**
     * Calling data.toString() needs a non-null item; DigUploadHelper.postData filters null before
     * reaching here.
     */
    public static void post(DigPostItemData data) {
        Log.e("DigStatisticsManager", "post data: " + data.toString());
        getInstance().postData(data);
    }
}
