package com.prirevio.m_servicer.bean.convert;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.prirevio.m_servicer.bean.SkillTagListBean;

import java.lang.reflect.Type;
import java.util.Collections;
import java.util.List;

/**
 * Room type converter: an order's skill tags (skillTagList) kept as one JSON text column.
 */
public class SkillTagConverter {

    Gson gson = new Gson();

    public List<SkillTagListBean> stringToSomeObjectList(String data) {
        if (data == null) {
            return Collections.emptyList();
        }
        Type type = new TypeToken<List<SkillTagListBean>>() {
        }.getType();
        return gson.fromJson(data, type);
    }

    public String someObjectListToString(List<SkillTagListBean> someObjects) {
        return gson.toJson(someObjects);
    }
}
