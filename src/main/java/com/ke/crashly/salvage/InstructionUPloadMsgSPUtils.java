/*
 * Accumulates string messages in a named SharedPreferences file under keys prefixed with a fixed
 * marker, reads the joined text back, and deletes it. Each write appends the new value to the
 * stored one rather than replacing it. Writes and removals use commit, which saves synchronously,
 * and putString reports its result.
 */
package com.ke.crashly.salvage;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.ke.httpserver.upload.LJQUploadUtils;
import com.cydetec.common.utils.io.PreferencesUtil;

class InstructionUPloadMsgSPUtils {

    /**
     * Each method prepends this to the caller's key, so callers pass the bare key.
     */
    private static String preStr = "InstructionUPloadMsg:";

    public static boolean putString(Context context, String key, String value, String pName) {
        if (context != null && !TextUtils.isEmpty(key)) {
            key = preStr + key;
            String str = PreferencesUtil.getString(context, key, "", pName);
            // Worked example: stored "a" and value "b" give "a--b"; with nothing stored, "b" is
            // saved alone.
            if (!TextUtils.isEmpty(str)) {
                str += "--" + value;
            } else {
                str = value;
            }
            try {
                SharedPreferences.Editor editor = PreferencesUtil.getSharedPreferences(context, pName).edit();
                editor.putString(key, str);
                boolean result = editor.commit();
                return result;
            } catch (Throwable tr) {
                tr.printStackTrace();
                return false;
            }
        }
        return false;
    }

    public static String getString(String key, String pName) {
        String str = "";
        // Returns "" when the app context is null or the key is empty.
        if (LJQUploadUtils.getAppContext() != null && !TextUtils.isEmpty(key)) {
            key = preStr + key;
            str = PreferencesUtil.getString(LJQUploadUtils.getAppContext(), key, "", pName);
        }
        return str;
    }

    public static void cleanMsg(Context context, String key, String pName) {
        if (context != null && !TextUtils.isEmpty(key)) {
            key = preStr + key;
            try {
                SharedPreferences.Editor editor = PreferencesUtil.getSharedPreferences(context, pName).edit();
                // Drops the whole joined string for the key.
                editor.remove(key);
                editor.commit();
            } catch (Throwable tr) {
                tr.printStackTrace();
            }
        }
    }
}
