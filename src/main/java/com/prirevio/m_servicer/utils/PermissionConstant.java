/*
 * Groups Android runtime permission strings by feature and maps them back to localized feature
 * names for display. The list overload joins those names with the Chinese enumeration comma.
 */
package com.prirevio.m_servicer.utils;

import android.Manifest;

import com.prirevio.m_servicer.R;

import java.util.Arrays;
import java.util.List;

public class PermissionConstant {

    public static String[] CAMERA = new String[]{Manifest.permission.CAMERA};
    public static String[] CONTACTS = new String[]{Manifest.permission.READ_CONTACTS};
    public static String[] PHONE = new String[]{Manifest.permission.CALL_PHONE};
    public static String[] STORAGE = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE};
    public static String[] MICROPHONE = new String[]{Manifest.permission.RECORD_AUDIO};
    public static String[] LOCATION = new String[]{Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION};
    public static String[] ALERT_WINDOW = new String[]{Manifest.permission.SYSTEM_ALERT_WINDOW};

    /**
     * Example: [CAMERA, RECORD_AUDIO] yields the camera name, then 、, then the microphone name. An
     * empty list yields an empty string, and a null list throws NullPointerException. Names are
     * not deduplicated, so READ and WRITE storage each add the storage name.
     */
    public static String getPermissionName(List<String> permission) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < permission.size(); i++) {
            String onePermission = permission.get(i);
            String permissionName = getPermissionName(onePermission);
            sb.append(permissionName);
            if (i != permission.size() - 1) {
                sb.append("、");
            }

        }
        return sb.toString();
    }

    /**
     * Checks the groups in a fixed order and returns the string resource of the first match. A
     * permission in no group returns an empty string, which in the list overload leaves two
     * separators side by side.
     */
    public static String getPermissionName(String permission) {
        String name = "";
        if (Arrays.asList(CAMERA).contains(permission)) {
            name = UIUtils.getString(R.string.m_c_camera);
        } else if (Arrays.asList(CONTACTS).contains(permission)) {
            name = UIUtils.getString(R.string.m_c_contacts);
        } else if (Arrays.asList(LOCATION).contains(permission)) {
            name = UIUtils.getString(R.string.m_c_location);
        } else if (Arrays.asList(MICROPHONE).contains(permission)) {
            name = UIUtils.getString(R.string.m_c_microphone);
        } else if (Arrays.asList(PHONE).contains(permission)) {
            name = UIUtils.getString(R.string.m_c_phone);
        } else if (Arrays.asList(STORAGE).contains(permission)) {
            name = UIUtils.getString(R.string.m_c_storage);
        } else if (Arrays.asList(ALERT_WINDOW).contains(permission)) {
            name = UIUtils.getString(R.string.m_c_alert_window);
        }
        return name;
    }
}
