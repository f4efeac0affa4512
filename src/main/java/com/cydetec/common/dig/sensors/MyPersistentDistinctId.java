package com.cydetec.common.dig.sensors;

import android.content.SharedPreferences;

import java.util.UUID;
import java.util.concurrent.Future;

/**
 * The anonymous id of this installation: a random UUID, made on first use.
 */
class MyPersistentDistinctId extends MyPersistentIdentity<String> {

    MyPersistentDistinctId(Future<SharedPreferences> loadStoredPreferences) {
        super(loadStoredPreferences, "events_distinct_id", new MyPersistentSerializer<String>() {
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
                return UUID.randomUUID().toString();
            }
        });
    }
}
