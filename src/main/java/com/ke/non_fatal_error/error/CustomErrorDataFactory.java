/*
 * Splits a list of custom error items into batches of at most MAX_DATA_SIZE_ONCE and serialises
 * each batch, wrapped in a CustomDataWrapper, to a JSON string with a Gson instance that writes
 * null fields.
 */
package com.ke.non_fatal_error.error;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.ke.non_fatal_error.error.bean.CustomDataWrapper;
import com.ke.non_fatal_error.error.bean.CustomErrorItemData;
import com.ke.non_fatal_error.error.bean.CustomErrorParams;

import java.util.List;

public class CustomErrorDataFactory {

    public static final int MAX_DATA_SIZE_ONCE = 16;
    protected static Gson sGson = new GsonBuilder().
            serializeNulls().//使Gson序列化时可以将null值显示
            create();

    static String[] createData(List<CustomErrorItemData> dataSource, CustomErrorParams paramsCls) {
        // The batch count rounds up: 35 items give 35 / 16 = 2 with remainder 3, so 3 batches of
        // 16, 16 and 3; an empty list gives an empty array.
        int _count = dataSource.size() / MAX_DATA_SIZE_ONCE;
        int tempNum = dataSource.size() % MAX_DATA_SIZE_ONCE;
        if (tempNum != 0) {
            _count = (_count + 1);
        }
        String[] dataStrings = new String[_count];
        List<CustomErrorItemData> tempList;
        int i = 0;
        // Any failure while slicing or serialising ends the loop quietly, leaving the later slots
        // of the array null.
        try {
            //数据分组
            for (i = 0; i < _count; i++) {
                if ((i + 1) < _count) {
                    tempList = dataSource.subList(i * MAX_DATA_SIZE_ONCE, (i + 1) * MAX_DATA_SIZE_ONCE);
                } else {
                    tempList = dataSource.subList(i * MAX_DATA_SIZE_ONCE, dataSource.size());
                }
                dataStrings[i] = createOneData(tempList, paramsCls);
            }
        } catch (Throwable e) {
        }


        return dataStrings;
    }


    /**
     * params is not read; only the items go into the wrapper.
     */
    public static String createOneData(List<CustomErrorItemData> orgData, CustomErrorParams params) {
        CustomDataWrapper dataWrapper = new CustomDataWrapper(orgData);
        return sGson.toJson(dataWrapper);
    }


}
