package com.cydetec.common.dig.sensors;

import android.content.SharedPreferences;

import java.util.concurrent.Future;

/**
 * The date of the first launch ("yyyy-MM-dd"); none until MySensorsDataAPI stores it.
 */
class MyPersistentFirstDay extends MyPersistentIdentity<String> {

    MyPersistentFirstDay(Future<SharedPreferences> loadStoredPreferences) {
        super(loadStoredPreferences, "first_day", new MyPersistentSerializer<String>() {
            @Override
            public String load(String value) {
                return value;
            }

            @Override
            public String save(String item) {
                return item;
            }

            @Override
            public String create() {
                return null;
            }
        });
    }
}
