/*
 * Collects route usage records and sends them through a LjDigUploaderClient. init must run first:
 * it reads the debuggable flag, registers memory callbacks and builds the client. Until then,
 * uploads are dropped. cacheAtConversation hands each JSON record to executorQueue, where it is
 * parsed into a Bean and merged by url_path, counting repeats. The merged set is sent as one JSON
 * array in two cases: when a new record arrives and the set already holds MAX_CACHE_COUNT entries,
 * or when the UI is hidden and the set holds at least MIN_CACHE_COUNT entries.
 */
package com.cydetec.router2.deps;

import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.res.Configuration;
import android.os.Build;

import com.google.gson.Gson;
import com.ke.httpserver.collector.LJQUserInfoCollector;
import com.cydetec.common.utils.device.DeviceUtil;
import com.cydetec.common.utils.system.AppUtil;
import com.cydetec.router2.RouterEnv;
import com.cydetec.slowway.LjDigConfigWithPublicParams;
import com.cydetec.slowway.LjDigUploaderClient;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class DigHelper {

    /**
     * Static across the process, so the limits are read from RouterEnv only at the first
     * onTrimMemory.
     */
    private static boolean initialized;
    private volatile LjDigUploaderClient mDigUploaderClient;
    private final Gson mGson = new Gson();
    private volatile boolean DEBUG_ENV = false;
    /**
     * Both limits are defaults. At the first onTrimMemory, getOrDefaultEnv is called with
     * "max_cache_count" and "min_cache_count" and the current values as fallback, and its results
     * replace them.
     */
    private static int MAX_CACHE_COUNT = 100;
    private static int MIN_CACHE_COUNT = 20;

    /**
     * Keyed by Bean.url_path. BeanTask writes it and the flush tasks clear it, and all of these
     * run on executorQueue, while the size checks run on the caller's thread.
     */
    private final Map<String, Bean> cachedMap = new ConcurrentHashMap<>();

    public static DigHelper getInstance() {
        return StaticHolder.sInstance;
    }

    private final SerialTaskQueue executorQueue = new SerialTaskQueue(
            Executors.newFixedThreadPool(2, new ThreadFactory() {
                @Override
                public Thread newThread(Runnable r) {
                    Thread t = new Thread(r);
                    t.setName("router-statistics-thread");

                    return t;
                }
            })
    );

    private static final class StaticHolder {
        static final DigHelper sInstance = new DigHelper();
    }

    /**
     * True until init has built the client.
     */
    public boolean isWaitForInitial() {
        return mDigUploaderClient == null;
    }

    void init(final Context context) {
        if (context.getApplicationInfo() != null) {
            // DEBUG_ENV selects the test server URL, enables log printing and sets the "env"
            // public parameter.
            this.DEBUG_ENV = (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        }
        context.registerComponentCallbacks(new ComponentCallbacks2() {

            @Override
            public void onTrimMemory(int level) {
                if (!initialized) {
                    initialized = true;
                    // The casts require the env values to be Integers.
                    MIN_CACHE_COUNT = (Integer) RouterEnv.instance().getOrDefaultEnv("min_cache_count", MIN_CACHE_COUNT);
                    MAX_CACHE_COUNT = (Integer) RouterEnv.instance().getOrDefaultEnv("max_cache_count", MAX_CACHE_COUNT);
                }
                // Only TRIM_MEMORY_UI_HIDDEN can trigger an upload. Every other level reaches
                // uploadNowAsUiHidden with false and does nothing.
                boolean uiHiddenTag = level == TRIM_MEMORY_UI_HIDDEN;
                uploadNowAsUiHidden(uiHiddenTag);
            }

            @Override
            public void onConfigurationChanged(Configuration newConfig) {

            }

            @Override
            public void onLowMemory() {

            }
        });

        LjDigConfigWithPublicParams configure = new LjDigConfigWithPublicParams() {
            @Override
            public String getServerUrl() {
                if (DEBUG_ENV) return "http://test.dig.router.example/prouter.gif";
                //提交地址
                return "https://dig.router.example/prouter.gif";
            }

            @Override
            public int getCacheExpireTime() {
                return 60 * 1000;
            }

            @Override
            public int getCacheMaxCount() {
                return 100;
            }

            @Override
            public boolean isPrintLog() {
                return DEBUG_ENV;
            }

            @Override
            public String getSdkVersion() {
                return "1.0.0";
            }

            @Override
            public String getDataUnifiedMark() {
                return "LJBaseProberUI";
            }

            @Override
            public Map<String, String> customPublicParams() {
                // A new map is built on every call, so device, app and user values are read at
                // that moment.
                Map<String, String> map = new HashMap<>();
                map.put("udid", DeviceUtil.getDeviceID(context));
                map.put("app_identifier", AppUtil.getPackageName(context));
                map.put("app_release_version", AppUtil.getVersionName(context));
                map.put("app_build_version", AppUtil.getVersionCode(context));
                map.put("device_identifier_model", Build.BRAND + "-" + Build.MODEL);
                map.put("ucid", String.valueOf(LJQUserInfoCollector.getUserId()));
                map.put("is_flutter", "0");
                map.put("env", DEBUG_ENV ? "test" : "prodcution");
                return map;
            }
        };

        // Assigned last, after the callbacks and configuration are set up, and the volatile write
        // makes the client visible to uploadData callers on other threads.
        mDigUploaderClient = new LjDigUploaderClient(context, configure);

    }

    /**
     * * 上传数据，上报时立即上报
     */
    public void uploadData(String msg) {
        if (mDigUploaderClient != null) {
            mDigUploaderClient.uploadData(msg);
        }
    }

    /**
     * * 上传数据，如有网络立即上传，无网络则进行缓存
     * *
     */
    public void cacheThenUploadData(String msg) {
        if (mDigUploaderClient != null) {
            mDigUploaderClient.cacheThenUploadData(msg);
        }
    }

    void uploadNowAsUiHidden(boolean uiHidden) {
        // With the default MIN_CACHE_COUNT of 20, hiding the UI with 19 distinct paths cached
        // sends nothing. With 20, it queues one upload of all 20 Beans and then clears the map.
        if (uiHidden && cachedMap.size() >= MIN_CACHE_COUNT) {
            executorQueue.dispatch(() -> {
                uploadData(mGson.toJson(cachedMap.values()));
                cachedMap.clear();
            });
        }
    }

    public void cacheAtConversation(String json) {
        // The size is checked before the new record is queued, so the flush is dispatched ahead of
        // the new BeanTask. With the default of 100, the record for a 101st distinct path triggers
        // sending the 100 cached Beans, and the new record is then dispatched into the emptied
        // map.
        if (cachedMap.size() >= MAX_CACHE_COUNT) {
            executorQueue.dispatch(() -> {
                uploadData(mGson.toJson(cachedMap.values()));
                cachedMap.clear();
            });
        }

        executorQueue.dispatch(new BeanTask(mGson, cachedMap, json));
    }

    static class BeanTask implements Runnable {
        String json;
        Gson gson;
        Map<String, Bean> beanMap;

        public BeanTask(Gson gson, Map<String, Bean> beanMap, String json) {
            this.json = json;
            this.gson = gson;
            this.beanMap = beanMap;
        }

        @Override
        public void run() {
            Bean bean = gson.fromJson(json, Bean.class);
            // putIfAbsent returns null when the bean was newly stored, since put on an absent key
            // returns null. Otherwise it returns the Bean already stored for that url_path, whose
            // count goes up while the new one is dropped. For example, three records for one path
            // leave one Bean with count 3.
            Bean temp = putIfAbsent(beanMap, bean);
            if (temp != null) {
                temp.count++;
            }
        }

        Bean putIfAbsent(Map<String, Bean> beans, Bean bean) {
            Bean oldBean = beans.get(bean.url_path);
            return oldBean == null ? beans.put(bean.url_path, bean) : oldBean;
        }
    }

    static class Bean implements Serializable {
        String url_path;
        String full_url;
        List<String> params;
        String need_analysis = "1";
        /**
         * Starts at 1 for the first record of a path and grows by one for each repeat in BeanTask.
         */
        int count = 1;

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || Bean.this.getClass() != o.getClass()) return false;
            Bean bean = (Bean) o;
            // Equality and hash use url_path only, matching the key of cachedMap.
            return url_path.equals(bean.url_path);
        }

        @Override
        public int hashCode() {
            return Objects.hash(url_path);
        }
    }
}
