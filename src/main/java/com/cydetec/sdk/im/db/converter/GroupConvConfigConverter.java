/*
 * Room type converter that stores a GroupConvConfig as JSON text via JsonTools and parses it back;
 * ConvConfigDao_Impl uses it for the groupConvConfig column, binding SQL NULL when the text is
 * null.
 */
package com.cydetec.sdk.im.db.converter;

import androidx.room.TypeConverter;

import com.cydetec.common.utils.json.JsonTools;
import com.cydetec.sdk.im.net.response.GroupConvConfig;

public class GroupConvConfigConverter {
    @TypeConverter
    public static String groupConvConfigToString(GroupConvConfig groupConvConfig) {
        return JsonTools.toJson(groupConvConfig);
    }

    @TypeConverter
    public static GroupConvConfig stringToConvConfigInfo(String groupConvConfig) {
        return JsonTools.fromJson(groupConvConfig, GroupConvConfig.class);
    }
}
