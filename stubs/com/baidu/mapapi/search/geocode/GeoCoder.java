// Stand-in for the Baidu map search SDK (not served by Maven Central): only the members FlutterBasePlugin
// (getEXIF) calls. A reverse geocode asks the platform android.location.Geocoder instead of Baidu search.
package com.baidu.mapapi.search.geocode;

import android.location.Address;
import android.location.Geocoder;
import android.os.Handler;
import android.os.Looper;

import com.cydetec.common.utils.ContextHolder;

import java.util.List;
import java.util.Locale;

public class GeoCoder {
    private OnGetGeoCoderResultListener mListener;

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        mListener = listener;
    }

    /**
     * Looks the option's point up off the main thread; the listener gets the result on the main
     * thread, with a null address when the platform geocoder knows none.
     */
    public boolean reverseGeoCode(final ReverseGeoCodeOption option) {
        if (option == null || option.mLocation == null) {
            return false;
        }
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            String address = null;
            try {
                List<Address> list = new Geocoder(ContextHolder.appContext(), Locale.getDefault())
                        .getFromLocation(option.mLocation.latitude, option.mLocation.longitude, 1);
                if (list != null && !list.isEmpty()) {
                    Address a = list.get(0);
                    StringBuilder sb = new StringBuilder();
                    for (int i = 0; i <= a.getMaxAddressLineIndex(); i++) {
                        sb.append(a.getAddressLine(i));
                    }
                    address = sb.toString();
                }
            } catch (Exception ignored) {
            }
            final ReverseGeoCodeResult result = new ReverseGeoCodeResult(option.mLocation, address);
            main.post(() -> {
                if (mListener != null) {
                    mListener.onGetReverseGeoCodeResult(result);
                }
            });
        }).start();
        return true;
    }

    public void destroy() {
        mListener = null;
    }
}
