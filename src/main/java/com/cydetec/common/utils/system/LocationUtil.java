/*
 * Returns a device location throttled to one lookup every 30 minutes, kept in static fields. A
 * passive last-known fix younger than two hours is returned at once. Otherwise a single coarse,
 * low-power update is requested on the main looper, and the current cached value is returned
 * straight away. When that update arrives later, it replaces the cache for the next call.
 */
package com.cydetec.common.utils.system;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.util.Log;

import androidx.core.app.ActivityCompat;

public class LocationUtil {

    private LocationUtil() {
        throw new IllegalStateException("No instance");
    }

    private static final String TAG = LocationUtil.class.getSimpleName();
    /**
     * 2 * 3600 * 1000 = 7,200,000 ms; a passive fix older than this triggers a fresh request.
     */
    private static final int TIME_REQUEST_LOCATION = 2 * 3600 * 1000; //last2h
    /**
     * 30 * 60 * 1000 = 1,800,000 ms between lookups, unless no location is cached, in which case
     * every call looks again.
     */
    private static final int TIME_INTERVAL_GET_LOCATION = 30 * 60 * 1000;
    private static Location sLastLocation;
    private static long sLastGetLocationTime;
    private static LocationListener sPendingListener;

    public static Location getLocation(Context ctx) {
        // Inside the 30-minute window with a cached location, the cached value is returned without
        // touching the LocationManager.
        if (System.currentTimeMillis() - sLastGetLocationTime > TIME_INTERVAL_GET_LOCATION || sLastLocation == null) {
            Log.d(TAG, "get location");
            // The timestamp is set before the permission check, but a failed call leaves
            // sLastLocation null, so the next call retries anyway.
            sLastGetLocationTime = System.currentTimeMillis();
            if (ActivityCompat.checkSelfPermission(ctx, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                    ActivityCompat.checkSelfPermission(ctx, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                Log.i(TAG, "has no permission to get location");

                return null;
            }

            LocationManager locationManager = (LocationManager) ctx.getSystemService(Context.LOCATION_SERVICE);

            if (locationManager == null) {
                Log.i(TAG, "location manager is null");

                return null;
            }

            // The cache is overwritten even when the passive fix is null or older than two hours;
            // that value is what the method returns while the new request is pending.
            sLastLocation = locationManager.getLastKnownLocation(LocationManager.PASSIVE_PROVIDER);
            if (sLastLocation != null &&
                    (System.currentTimeMillis() - sLastLocation.getTime() < TIME_REQUEST_LOCATION)) {

                return sLastLocation;
            }

            Criteria criteria2 = new Criteria();
            criteria2.setAccuracy(Criteria.ACCURACY_COARSE);    //low precision
            criteria2.setAltitudeRequired(false);
            criteria2.setBearingRequired(false);
            criteria2.setCostAllowed(true);
            criteria2.setHorizontalAccuracy(Criteria.NO_REQUIREMENT);
            criteria2.setPowerRequirement(Criteria.POWER_LOW);      //low energy
            criteria2.setSpeedRequired(false);

            // The previous request is cancelled first, so at most one listener waits at a time and
            // a late reply from an old request cannot overwrite a newer one.
            if (sPendingListener != null) {
                locationManager.removeUpdates(sPendingListener);
            }
            sPendingListener = new LocationListener() {
                @Override
                public void onLocationChanged(Location location) {
                    sLastLocation = location;
                }

                @Override
                public void onStatusChanged(String provider, int status, Bundle extras) {

                }

                @Override
                public void onProviderEnabled(String provider) {

                }

                @Override
                public void onProviderDisabled(String provider) {

                }
            };
            // The update is delivered asynchronously on the main thread; this call's return value
            // does not include it.
            locationManager.requestSingleUpdate(criteria2, sPendingListener, Looper.getMainLooper());
        }

        return sLastLocation;
    }

}
