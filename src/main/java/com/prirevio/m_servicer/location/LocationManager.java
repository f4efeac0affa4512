/*
 * Process-wide singleton holding three things: a clock offset between server and phone, a check on
 * whether uploading is allowed right now, and a reason code cached in memory and persisted through
 * SpConfigUtil. upDateTime sets the offset that isCanUploading passes to DateUtils, so it should
 * run with a server time before the check is relied on; until then the offset is 0. The reason
 * code is read lazily from preferences until changeReason sets it in this process.
 */
package com.prirevio.m_servicer.location;

import com.prirevio.m_servicer.bean.GetSettingConfigBean;
import com.prirevio.m_servicer.sharepreference.SpConfigUtil;
import com.prirevio.m_servicer.utils.DateUtils;

public class LocationManager {
    public static final int OK = 0;
    public static final int BAIDU_ERROR = 1;
    public static final int LOGIN_INFO_ERROR = 2;
    public static final int NET_ERROR = 3;
    /**
     * -1 means no reason has been set in this process yet, so getReasonType falls back to the
     * persisted value.
     */
    private int mReasonType = -1;

    private static LocationManager instance = new LocationManager();

    private LocationManager() {

    }

    public static LocationManager getInstance() {
        return instance;
    }

    /**
     * A serviceTime of 0 is treated as unknown and clears the offset. Example: server 1,000,000 ms
     * and phone 400,000 ms give 600,000, exactly ten minutes, which is zeroed because the test
     * uses <=.
     */
    public void upDateTime(long serviceTime) {
        if (serviceTime != 0) {
            long phoneTime = System.currentTimeMillis();
            diffTime = calDiffTime(serviceTime, phoneTime);
            // only keep the offset when it exceeds ten minutes
            if (Math.abs(diffTime) <= 10 * 60 * 1000) {
                diffTime = 0;
            }
        } else {
            diffTime = 0;
        }
    }

    /**
     * Milliseconds to add to phone time to get server time; positive when the server clock is
     * ahead.
     */
    long diffTime;

    public boolean isCanUploading() {
        GetSettingConfigBean settingConfigBean = SpConfigUtil.getSettingConfigBean();
        if (settingConfigBean == null) {
            return false;
        }
        // Uploading needs both forbidden hours to be non-zero and the offset-adjusted current time
        // to fall outside the window from startForbidHour to endForbidHour; if either hour is 0,
        // uploading is refused.
        return settingConfigBean.startForbidHour != 0 && settingConfigBean.endForbidHour != 0 && !DateUtils.isCurrentInTimeScope(diffTime, settingConfigBean.startForbidHour, 0, settingConfigBean.endForbidHour, 0);
    }

    public void changeReason(int type) {
        // Writes to preferences only when the value changes, so repeated calls with the same type
        // skip the write.
        if (type != mReasonType) {
            mReasonType = type;
            SpConfigUtil.saveReason(type);
        }
    }

    public int getReasonType() {
        if (mReasonType == -1) {
            return SpConfigUtil.getReason();
        }
        return mReasonType;
    }

    public long calDiffTime(long serviceTime, long phoneTime) {
        return serviceTime - phoneTime;
    }
}
