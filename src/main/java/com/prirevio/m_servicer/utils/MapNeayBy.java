/*
 * Runs one Baidu Maps suggestion search for a keyword within a city and converts the results into
 * a SuggestionBean that it passes to the callback. Each search object is used for a single request
 * only. The callback fires only when a result with a non-null suggestion list arrives, so a
 * rejected request or an empty response produces no callback.
 */
package com.prirevio.m_servicer.utils;

import android.util.Log;

import com.baidu.mapapi.search.sug.OnGetSuggestionResultListener;
import com.baidu.mapapi.search.sug.SuggestionResult;
import com.baidu.mapapi.search.sug.SuggestionSearch;
import com.baidu.mapapi.search.sug.SuggestionSearchOption;
import com.prirevio.m_servicer.bean.SuggestionBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 附近
 */

public class MapNeayBy {
    private static final String TAG = "MapNeayBy";

    /**
     * 检索下拉
     */
    public static void suggest(String city, String suggestKeyWords, final SuggestCallBack listener) {
        // Falls back to Shanghai only when city is null; an empty string is used as given.
        String searchCity = "上海";
        if (city != null)
            searchCity = city;
        // A new SuggestionSearch is created on every call and is destroyed once its result arrives.
        final SuggestionSearch suggestionSearch = SuggestionSearch.newInstance();
        suggestionSearch.setOnGetSuggestionResultListener(new OnGetSuggestionResultListener() {
            @Override
            public void onGetSuggestionResult(SuggestionResult suggestionResult) {
                Log.d(TAG, "onGetSuggestionResult() called with: suggestionResult = [" + (suggestionResult != null ? suggestionResult.getAllSuggestions() : null) + "]");
                // Destroyed before the null checks, so the search object is released for every
                // result, including empty ones.
                suggestionSearch.destroy();
                if (suggestionResult == null || suggestionResult.getAllSuggestions() == null) {
                    return;
                }
                SuggestionBean suggestionBean = new SuggestionBean();
                List<SuggestionBean.SuggestionListBean> suggestionList = new ArrayList<>();
                for (SuggestionResult.SuggestionInfo suggestion : suggestionResult.getAllSuggestions()) {
                    // Skips entries without coordinates; requiring latitude > 0 also drops zero,
                    // negative and NaN latitudes.
                    if (suggestion == null || suggestion.pt == null || !(suggestion.pt.latitude > 0))
                        continue;
                    suggestionList.add(new SuggestionBean.SuggestionListBean(suggestion.getKey(), suggestion.getAddress(), suggestion.pt.latitude, suggestion.pt.longitude));
                }
                suggestionBean.setSuggestionList(suggestionList);
                // A null listener is allowed; the list is then built but nobody is notified.
                if (listener != null)
                    listener.onSuccess(suggestionBean);
            }
        });
        SuggestionSearchOption option = new SuggestionSearchOption();
        option.city(searchCity);
        option.keyword(suggestKeyWords);
        // citylimit(true) restricts the suggestions to searchCity.
        option.citylimit(true);
        // When requestSuggestion returns false, the object is destroyed here and the listener is
        // not called.
        if (!suggestionSearch.requestSuggestion(option))
            suggestionSearch.destroy();
    }

    public interface SuggestCallBack {
        void onSuccess(SuggestionBean response);
    }
}
