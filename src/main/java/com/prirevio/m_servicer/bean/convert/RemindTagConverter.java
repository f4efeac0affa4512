package com.prirevio.m_servicer.bean.convert;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.prirevio.m_servicer.bean.RemindTagsBean;

import java.lang.reflect.Type;
import java.util.Collections;
import java.util.List;

/**
 * Room type converter: an order's reminder tags (remindTagList) kept as one JSON text column.
 */
public class RemindTagConverter {

    Gson gson = new Gson();

    public List<RemindTagsBean> stringToSomeObjectList(String data) {
        if (data == null) {
            return Collections.emptyList();
        }
        Type type = new TypeToken<List<RemindTagsBean>>() {
        }.getType();
        return gson.fromJson(data, type);
    }

    public String someObjectListToString(List<RemindTagsBean> someObjects) {
        return gson.toJson(someObjects);
    }
}
