/*
 * Static helpers for the tracking module. They keep process-wide values in static fields set by
 * callers: device identifiers, a token, and event-id to action values. They also read device and
 * activity details for event fields, map a configured server endpoint to an upload policy number,
 * and drive upload of cached events. Upload runs in two stages: uploadDatafromDB hands the work to
 * the module's executor, which can first flush buffered rows. Then syncUploadDatafromDB reads
 * batches for the policy, posts each one and deletes its rows only once the post succeeds. A
 * static lock keeps two uploads from reading and deleting the same rows at once.
 */
package com.cydetec.common.dig;

import android.Manifest;
import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.cydetec.common.utils.device.DeviceUtil;
import com.cydetec.ljlog.protocol.KeLog;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.ReentrantLock;

import retrofit2.Response;

public class DigUtils {
    private static final String TAG = "DigUtils";

    public static final String TOAST_OPEN = "open";
    public static final String TOAST_CLOSE = "close";

    private static final String ENCODE_IMEI = "BASE64_IMEI";
    private static final String IMEI = "IMEI";

    private static String macAddress;
    private static String ketoken;
    private static String sDuId;
    private static String sOaId;
    private static String sNetworkProvider;

    public static final int VERSION_PRE = 200;
    public static final int VERSION_QA = 100;
    public static final int VERSION_RELEASE_QA = 300;
    public static final int VERSION_RELEASE = 0;
    public static final int VERSION_FOR_DIG = 600;

    /**
     * Created lazily by putEventActionData, so getEventActionData returns null until the first
     * put.
     */
    private static ConcurrentHashMap<String, String> sEventActionMap;

    /**
     * Held for the whole of syncUploadDatafromDB, so only one thread at a time reads cached
     * batches and deletes their rows.
     */
    private final static ReentrantLock mUpLoaderLock = new ReentrantLock();

    /**
     * Synchronized so two first calls cannot each create a map and lose one entry; after that the
     * ConcurrentHashMap handles concurrent puts. A later put with the same eventId replaces the
     * earlier value, and a null key or value throws NullPointerException.
     */
    public static synchronized void putEventActionData(String eventId, String action_ts) {
        if (sEventActionMap == null) {
            sEventActionMap = new ConcurrentHashMap<>();
        }
        sEventActionMap.put(eventId, action_ts);
    }

    public static ConcurrentHashMap<String, String> getEventActionData() {
        return sEventActionMap;
    }

    /**
     * Keys are five-digit operator codes (mobile country code plus network code), each mapped to a
     * carrier display name; several codes share the same name.
     */
    private static final Map<String, String> sCarrierMap = new HashMap<String, String>() {
        {
            put("46000", "中国移动");
            put("46002", "中国移动");
            put("46007", "中国移动");
            put("46008", "中国移动");
            put("46001", "中国联通");
            put("46006", "中国联通");
            put("46009", "中国联通");
            put("46003", "中国电信");
            put("46005", "中国电信");
            put("46011", "中国电信");
        }
    };

    public static void setDuId(String duid) {
        sDuId = duid;
    }

    public static String getDuId() {
        return sDuId;
    }

    public static String getKeToken() {
        return ketoken;
    }

    public static void setKeToken(String ketoken) {
        DigUtils.ketoken = ketoken;
    }

    public static String getOaId() {
        return sOaId;
    }

    public static void setOaId(String oaid) {
        sOaId = oaid;
    }

    public static String getIMEI(Context context) {
        return DeviceUtil.getIMEI(context);
    }

    public static String getAndroidID(Context context) {
        return DeviceUtil.getAndroidID(context);
    }

    public static String getMacAddress(Context context) {
        return "";
    }

