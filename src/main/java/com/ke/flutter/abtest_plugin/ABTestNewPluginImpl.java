/*
 * Converts AB test results from ABTestManager into subKey-to-value maps for the Flutter plugin.
 * getFlags reads the tests the manager already holds, while getCurrentABTest asks again with
 * getAllABTest(true) and answers through a callback. Both paths end in transferToMap.
 */
package com.ke.flutter.abtest_plugin;

import android.content.Context;
import android.text.TextUtils;

import com.cydetec.common.abtest.ABCallback;
import com.cydetec.common.abtest.ABTestManager;
import com.cydetec.common.abtest.internal.APIService;
import com.cydetec.common.abtest.internal.NewAbBeans;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 新的相关接口实现类
 */
public class ABTestNewPluginImpl {

    /**
     * Silences deprecation warnings raised inside this method.
     */
    @SuppressWarnings("deprecation")
    static Map<String, String> getFlags(Context context) {
        List<NewAbBeans> allABTest = ABTestManager.with(context).getAllABTest();
        return transferToMap(allABTest);
    }

    /**
     * 重新发送一次请求来获取最新的 abtest 信息
     * @param context Context
     * @param callback 结果回调
     */
    static void getCurrentABTest(Context context, final CurrentABTestCallback callback) {
        // Answers with an empty map before the AB service has initialized or when the
        // request fails.
        if (APIService.hasSuccessInit()) {
            // setListener must come before getAllABTest(true), so that the reply to this request
            // reaches this listener.
            ABTestManager.with(context)
                    .setListener(new ABCallback() {
                        @Override
                        public void onABTestReceived(List<NewAbBeans> list) {
                            if (callback != null) {
                                callback.onSuccess(transferToMap(list));
                            }
                        }

                        @Override
                        public void onError(String errorMsg) {
                            if (callback != null) {
                                callback.onSuccess(new HashMap<String, String>());
                            }
                        }
                    }).getAllABTest(true);
        } else if (callback != null) {
            callback.onSuccess(new HashMap<String, String>());
        }
    }

    /**
     * Null or empty lists and null items add no entries. Each value is params when it is
     * non-empty, else subGroup: params "" and subGroup "B" give "B". A repeated subKey keeps the
     * value of the last item.
     */
    private static Map<String, String> transferToMap(List<NewAbBeans> list) {
        Map<String, String> result = new HashMap<>();
        if (list == null || list.isEmpty()) {
            return result;
        }
        for(NewAbBeans item: list) {
            if (item == null) {
                continue;
            }
            String value = !TextUtils.isEmpty(item.params) ? item.params : item.subGroup;
            result.put(item.subKey, value);
        }
        return result;
    }
}
