// Stand-in for the Baidu map SDK (not served by Maven Central): only the members the IM location
// screen calls. It draws no map tiles; it keeps the map state the screen sets.
package com.baidu.mapapi;

import android.content.Context;

public class BMapManager {
    static Context sContext;

    /**
     * @throws IllegalStateException before SDKInitializer.initialize
     */
    public static Context getContext() {
        if (sContext == null) {
            throw new IllegalStateException("SDKInitializer.initialize not called");
        }
        return sContext;
    }
}
