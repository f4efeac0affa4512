/*
 * Turns a list of records into JSON strings in batches of at most MAX_DATA_SIZE_ONCE, using one
 * shared Gson that writes null fields instead of leaving them out. createData sizes the result
 * array by ceiling division and passes each slice to createOneData.
 */
package com.cydetec.pagetracks.functions;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.cydetec.pagetracks.operator.TracksItemData;
import com.cydetec.pagetracks.operator.TracksParams;

import java.util.List;

public class TracksDataFactory {

    public static final int MAX_DATA_SIZE_ONCE = 200;

    public static Gson sGson = new GsonBuilder().serializeNulls().create();

    public static String[] createData(List<TracksItemData> data, TracksParams tracksParams) {
        // Ceiling division: 450 records give 2 plus 1 for the remaining 50, so 3 batches; 400 give
        // exactly 2; an empty list gives 0 and an empty array.
        int post_range = data.size() / MAX_DATA_SIZE_ONCE + (data.size() % MAX_DATA_SIZE_ONCE == 0 ? 0 : 1);
        String[] postData = new String[post_range];
        try {
            for (int i = 0; i < post_range; i++) {
                // Every batch but the last takes a full 200; the last one ends at the list size,
                // for example 400 to 450.
                if (i + 1 < post_range) {
                    postData[i] = createOneData(data.subList(i * MAX_DATA_SIZE_ONCE, (i + 1) * MAX_DATA_SIZE_ONCE), tracksParams);
                } else {
                    postData[i] = createOneData(data.subList(i * MAX_DATA_SIZE_ONCE, data.size()), tracksParams);
                }
            }
        } catch (Throwable e) {
            // 出错时停止分批，返回已生成的部分
        }
        return postData;
    }

    public static String createOneData(List<TracksItemData> data, TracksParams tracksParams) {
        TracksPostData postData = new TracksPostData<TracksItemData>();
        return sGson.toJson(postData);
    }

}
