/*
 * Fetches sampling configuration from a remote API and stores it in a preferences file as two JSON
 * strings plus one absolute expiry time. It then answers per-request questions (should a URL be
 * intercepted, should a custom error be uploaded) from in-memory beans loaded from those
 * preferences. getInstance returns a single shared instance holding the application context.
 * mCallback persists each fetch result and clears the in-memory beans so they reload on next use.
 * Reads compare the stored expiry with the clock and start a refetch once it has passed, while
 * isSampleRequesting lets only one fetch run at a time.
 */
package com.ke.httpserver.sample;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.ke.httpserver.LJQSysUtil;
import com.ke.httpserver.LJQTools;
import com.ke.httpserver.database.LJQCommonDataHelper;
import com.ke.httpserver.gateway.LJGatewayAuthUtils;
import com.cydetec.common.utils.io.PreferencesUtil;

import java.net.URL;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 请求抽样结果的管理类
 */

public class LJTSSampleManager {
    private static final String PREFERENCE_FILE = "common_ljts_base_preferences";
    private static final String KEY_SAMPLE_NETSTATS_INFO = "sample_netstats_info";
    private static final String KEY_SAMPLE_CUSTOM_REPORT_INFO = "sample_custom_report_info";
    /**
     * Holds an epoch-millisecond deadline, not a duration; a missing key reads as 0, so data
     * counts as expired until a first fetch succeeds or fails.
     */
    private static final String KEY_EXPIRE = "sample_expire";
    private LJTSSampleApi mLJTSSampleApi;

    private static volatile LJTSSampleManager mSelf;
    private volatile Context mContext;
    /**
     * Set by compareAndSet before each fetch and cleared when a result arrives, so concurrent
     * callers return early instead of issuing duplicate requests.
     */
    private final AtomicBoolean isSampleRequesting = new AtomicBoolean(false);
    /**
     * Fallback lifetime in seconds, used when the server sends no positive expire or no result at
     * all.
     */
    private final static int SAMPLE_DEFAULT_EXPIRE = 1800;
    /**
     * Lazily decoded copies of the persisted JSON, nulled after each fetch so the getters re-read
     * preferences.
     */
    private LJSampleNetStatsBean mCacheSampleNetStatsBean;
    private LJSampleCustomReportBean mCacheSampleCustomReportBean;

    /**
     * Double-checked locking on the volatile mSelf; if the first caller passes null, mContext
     * stays null and fetches bail out until a later call supplies a context.
     */
    public static LJTSSampleManager getInstance(Context context) {
        if (mSelf == null) {
            synchronized (LJTSSampleManager.class) {
                if (mSelf == null) {
                    mSelf = new LJTSSampleManager(context);
                }
            }
        }
        if (context != null && mSelf.mContext == null) {
            mSelf.mContext = context.getApplicationContext();
        }

        return mSelf;
    }

    /**
     * LJQCommonDataHelper is initialised only here, once, with whatever context the first caller
     * gave, possibly null.
     */
    private LJTSSampleManager(Context context) {
        this.mContext = context != null ? context.getApplicationContext() : null;
        LJQCommonDataHelper.init(mContext);
        mLJTSSampleApi = new LJTSSampleApi(LJGatewayAuthUtils.LJGatewayConfigApiHolder.sGatewayConfigApiImpl);
    }

    private LJSampleCallback mCallback = new LJSampleCallback() {
        @Override
        public void onSampleResult(LJSampleBean sampleBean) {
            isSampleRequesting.set(false);
            // A null result still pushes the expiry 1800 seconds ahead so reads do not refetch on
            // every call; the previously stored JSON is left as it was.
            if (sampleBean == null) {
                long expire = SAMPLE_DEFAULT_EXPIRE * 1000L + System.currentTimeMillis();
                PreferencesUtil.putLong(
                        mContext,
                        KEY_EXPIRE,
                        expire, PREFERENCE_FILE);
                return;
            }

            if (LJQTools.isOpenLog()) {
                LJQTools.i("get sample result:" + sampleBean.toString());
            }

            // Example: expire 600 gives now + 600000 ms; expire 0 or -5 becomes 1800, giving now +
            // 1800000 ms.
            if (sampleBean.expire <= 0) {
                sampleBean.expire = SAMPLE_DEFAULT_EXPIRE;
            }

            long expireTime = System.currentTimeMillis() + (sampleBean.expire * 1000L);
            LJQTools.i("get sample>>expire:" + expireTime);
            String netstatsSample = null;
            if (sampleBean.netstats != null) {
                Gson gson = new Gson();
                netstatsSample = gson.toJson(sampleBean.netstats);
            }
            String crSample = null;
            if (sampleBean.customReport != null) {
                Gson gson = new Gson();
                crSample = gson.toJson(sampleBean.customReport);
            }

            // Both JSON keys are written even when a section is absent, so an older section is not
            // kept alongside a newer expiry.
            PreferencesUtil.putString(mContext,
                    KEY_SAMPLE_NETSTATS_INFO,
                    netstatsSample, PREFERENCE_FILE);
            PreferencesUtil.putLong(
                    mContext,
                    KEY_EXPIRE,
                    expireTime, PREFERENCE_FILE);
            PreferencesUtil.putString(mContext,
                    KEY_SAMPLE_CUSTOM_REPORT_INFO,
                    crSample, PREFERENCE_FILE);
            mCacheSampleNetStatsBean = null;
            mCacheSampleCustomReportBean = null;

        }
    };

