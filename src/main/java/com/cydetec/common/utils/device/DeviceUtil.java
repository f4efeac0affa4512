package com.cydetec.common.utils.device;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

/**
 * Device facts for the common libraries.
 */
public class DeviceUtil {

    private static String sDeviceId;
    private static AuthorityFirstApplyCallBack sAuthorityFirstApplyCallBack;
    private static boolean sFlag;

    /**
     * The Android ID of the device, read once; "" when the system has none.
     */
    public static String getDeviceID(Context context) {
        if (TextUtils.isEmpty(sDeviceId)) {
            String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            sDeviceId = androidId == null ? "" : androidId;
        }
        return sDeviceId;
    }

    /**
     * Asked before a process lookup that needs the user's consent; null when the app set none.
     */
    public static AuthorityFirstApplyCallBack getAuthorityFirstApplyCallBack() {
        return sAuthorityFirstApplyCallBack;
    }

    /**
     * Whether the consent has been given (remembered once true).
     */
    public static boolean getFlag() {
        return sFlag;
    }

    public static void setFlag(boolean flag) {
        sFlag = flag;
    }

    public interface AuthorityFirstApplyCallBack {
        boolean authority();
    }
}