    /**
     * The first non-empty result is cached in sNetworkProvider and returned on later calls without
     * touching TelephonyManager. It returns null and caches nothing when READ_PHONE_STATE is
     * missing, there is no telephony service, the operator code is empty or an exception is
     * thrown, so the lookup is tried again next time.
     */
    public static String getNetworkProvider(Context context) {
        if (!TextUtils.isEmpty(sNetworkProvider)) {
            return sNetworkProvider;
        }
        if (checkHasPermission(context, Manifest.permission.READ_PHONE_STATE)) {
            try {
                TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                if (telephonyManager != null) {
                    String rawProvider = telephonyManager.getNetworkOperator();
                    if (!TextUtils.isEmpty(rawProvider)) {
                        sNetworkProvider = operatorToCarrier(rawProvider);
                        return sNetworkProvider;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Matches by prefix. Every key has five digits, so an operator code can start with at most one
     * key and HashMap iteration order does not change the result. For example "46001" yields the
     * name mapped to 46001, while "31026" or an empty code yields the fallback label.
     */
    private static String operatorToCarrier(String operator) {
        if (TextUtils.isEmpty(operator)) {
            return "其他";
        }
        Set<Map.Entry<String, String>> entrySet = sCarrierMap.entrySet();
        for (Map.Entry<String, String> entry : entrySet) {
            if (operator.startsWith(entry.getKey())) {
                return entry.getValue();
            }
        }
        return "其他";
    }

    /**
     * Picks the title in rising priority: the activity's own title, then a non-empty action bar
     * title, which replaces it. Only if both are empty does it use the activity's label from the
     * package manager. Any exception, such as the component not being found, gives null, as does a
     * null activity or no title from all three sources.
     */
    public static String getActivityTitle(Activity activity) {
        if (activity == null) {
            return null;
        }
        try {
            String title = null;
            if (!TextUtils.isEmpty(activity.getTitle())) {
                title = activity.getTitle().toString();
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                String toolbarTitle = DigUtils.getToolbarTitle(activity);
                if (!TextUtils.isEmpty(toolbarTitle)) {
                    title = toolbarTitle;
                }
            }
            if (TextUtils.isEmpty(title)) {
                PackageManager packageManager = activity.getPackageManager();
                if (packageManager != null) {
                    ActivityInfo activityInfo = packageManager.getActivityInfo(activity.getComponentName(), 0);
                    if (activityInfo != null && !TextUtils.isEmpty(activityInfo.loadLabel(packageManager))) {
                        title = activityInfo.loadLabel(packageManager).toString();
                    }
                }
            }
            return title;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Null when there is no action bar or its title is empty; the null-activity guard is in
     * getActivityTitle, not here.
     */
    public static String getToolbarTitle(Activity activity) {
        ActionBar actionBar = activity.getActionBar();
        if (actionBar != null && !TextUtils.isEmpty(actionBar.getTitle())) {
            return actionBar.getTitle().toString();
        }
        return null;
    }

    /**
     * 判断当前的权限信息
     *
     * @param context    上下文信息
     * @param permission 指定的权限信息，不能为null
     * @return true为允许当前的访问，false为不允许访问
     */
    public static boolean checkHasPermission(Context context, String permission) {
        // A denial is logged together with the manifest line that would grant the permission. Any
        // exception from the check is logged and also reported as not granted.
        try {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                DigLog.i(TAG, "You can fix this by adding the following to your AndroidManifest.xml file:\n"
                        + "<uses-permission android:name=\"" + permission + "\" />");
                return false;
            }
            return true;
        } catch (Exception e) {
            DigLog.i(TAG, e.toString());
            return false;
        }
    }


    /**
     * Exact string match on the configured endpoint. The five https endpoints of the first group
     * give 1, the appsdk endpoint gives 2, the five test-host endpoints give 3, the test API
     * endpoint gives 4 and anything else gives 100. A trailing slash or a changed scheme therefore
     * falls to 100. Switching on a null string throws NullPointerException.
     */
    public static int getUploadPolicyByServerType(String serverType) {
        switch (serverType) {
            case "https://dig.tracker.example/c.gif":
            case "https://dig.tracker.example/utopia.gif":
            case "https://dig.tracker.example/bigc.gif":
            case "https://dig.tracker.example/alliance.gif":
            case "https://dig.tracker.example/lj.gif":
                return 1;
            case "https://dig.tracker.example/appsdk.gif":
                return 2;
            case "http://test.dig.tracker.example/bigc.gif":
            case "http://test.dig.tracker.example/lj.gif":
            case "http://test.dig.tracker.example/utopia.gif":
            case "http://test.dig.tracker.example/c.gif":
            case "http://test.dig.tracker.example/alliance.gif":
                return 3;
            case "http://app.testapi.tracker.example/t.gif":
                return 4;
            default:
                return 100;
        }
    }

    /**
     * Copies the cached rows into a new LinkedList typed as the post item base type and leaves the
     * caches list unchanged. A null list throws NullPointerException.
     */
    public static List<DigPostItemData> parseDiffData(List<DigPostItemDataCache> caches) {
        List<DigPostItemData> needPostItemData = new LinkedList<>();
        needPostItemData.addAll(caches);
        return needPostItemData;
    }


    /**
     * 上传所有缓存数据
     */
    public static void uploadDatafromDB(final int mUploadPolicy, final DigUpload uploadApi, final boolean flushCache) {
        // Returns at once on a null uploader. Otherwise the work runs later on the executor, so
        // this call returns before anything is uploaded.
        if (uploadApi == null) {
            return; // 不处理
        }
        DigExecutorManager.getInstance().processEvent(new Runnable() {
            @Override
            public void run() {
                // When flushCache is set, the buffered-data save runs first in the same executor
                // task, so its rows are stored before the upload reads the cache.
                if (flushCache) {
                    DbCache.getInstance().syncSaveDiffDataInBuffer();
                }
                DigUtils.syncUploadDatafromDB(mUploadPolicy, uploadApi);
            }
        }, false);
    }


    /**
     * Blocks the caller for the whole upload, including network calls, and waits on the static
     * lock while another upload is running.
     */
    public static void syncUploadDatafromDB(int mUploadPolicy, DigUpload uploadApi) {
        if (uploadApi == null) {
            return; // 不处理
        }
        long start = System.currentTimeMillis();
        DigLog.release_d(TAG, "uploadDatafromDB >>");
        try {
            mUpLoaderLock.lock();
            //读取的计划任务，判断是否要立刻返回
            List<DbCache.WrapObject> cacheList = DbCache.getInstance().syncReadAllData(mUploadPolicy);
            // Returning inside the try still reaches finally and unlocks, but skips the cost log
            // at the end.
            if (cacheList == null || cacheList.isEmpty()) {
                DigLog.d(TAG, "uploadDatafromDB >> no data to upload .");
                return;
            }
            // Batches are sent in list order and stop at the first failure. Earlier batches are
            // already deleted, while later ones are not tried and stay cached.
            for (DbCache.WrapObject wrapObject : cacheList) {
                // 上传数据.
                Response<String> response = uploadApi.syncPostUploadEvent(wrapObject.mParamsCache, parseDiffData(wrapObject.mPostItemDataCacheList));
                // The upload call reports a network error as null and a server error as an
                // unsuccessful response: either goes to the catch below, so the rows stay cached.
                if (response == null || !response.isSuccessful()) {
                    throw new IOException("upload failed: " + response);
                }
                // Row ids come from the same list that was posted, so exactly the sent rows are
                // deleted; three rows with ids "7", "8", "9" give arrIds {"7", "8", "9"}.
                final String[] arrIds = new String[wrapObject.mPostItemDataCacheList.size()];
                int i = 0;
                for (DigPostItemDataCache con : wrapObject.mPostItemDataCacheList) {
                    arrIds[i] = con.getRowId();
                    i++;
                }
                // Rows are deleted only after the upload succeeded. If it failed, the catch below is
                // reached first and the rows stay cached for a later run.
                int deleteCount = DbCache.getInstance().deleteDiffDataByIds(arrIds);
                DigLog.release_d(TAG, "uploadDatafromDB >> delete " + deleteCount + " events which ids in " + Arrays.toString(arrIds));

                //用来获取埋点上传的成功与否
                KeLog.release(1, 3, "lib_dig", "埋点上传成功:"
                        + getDateToString(System.currentTimeMillis(), " yyyy-MM-dd HH:mm:ss"));
            }
            //用来获取埋点上传的成功与否
            KeLog.release(1, 3, "lib_dig", "埋点全部上传成功:"
                    + getDateToString(System.currentTimeMillis(), " yyyy-MM-dd HH:mm:ss"));
        } catch (Throwable e) {
            // Catching Throwable means a failed batch, a runtime error from the cache or an Error
            // all end the run with a log entry instead of propagating to the executor thread.
            // Nothing from the failed batch is deleted.
            DigLog.release_w(TAG, "uploadDatafromDB>>e:" + e);
            //用来获取埋点上传的成功与否
            KeLog.release(1, 3, "lib_dig", "埋点上传失败:"
                    + getDateToString(System.currentTimeMillis(), " yyyy-MM-dd HH:mm:ss"));
            //对于上传错误的事件，选择不删除
        } finally {
            mUpLoaderLock.unlock();
        }
        DigLog.release_d(TAG, "uploadDatafromDB>> end cost: " + (System.currentTimeMillis() - start) + "ms");
    }

    /**
     * A new SimpleDateFormat per call keeps concurrent uploads from sharing one, since that class
     * is not thread-safe. The callers' format begins with a space, which appears in the output.
     */
    private static String getDateToString(long time, String format) {
        Date d = new Date(time);
        SimpleDateFormat sf = new SimpleDateFormat(format);
        return sf.format(d);
    }
}