    /**
     * Shares the in-flight guard, so if a fetch is already running this returns without ever
     * calling callback; the caller's callback runs before mCallback persists the result.
     */
    public void getSampleNetStatsInfo(final LJSampleCallback callback) {
        if (mContext == null) {
            LJQTools.release_e("getSampleNetStatsInfo >> but context is null ,maybe not init yet.");
            return;
        }
        if (!isSampleRequesting.compareAndSet(false, true)) {
            return;
        }
        LJSampleParamsBean paramsBean = getSampleParamsBean();
        mLJTSSampleApi.fetchSampleInfo(paramsBean, new LJSampleCallback() {
            @Override
            public void onSampleResult(LJSampleBean sampleBean) {
                isSampleRequesting.set(false);
                if (callback != null) {
                    callback.onSampleResult(sampleBean);
                }
                if (mCallback != null) {
                    mCallback.onSampleResult(sampleBean);
                }
            }
        });

    }

    /**
     * Decodes stored JSON on first need, then checks the shared expiry; once expired it drops the
     * bean, starts an asynchronous refetch and returns null for this call, so callers see no data
     * until a later read after the fetch completes.
     */
    private LJSampleNetStatsBean getCacheSampleNetStatsInfo() {
        if (mCacheSampleNetStatsBean == null) {
            String sampleStr = PreferencesUtil.getString(
                    mContext,
                    KEY_SAMPLE_NETSTATS_INFO,
                    "", PREFERENCE_FILE);
            if (!LJQTools.isEmpty(sampleStr)) {
                Gson gson = new Gson();
                mCacheSampleNetStatsBean = gson.fromJson(sampleStr, LJSampleNetStatsBean.class);
            }
        }

        long expire = PreferencesUtil.getLong(
                mContext,
                KEY_EXPIRE,
                0, PREFERENCE_FILE);
        if (System.currentTimeMillis() > expire) {
            mCacheSampleNetStatsBean = null;
            fetchSampleNetStatsInfo();
        }
        return mCacheSampleNetStatsBean;
    }

    /**
     * Uses the same expiry and the same fetch as the net-stats getter, because one response
     * carries both sections.
     */
    private LJSampleCustomReportBean getCacheSampleCustomReportInfo() {
        if (mCacheSampleCustomReportBean == null) {
            String sampleStr = PreferencesUtil.getString(
                    mContext,
                    KEY_SAMPLE_CUSTOM_REPORT_INFO,
                    "", PREFERENCE_FILE);
            if (!LJQTools.isEmpty(sampleStr)) {
                Gson gson = new Gson();
                mCacheSampleCustomReportBean = gson.fromJson(sampleStr, LJSampleCustomReportBean.class);
            }
        }

        long expire = PreferencesUtil.getLong(
                mContext,
                KEY_EXPIRE,
                0, PREFERENCE_FILE);
        if (System.currentTimeMillis() > expire) {
            mCacheSampleCustomReportBean = null;
            fetchSampleNetStatsInfo();
        }
        return mCacheSampleCustomReportBean;
    }


