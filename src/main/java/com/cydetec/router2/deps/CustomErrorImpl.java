/*
 * Forwards router error reports to CustomerError.upload, always under the module tag "RouterSdk".
 * The simpleUpload variants pass the detail and an optional throwable directly, and the variant
 * without a detail sends a fixed placeholder text instead. upload takes two reserved entries out
 * of the extra map before sending the rest.
 */
package com.cydetec.router2.deps;

import com.ke.non_fatal_error.error.CustomerError;
import com.cydetec.router2.i.IReporter;

import java.util.HashMap;

public class CustomErrorImpl implements IReporter {

    private static final String MODULE_TAG = "RouterSdk";

    private static final int SORT = 1;

    @Override
    public void simpleUpload(String key, String action, String info, String detail) {
        CustomerError.upload(MODULE_TAG, detail, key, action, info, (Throwable) null);
    }

    @Override
    public void simpleUpload(String key, String action, String info, String detail, Throwable throwable) {
        CustomerError.upload(MODULE_TAG, detail, key, action, info, throwable);
    }

    @Override
    public void simpleUpload(String key, String action, String info, Throwable throwable) {
        CustomerError.upload(MODULE_TAG, "info not set", key, action, info, throwable);
    }

    @Override
    public void upload(String key, String action, String detail, String info, HashMap<String, Object> disguisedMap) {
        try {
            String customStackTrace = null;
            Throwable throwable = null;
            if (disguisedMap != null) {
                // remove changes the caller's map. The "customStackTrace" and "throwable" entries
                // travel as separate arguments and are absent from the map that is sent. A value
                // of the wrong type throws ClassCastException, which the catch below prints.
                customStackTrace = (String) disguisedMap.remove("customStackTrace");
                throwable = (Throwable) disguisedMap.remove("throwable");
            }
            CustomerError.upload(MODULE_TAG, detail, key, action, info, disguisedMap, customStackTrace, throwable);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
