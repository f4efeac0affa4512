package com.cydetec.common.abtest;

import android.content.Context;
import android.text.TextUtils;

import com.cydetec.common.abtest.internal.NewAbBeans;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.ke.control.LJCloudConfigManager;
import com.ke.shadow.common.http.bean.SdkHttpParam;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The user's A/B experiments, read from the cloud config's feature "ABTest":
 * {"list": [{"subKey": ..., "subGroup": ..., "params": ...}]}.
 */
public class ABTestManager {

    public static final String FEATURE_KEY = "ABTest";

    private final Context context;
    private ABCallback listener;

    private ABTestManager(Context context) {
        this.context = context;
    }

    public static ABTestManager with(Context context) {
        return new ABTestManager(context);
    }

    public ABTestManager setListener(ABCallback listener) {
        this.listener = listener;
        return this;
    }

    /** The experiments the cloud config holds now (no request). */
    public List<NewAbBeans> getAllABTest() {
        try {
            return parse(LJCloudConfigManager.Companion.getMInstance().getConfigs(FEATURE_KEY));
        } catch (RuntimeException e) {
            return new ArrayList<>();
        }
    }

    /** With refresh, fetches the feature again and tells the listener what came back. */
    public void getAllABTest(boolean refresh) {
        if (!refresh) {
            deliver();
            return;
        }
        SdkHttpParam param = new SdkHttpParam();
        param.setList(Collections.singletonList(Collections.singletonMap(FEATURE_KEY, FEATURE_KEY)));
        LJCloudConfigManager.Companion.getMInstance().checkControl(param, this::deliver, context);
    }

    private void deliver() {
        if (listener == null) {
            return;
        }
        List<NewAbBeans> list;
        try {
            list = parse(LJCloudConfigManager.Companion.getMInstance().getConfigs(FEATURE_KEY));
        } catch (RuntimeException e) {
            listener.onError(e.getMessage());
            return;
        }
        listener.onABTestReceived(list);
    }

    private static List<NewAbBeans> parse(String json) {
        if (TextUtils.isEmpty(json)) {
            return new ArrayList<>();
        }
        JsonObject feature = new Gson().fromJson(json, JsonObject.class);
        if (feature == null || !feature.has("list")) {
            return new ArrayList<>();
        }
        return new ArrayList<>(Arrays.asList(new Gson().fromJson(feature.get("list"), NewAbBeans[].class)));
    }
}
