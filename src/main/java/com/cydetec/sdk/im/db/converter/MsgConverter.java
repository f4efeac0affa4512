/*
 * Room type converter that stores a Msg as its JSON text through JsonTools and rebuilds a Msg from
 * that text.
 */
package com.cydetec.sdk.im.db.converter;

import androidx.room.TypeConverter;

import com.cydetec.common.utils.json.JsonTools;
import com.cydetec.sdk.im.db.table.Msg;

public class MsgConverter {
    @TypeConverter
    public static String msgToString(Msg msg) {
        return JsonTools.toJson(msg);
    }

    @TypeConverter
    public static Msg stringToMsg(String s) {
        return JsonTools.fromJson(s, Msg.class);
    }
}
