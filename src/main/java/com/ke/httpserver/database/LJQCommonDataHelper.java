/*
 * Holds a process-wide singleton with the shared identifiers attached to records: udid, idfp,
 * idfi, session id and channel. These are loaded lazily from the common-data row through
 * LJQDbUtils, and only the main process creates or updates that row. A new session id is generated
 * at construction and again when the app returns to the foreground after more than 30 seconds in
 * the background, measured between setInBackgroundNt and setInForegroundNt. Each new session syncs
 * the id to the database and sends a new-session upload on a thread pool. init must run before
 * getInstance.
 */
package com.ke.httpserver.database;

import android.content.ContentValues;
import android.content.Context;
import android.text.TextUtils;

import com.ke.httpserver.LJQChannelUtil;
import com.ke.httpserver.LJQDigDependencyManager;
import com.ke.httpserver.LJQTools;
import com.ke.httpserver.bean.LJQBaseDBBean;
import com.ke.httpserver.event.LJQPageEventListener;
import com.ke.httpserver.upload.LJQUploadUtils;
import com.cydetec.common.utils.threadpool.LJThreadPool;
import com.cydetec.ljdataunion.utils.SharedPreferenceManager;

import java.util.UUID;
import java.util.concurrent.TimeUnit;

public class LJQCommonDataHelper {

    private Context mContext;
    private LJQPageEventListener mLJQPageEventListener;
    /**
     * Double-checked singleton; volatile makes a fully built instance visible to other threads.
     */
    private static volatile LJQCommonDataHelper mInstance;
    private volatile LJQBaseDBBean mCommonDataBean;
    private long mStopNt = -1L; //App进入后台时的 nanoTime
    private String mSessionId;
    /**
     * Sentinel for mStopNt meaning no background time is pending.
     */
    private static final int INVALID = -1;
    private static final int THRESHOLD = 30; //会话间隔的阈值（秒）
    /**
     * Static cache shared across instances; an empty value makes the next getDuid read preferences
     * again.
     */
    private static String duid = "";

    private LJQCommonDataHelper(Context context) {
        mSessionId = String.valueOf(UUID.randomUUID());
        mContext = context;
    }

    /**
     * Lazily loads the bean; if initCommonData leaves it null (no stored row outside the main
     * process), every call retries the load.
     */
    private LJQBaseDBBean getCommonInfoBean() {
        if (mCommonDataBean == null) {
            synchronized (LJQCommonDataHelper.class) {
                if (mCommonDataBean == null) {
                    initCommonData();
                }
            }
        }
        return mCommonDataBean;
    }

    public static LJQCommonDataHelper init(Context context) {
        if (mInstance == null) {
            synchronized (LJQCommonDataHelper.class) {
                if (mInstance == null) {
                    mInstance = new LJQCommonDataHelper(context);
                }
            }
        }
        return mInstance;
    }

    public static boolean isInit() {
        return mInstance != null;
    }

    /**
     * Throws rather than creating the instance, because a Context is only available through init.
     */
    public static LJQCommonDataHelper getInstance() {
        if (mInstance == null) {
            throw new IllegalArgumentException("Please invoke LJQCommonDataHelper.init(context) first!");
        }
        return mInstance;
    }

    /**
     * @return LJQ的udid
     */
    public String getUdid() {
        // Each getter returns "" when no common data could be loaded.
        return (getCommonInfoBean() == null) ? "" : getCommonInfoBean().udid;
    }

    /**
     * @return LJQ的idfp
     */
    public String getIdfp() {
        return (getCommonInfoBean() == null) ? "" : getCommonInfoBean().idfp;
    }

    /**
     * @return LJQ的idfi
     */
    public String getIdfi() {
        return (getCommonInfoBean() == null) ? "" : getCommonInfoBean().idfi;
    }

    /**
     * @return LJQ的sid
     */
    public String getSid() {
        return (getCommonInfoBean() == null) ? "" : getCommonInfoBean().sid;
    }

    /**
     * @return LJQDigDependencyManager的ssid
     */
    public String getSsid() {
        return LJQDigDependencyManager.getSsid();
    }

    public String getDuid() {
        if (duid == null || duid.isEmpty()) {
            duid = SharedPreferenceManager.getInstance(mContext).getString(SharedPreferenceManager.KEY_DU_ID);
        }
        return duid;
    }

    /**
     * A missing channel is resolved and written to the database, but the cached bean keeps its
     * empty value, so later calls resolve and write it again until the bean is reloaded.
     */
    public String getChannel() {
        if (getCommonInfoBean() == null) {
            return "";
        }
        String channel = getCommonInfoBean().channel;
        if (TextUtils.isEmpty(channel)) {
            channel = LJQChannelUtil.getChannel(mContext);
            ContentValues contentValues = new ContentValues();
            contentValues.put("channel", channel);
            LJQDbUtils.updateCommonData(mContext, contentValues);
        }
        return channel;
    }

    /**
     * gps位置信息
     *
     * @return gps位置信息
     */
    public double[] getLongitudeAndLatitude() {
        return LJQDigDependencyManager.getLongitudeAndLatitude();
    }

