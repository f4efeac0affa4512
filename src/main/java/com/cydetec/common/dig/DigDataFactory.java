/*
 * Turns queued events into JSON request bodies: createData splits a list into groups of at most
 * MAX_DATA_SIZE_ONCE, and createOneData wraps each group with the device and app fields from
 * DigParams. The shared Gson instance writes null fields too, so every body carries the full set
 * of keys.
 */
package com.cydetec.common.dig;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.List;

class DigDataFactory {

    protected static Gson sGson = new GsonBuilder().serializeNulls().create();

    //上报前，最多合并200条数据，尽量在一次请求中发送更多的数据
    public static final int MAX_DATA_SIZE_ONCE = 200;

    /**
     * 按每组MAX_DATA_SIZE_ONCE条拆分数据，每组生成一条json
     */
    static String[] createData(List<DigPostItemData> dataList, final DigParams digParamsBuilder) {
        // Example: 450 items give 2 whole groups plus a remainder of 50, so 3 strings covering
        // [0,200), [200,400) and [400,450); 400 items give exactly 2, and an empty list gives an
        // empty array.
        int wholeIndex = dataList.size() / MAX_DATA_SIZE_ONCE;
        int remainder = dataList.size() % MAX_DATA_SIZE_ONCE;
        wholeIndex += (remainder != 0 ? 1 : 0);
        String[] allJsonData = new String[wholeIndex];
        try {
            //最后一次，把余下的数据都去除上去
            for (int i = 0; i < allJsonData.length; i++) {
                // Every group but the last takes a full 200; the last runs to the end of the list,
                // whatever size is left.
                if ((i + 1) < allJsonData.length) {
                    allJsonData[i] = createOneData(dataList.subList(i * MAX_DATA_SIZE_ONCE, (i + 1) * MAX_DATA_SIZE_ONCE), digParamsBuilder);
                } else {
                    allJsonData[i] = createOneData(dataList.subList(i * MAX_DATA_SIZE_ONCE, dataList.size()), digParamsBuilder);
                }
            }
        } catch (Throwable throwable) {
            //出错时停止，后续分组保持为空
        }
        return allJsonData;
    }

    public static String createOneData(List<DigPostItemData> dataList, final DigParams digParamsBuilder) {
        DigPostData postData = new DigPostData();
        for (DigPostItemData itemData : dataList) {
            // Gson serializes fields, not getters, so the getter's value is copied into the uicode
            // field first; this changes the caller's items.
            itemData.uicode = itemData.getUiCode();
        }
        postData.setList(dataList);
        postData.setUdid(digParamsBuilder.getUdid());
        postData.setUuid(digParamsBuilder.getUuid());
        postData.setFlavor(digParamsBuilder.getChannel());
        postData.setPkgName(digParamsBuilder.getPkgName());

        postData.device_uid = digParamsBuilder.device_uid;
        postData.lj_imei = digParamsBuilder.lj_imei;
        postData.lj_android_id = digParamsBuilder.lj_android_id;
        postData.lj_device_id_android = digParamsBuilder.lj_device_id_android;
        postData.mac_id = digParamsBuilder.mac_id;
        postData.duid = digParamsBuilder.duid;
        postData.ketoken = digParamsBuilder.ketoken;
        postData.oaid = digParamsBuilder.oaid;
        postData.lib = digParamsBuilder.lib;
        postData.manufacturer = digParamsBuilder.manufacturer;
        postData.model = digParamsBuilder.model;
        postData.os = digParamsBuilder.os;
        postData.os_version = digParamsBuilder.os_version;
        postData.screen_height = digParamsBuilder.screen_height;
        postData.screen_width = digParamsBuilder.screen_width;
        return sGson.toJson(postData);
    }
}
