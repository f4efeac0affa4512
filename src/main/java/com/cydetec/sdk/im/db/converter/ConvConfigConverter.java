/*
 * Room type converter that turns a ConvConfigInfo into JSON text through JsonTools for storage and
 * parses stored text back; ConvConfigDao_Impl uses it for the commonConvConfig column.
 */
package com.cydetec.sdk.im.db.converter;

import androidx.room.TypeConverter;

import com.cydetec.common.utils.json.JsonTools;
import com.cydetec.sdk.im.net.response.ConvConfigInfo;

public class ConvConfigConverter {
    @TypeConverter
    public static String convConfigToString(ConvConfigInfo commonConvConfig) {
        return JsonTools.toJson(commonConvConfig);
    }

    @TypeConverter
    public static ConvConfigInfo stringToConvConfigInfo(String commonConvConfigString) {
        return JsonTools.fromJson(commonConvConfigString, ConvConfigInfo.class);
    }
}