    /**
     * @return LJQDigDependencyManager的省份
     */
    public String getProvince() {
        return LJQDigDependencyManager.getProvince();
    }

    /**
     * 只在主进程初始化 common data
     */
    public synchronized void initCommonData() {
        LJQBaseDBBean commonData = LJQDbUtils.queryCommonData(mContext);
        if (LJQUploadUtils.isMainProcess()) {
            if (commonData == null) {
                commonData = new LJQBaseDBBean();
                commonData.udid = LJQDigDependencyManager.getUdid();
                commonData.idfp = generateAndSaveIDFP();
                commonData.idfi = LJQDigDependencyManager.getIdfi();
                commonData.sid = mSessionId;
                commonData.channel = LJQChannelUtil.getChannel(mContext);
                // The new row is saved only when both udid and idfi are known; otherwise the bean
                // lives in memory only and a later launch generates a fresh idfp.
                if (!TextUtils.isEmpty(commonData.udid) && !TextUtils.isEmpty(commonData.idfi)) {
                    LJQDbUtils.insertCommonData(mContext, commonData);
                }
            } else {
                // An existing row always gets the current sid, and udid and idfi only fill
                // previously empty values.
                commonData.sid = mSessionId; //更新sid
                ContentValues contentValues = new ContentValues();
                contentValues.put("sid", commonData.sid);
                if (TextUtils.isEmpty(commonData.udid) && !TextUtils.isEmpty(LJQDigDependencyManager.getUdid())) {
                    commonData.udid = LJQDigDependencyManager.getUdid();
                    contentValues.put("udid", commonData.udid);
                }
                if (TextUtils.isEmpty(commonData.idfi) && !TextUtils.isEmpty(LJQDigDependencyManager.getIdfi())) {
                    commonData.idfi = LJQDigDependencyManager.getIdfi();
                    contentValues.put("idfi", commonData.idfi);
                }
                LJQDbUtils.updateCommonData(mContext, contentValues);
            }
        }
        mCommonDataBean = commonData;
    }

    /**
     * 将内存中的sid同步到数据库
     */
    public synchronized void updateSidInDB() {
        LJQBaseDBBean commonData = LJQDbUtils.queryCommonData(mContext);
        if (commonData == null || TextUtils.isEmpty(mSessionId)) {
            return;
        }
        //如果memory and db 不一致，即sid发生了改变，以memory中sid为准
        if (!mSessionId.equals(commonData.sid)) {
            commonData.sid = mSessionId;
            ContentValues contentValues = new ContentValues();
            contentValues.put("sid", commonData.sid);
            LJQDbUtils.updateCommonData(mContext, contentValues);
        }
        mCommonDataBean = commonData;
    }

    /**
     * MD5 of a random UUID plus package name; if hashing yields an empty string the unhashed text
     * is used. Storage happens in initCommonData.
     */
    private String generateAndSaveIDFP() {
        String idfpString = UUID.randomUUID().toString() + "_" + mContext.getPackageName();
        String idfp = LJQTools.md5(idfpString);
        if (!TextUtils.isEmpty(idfp)) {
            return idfp;
        } else {
            return idfpString;
        }
    }

    /**
     * 新会话开始时更新sid，仅在主进程生效
     */
    public synchronized void updateSidWhenNewSession() {

        if (LJQUploadUtils.isMainProcess()) {
            updateSid();
        }
    }

    /**
     * Resetting mStopNt prevents the same background period from starting a second session.
     */
    public synchronized void updateSid() {
        LJQTools.i("updateSID before mSessionId:%s", mSessionId);
        mSessionId = String.valueOf(UUID.randomUUID());
        LJQTools.i("updateSID after mSessionId:" + mSessionId);
        mStopNt = -1;
        LJThreadPool.post(new Runnable() {
            @Override
            public void run() {
                updateSidInDB();
                try {
                    LJQUploadUtils.getInstance().uploadNewSessionEvent();
                } catch (Throwable e) {
                    LJQTools.w("updateSid exception:" + e.toString());
                }
            }
        });
        // Row trimming is started on every session change, independently of the posted task.
        LJQDbUtils.asyncClearOverMaxThresholdData();
    }

    /**
     * Whole seconds are compared: background at 100 s and foreground at 131 s gives 31 > 30, a new
     * session; at 130 s the gap is 30, so only the stored time is cleared.
     */
    public void setInForegroundNt() {
        long nowTime = System.nanoTime();
        if (mStopNt != INVALID) {
            //是否间隔超过30s
            if (TimeUnit.NANOSECONDS.toSeconds(nowTime) - TimeUnit.NANOSECONDS.toSeconds(mStopNt) > THRESHOLD) {
                updateSidWhenNewSession();
            } else {
                mStopNt = INVALID;
            }
        }
    }

    /**
     * Overwritten on each call, so the latest background time is the one measured.
     */
    public void setInBackgroundNt() {
        mStopNt = System.nanoTime();
    }

}
