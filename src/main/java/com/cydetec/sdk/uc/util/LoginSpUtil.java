/*
 * Provides a lazily created singleton over the private SharedPreferences file uc_login_config,
 * with typed get and set methods keyed by the constants below. The file is opened through
 * ContextHolder.getAppContext, so ContextHolder.setAppContext must have run first. Until the file
 * is open, setters silently do nothing, getters log and return their default, and removeKey logs.
 */
package com.cydetec.sdk.uc.util;

import android.content.Context;
import android.content.SharedPreferences;

/***
 *关于 LoginSP 无限制 的获取key/value ，取值 的工具类
 */
public class LoginSpUtil {
    private static final String TAG = "LoginSpUtil";
    private SharedPreferences sp = null;
    private static final String UC_LOGIN_PREFERENCE_FILE_NAME = "uc_login_config";
    public static final String KEY_DEVICEID = "DEVICE_ID";
    public static final String KEY_INIT_PARAMS = "key_init_params";
    public static final String KEY_LOGIN_CFG = "key_login_cfg";

    private SharedPreferences.Editor edit = null;
    private static LoginSpUtil sInstance;
    private boolean isInited = false;

    private LoginSpUtil() {
    }

    public static LoginSpUtil getInstance() {
        if (sInstance == null) {
            synchronized (LoginSpUtil.class) {
                if (sInstance == null) {
                    sInstance = new LoginSpUtil();
                }
            }
        }
        // init runs on every call, so an instance created before the app context was set still
        // opens the file on a later call.
        sInstance.init();
        return sInstance;
    }

    private void init() {
        try {
            // With no app context set, opening throws; the exception is printed and sp and edit
            // stay null for the next attempt.
            if (sp == null || edit == null) {
                sp = ContextHolder.getAppContext().getSharedPreferences(UC_LOGIN_PREFERENCE_FILE_NAME, Context.MODE_PRIVATE);
                edit = sp.edit();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void removeKey(String key) {
        if (edit != null) {
            edit.remove(key);
            edit.apply();
        } else {
            LogUtil.e(TAG, "====>removeKey  edit is null");
        }
    }

    /**
     * Each setter applies at once, so readers of sp see the value immediately while the disk write
     * happens asynchronously. One editor is shared by all setters, and nothing is left pending
     * between calls.
     */
    public void setValue(String key, long value) {
        if (edit != null) {
            edit.putLong(key, value);
            edit.apply();
        }
    }

    public void setValue(String key, String value) {
        if (edit != null) {
            edit.putString(key, value);
            edit.apply();
        }
    }

    public void setValue(String key, boolean value) {
        if (edit != null) {
            edit.putBoolean(key, value);
            edit.apply();
        }
    }

    public void setValue(String key, int value) {
        if (edit != null) {
            edit.putInt(key, value);
            edit.apply();
        }
    }

    public long getValue(String key, long defaultValue) {
        if (sp != null) {
            return sp.getLong(key, defaultValue);
        } else {
            LogUtil.e(TAG, "====>get long Value");
        }
        return defaultValue;
    }

    public String getValue(String key, String defaultValue) {
        if (sp != null) {
            return sp.getString(key, defaultValue);
        } else {
            LogUtil.e(TAG, "====>get String Value");
        }
        return defaultValue;
    }

    /**
     * defaultValue is unboxed for getBoolean, so it must not be null while sp is open; when sp is
     * null it is returned as is.
     */
    public Boolean getValue(String key, Boolean defaultValue) {
        if (sp != null) {
            return sp.getBoolean(key, defaultValue);
        } else {
            LogUtil.e(TAG, "====>get Boolean Value");
        }
        return defaultValue;
    }

    public int getValue(String key, int defaultValue) {
        if (sp != null) {
            return sp.getInt(key, defaultValue);
        } else {
            LogUtil.e(TAG, "====>get int Value");
        }
        return defaultValue;
    }
}
