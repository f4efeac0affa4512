/*
 * Persists a boolean first-start flag under the key "first_start" in the shared preferences. Its
 * serializer turns any stored text into false, creates true when asked for a fresh value, and
 * always saves the text "true" whatever item it is given.
 */
package com.cydetec.common.dig.sensors;

import android.content.SharedPreferences;

import java.util.concurrent.Future;

class MyPersistentFirstStart extends MyPersistentIdentity<Boolean> {

    MyPersistentFirstStart(Future<SharedPreferences> loadStoredPreferences) {
        super(loadStoredPreferences, "first_start", new MyPersistentSerializer<Boolean>() {
            @Override
            public Boolean load(String value) {
                // The stored text is ignored, so once anything has been saved for this key the
                // flag reads false.
                return false; //  之前是否存储过
            }

            @Override
            public String save(Boolean item) {
                return String.valueOf(true);
            }

            @Override
            public Boolean create() {
                return true; //  之前没有存储过，那么现在存一下
            }
        });
    }
}
