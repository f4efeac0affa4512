// Stand-in for the Baidu map search SDK (not served by Maven Central): only the members m_servicer's
// MapNeayBy (place suggestions for a keyword) calls. A search asks the platform android.location.Geocoder.
package com.baidu.mapapi.search.sug;

import android.location.Address;
import android.location.Geocoder;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.cydetec.common.utils.ContextHolder;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class SuggestionSearch {
    private static final int MAX_RESULTS = 10;
    private OnGetSuggestionResultListener mListener;

    public static SuggestionSearch newInstance() {
        return new SuggestionSearch();
    }

    public void setOnGetSuggestionResultListener(OnGetSuggestionResultListener listener) {
        mListener = listener;
    }

    /**
     * Looks the keyword up (within the city when citylimit is set) off the main thread; the listener
     * gets the result on the main thread, with no suggestions when the platform geocoder knows none.
     */
    public boolean requestSuggestion(final SuggestionSearchOption option) {
        if (option == null || option.mKeyword == null) {
            return false;
        }
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            List<SuggestionResult.SuggestionInfo> infos = null;
            try {
                String query = option.mCityLimit && option.mCity != null ? option.mCity + option.mKeyword : option.mKeyword;
                List<Address> list = new Geocoder(ContextHolder.appContext(), Locale.getDefault())
                        .getFromLocationName(query, MAX_RESULTS);
                if (list != null && !list.isEmpty()) {
                    infos = new ArrayList<>();
                    for (Address a : list) {
                        StringBuilder sb = new StringBuilder();
                        for (int i = 0; i <= a.getMaxAddressLineIndex(); i++) {
                            sb.append(a.getAddressLine(i));
                        }
                        String key = a.getFeatureName() != null ? a.getFeatureName() : option.mKeyword;
                        LatLng pt = a.hasLatitude() && a.hasLongitude() ? new LatLng(a.getLatitude(), a.getLongitude()) : null;
                        infos.add(new SuggestionResult.SuggestionInfo(key, sb.toString(), option.mCity, pt));
                    }
                }
            } catch (Exception ignored) {
            }
            final SuggestionResult result = new SuggestionResult(infos);
            main.post(() -> {
                if (mListener != null) {
                    mListener.onGetSuggestionResult(result);
                }
            });
        }).start();
        return true;
    }

    public void destroy() {
        mListener = null;
    }
}
