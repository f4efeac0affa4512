package com.cydetec.common.dig.sensors;

import android.content.SharedPreferences;

import java.util.concurrent.Future;

/**
 * The id of the logged-in user; none until login.
 */
class MyPersistentLoginId extends MyPersistentIdentity<String> {

    MyPersistentLoginId(Future<SharedPreferences> loadStoredPreferences) {
        super(loadStoredPreferences, "events_login_id", new MyPersistentSerializer<String>() {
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
