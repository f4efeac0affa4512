// Stand-in for the Baidu location SDK (not served by Maven Central): only the members the IM location
// screen calls. It reports the platform LocationManager's last known fix instead of Baidu positioning, and
// without a fix (or without the permission) an error location, as the SDK reports a failure: its
// coordinates are Double.MIN_VALUE (4.9E-324), which the app's callers check for.
package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    private final Context mContext;
    private final List<BDLocationListener> mListeners = new ArrayList<>();
    private LocationClientOption mOption;
    private boolean mStarted;

    public LocationClient(Context context) {
        mContext = context;
    }

    public void registerLocationListener(BDLocationListener listener) {
        mListeners.add(listener);
    }

    public void unRegisterLocationListener(BDLocationListener listener) {
        mListeners.remove(listener);
    }

    public void setLocOption(LocationClientOption option) {
        mOption = option;
    }

    /**
     * Delivers the freshest last known fix of the platform providers, else an error location.
     */
    public void start() {
        mStarted = true;
        Location best = null;
        try {
            LocationManager manager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
            for (String provider : manager.getProviders(true)) {
                Location location = manager.getLastKnownLocation(provider);
                if (location != null && (best == null || location.getTime() > best.getTime())) {
                    best = location;
                }
            }
        } catch (SecurityException e) {
            best = null;
        }
        BDLocation location = best == null ? new BDLocation(Double.MIN_VALUE, Double.MIN_VALUE, 0, null)
                : new BDLocation(best.getLatitude(), best.getLongitude(), best.getAccuracy(), null);
        for (BDLocationListener listener : new ArrayList<>(mListeners)) {
            listener.onReceiveLocation(location);
        }
    }

    public void stop() {
        mStarted = false;
    }
}
