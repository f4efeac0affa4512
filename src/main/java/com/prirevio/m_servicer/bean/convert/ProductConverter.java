package com.prirevio.m_servicer.bean.convert;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Collections;
import java.util.List;

/**
 * Room type converter: a list of texts (remarkDescList, productNameList) kept as one JSON text column.
 */
public class ProductConverter {

    Gson gson = new Gson();

    public List<String> stringToSomeObjectList(String data) {
        if (data == null) {
            return Collections.emptyList();
        }
        Type type = new TypeToken<List<String>>() {
        }.getType();
        return gson.fromJson(data, type);
    }

    public String someObjectListToString(List<String> someObjects) {
        return gson.toJson(someObjects);
    }
}