    /**
     * Returns true only when the sample is a hit and monitoring is on; a null or empty urlList
     * matches every URL, and an unrecognised urlListType also falls through to true.
     */
    public boolean shouldIntercept(URL url) {
        if (url == null) return false;
        LJSampleNetStatsBean info = getCacheSampleNetStatsInfo();
        if (info == null) return false;
        if (!info.isHit) {
            return false;
        }
        LJTSInstructionBean instructionBean = info.instruction;
        if (instructionBean == null) return false;
        if (!instructionBean.monitor) {
            return false;
        }
        if (instructionBean.urlList == null || instructionBean.urlList.length == 0) {
            return true;
        }
        //black white  check里面的url段
        if ("black".equals(instructionBean.urlListType) || "white".equals(instructionBean.urlListType)) {
            String u = url.toString();
            int index = u.indexOf("?");
            if (index != -1) {
                u = u.substring(0, index);
            }
            if ("black".equals(instructionBean.urlListType)) {
                for (String s : instructionBean.urlList) {
                    if (u.contains(s)) {
                        return false;
                    }
                }
            } else {
                boolean isWhite = false;
                for (String s : instructionBean.urlList) {
                    if (u.contains(s)) {
                        isWhite = true;
                        break;
                    }
                }
                if (!isWhite) return false;
            }
        }

        return true;
    }

    /**
     * Starts a fetch only when the stored expiry has passed or was never written; otherwise it
     * does nothing.
     */
    public void updateSampleInfo() {
        long expire = PreferencesUtil.getLong(
                mContext,
                KEY_EXPIRE,
                0, PREFERENCE_FILE);
        if (System.currentTimeMillis() > expire) {
            fetchSampleNetStatsInfo();
        }
    }

    private void fetchSampleNetStatsInfo() {
        if (mContext == null) {
            LJQTools.release_e("fetchSampleNetStatsInfo >> but context is null ,maybe not init yet.");
            return;
        }
        if (!isSampleRequesting.compareAndSet(false, true)) {
            return;
        }
        LJSampleParamsBean paramsBean = getSampleParamsBean();
        mLJTSSampleApi.fetchSampleInfo(paramsBean, mCallback);
    }

    /**
     * 获取请求参数
     */
    private LJSampleParamsBean getSampleParamsBean() {
        LJSampleParamsBean paramsBean = new LJSampleParamsBean();
        paramsBean.udid = LJQCommonDataHelper.getInstance().getUdid();
        paramsBean.ssid = LJQCommonDataHelper.getInstance().getSsid();
        paramsBean.idfi = LJQCommonDataHelper.getInstance().getIdfi();
        paramsBean.packageName = LJQSysUtil.getPackageName(mContext);
        paramsBean.appVersion = LJQSysUtil.getReleaseVersion();
        paramsBean.buildVersion = LJQSysUtil.getBuildVersion();
        paramsBean.platform = "android";
        paramsBean.osVersion = LJQSysUtil.getOSVersion();
        paramsBean.cpuABI = LJQSysUtil.getCpuArchitecture();
        paramsBean.model = LJQSysUtil.getModel();
        paramsBean.channel = LJQCommonDataHelper.getInstance().getChannel();
        double[] longitudeAndLatitudes = LJQCommonDataHelper.getInstance().getLongitudeAndLatitude();
        // Coordinates are used only when exactly two values come back, longitude first; area is
        // set only together with them.
        if (longitudeAndLatitudes != null && longitudeAndLatitudes.length == 2) {
            paramsBean.longitude = longitudeAndLatitudes[0];
            paramsBean.latitude = longitudeAndLatitudes[1];
            String province = LJQCommonDataHelper.getInstance().getProvince();
            if (!LJQTools.isEmpty(province)) {
                paramsBean.area = province;
            }
        }
        return paramsBean;
    }

    /**
     * Defaults to uploading: an empty errorType gives false, while no config, no customerError or
     * an empty limiteds list gives true; the only other false is an exact errorType match in
     * limiteds.
     */
    public boolean shouldUploadCustomerError(String errorType) {

        if (TextUtils.isEmpty(errorType)) return false;
        LJSampleCustomReportBean crBean = getCacheSampleCustomReportInfo();

        if (crBean == null) {
            return true;
        }
        LJSampleCustomErrorBean errorBean = crBean.customerError;
        if (errorBean == null) {
            return true;
        }
        if (errorBean.limiteds == null || errorBean.limiteds.isEmpty()) {
            return true;
        } else {
            for (LJSampleCustomErrorLimited limitedBean : errorBean.limiteds) {
                if (errorType.equals(limitedBean.errorType)) {
                    return false;
                }
            }
        }
        return true;
    }
}
