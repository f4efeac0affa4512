/*
 * Room type converter that stores a UserLabel as JSON text through JsonTools and parses it back
 * into a UserLabel when a row is read.
 */
package com.cydetec.sdk.im.db.converter;

import androidx.room.TypeConverter;

import com.cydetec.common.utils.json.JsonTools;
import com.cydetec.sdk.im.net.response.UserLabel;

public class UserLabelConverter {

    @TypeConverter
    public static String labelToString(UserLabel label) {
        return JsonTools.toJson(label);
    }

    @TypeConverter
    public static UserLabel stringToLabel(String label) {
        return JsonTools.fromJson(label, UserLabel.class);
    }
}
