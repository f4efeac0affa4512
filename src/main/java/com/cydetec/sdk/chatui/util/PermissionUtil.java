package com.cydetec.sdk.chatui.util;

import android.Manifest;
import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/** Names of permissions as a person reads them, for the dialogs that ask to grant them in settings. */
public class PermissionUtil {
    public static final class Group {
        public static final String[] LOCATION = {Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION};
    }

    public static List<String> transformText(Context context, String... permissions) {
        return transformText(context, Arrays.asList(permissions));
    }

    /** One name per kind of permission, in the order given. */
    public static List<String> transformText(Context context, List<String> permissions) {
        Set<String> names = new LinkedHashSet<>();
        for (String permission : permissions) {
            switch (permission) {
                case Manifest.permission.READ_EXTERNAL_STORAGE:
                case Manifest.permission.WRITE_EXTERNAL_STORAGE:
                    names.add("存储");
                    break;
                case Manifest.permission.CAMERA:
                    names.add("相机");
                    break;
                case Manifest.permission.RECORD_AUDIO:
                    names.add("麦克风");
                    break;
                case Manifest.permission.ACCESS_FINE_LOCATION:
                case Manifest.permission.ACCESS_COARSE_LOCATION:
                    names.add("位置信息");
                    break;
                case Manifest.permission.READ_PHONE_STATE:
                    names.add("电话");
                    break;
                default:
                    names.add(permission);
            }
        }
        return new ArrayList<>(names);
    }
}
