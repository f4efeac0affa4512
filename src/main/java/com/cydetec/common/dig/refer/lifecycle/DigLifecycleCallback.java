/*
 * Tracks which activity page is on top and posts page-view events. As an activity callback it
 * reacts to create, start, resume and destroy, and it registers itself as a recursive fragment
 * callback on each live FragmentActivity so that fragment creation re-runs the same update.
 * updateUiCodeAndPostPVEvent resolves the uiCode and pid, records them in PageUICode's shared
 * state and posts a PvEvent. Activities annotated @Refer(ignore = true) are skipped by every
 * update except the intent parsing in onActivityCreated.
 */
package com.cydetec.common.dig.refer.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.cydetec.common.dig.analytics.annotations.Pid;
import com.cydetec.common.dig.analytics.dependency.AnalyticsPageInfo;
import com.cydetec.common.dig.analytics.utils.DigTools;
import com.cydetec.common.dig.refer.annotations.Refer;
import com.cydetec.common.dig.refer.event.PvEvent;
import com.cydetec.common.dig.refer.evtid.PvEvt;
import com.cydetec.common.dig.refer.page.PageClient;
import com.cydetec.common.dig.refer.page.PageUICode;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

// 生命周期的分发点，用以记录页面PV事件的触发以及分发各级页面点击声明周期
public class DigLifecycleCallback extends FragmentManager.FragmentLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {

    public DigLifecycleCallback() {
    }


    public void onNewIntent(Activity activity, Intent intent) {
        updateUiCodeAndPostPVEvent(activity, PvEvt.PV_ON_NEW_INTENT);
    }

    /**
     * Fragment callbacks are registered before any early return, so they are attached even when
     * the refMap parsing below exits.
     */
    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
        registerFragmentLifeCallback(activity);
        if (activity.getIntent() != null) {
            try {
                String json = activity.getIntent().getStringExtra("refMap");
                if (json == null) {
                    // With no refMap extra the method returns here, so no PV_ON_CREATE event is
                    // posted and isflag is left unchanged.
                    return;
                }
                // optString yields "" for a missing field, so key is required. ts is stored only
                // when evt is non-empty, and it may be "": {"key":"a","evt":"c"} gives {key=a,
                // ts=, evt=c}. Params are keyed by the activity's hashCode, and malformed JSON is
                // caught and printed below.
                JSONObject jsonObject = new JSONObject(json);
                String key = jsonObject.optString("key");
                String ts = jsonObject.optString("ts");
                String evt = jsonObject.optString("evt");
                Map<String, String> params = new HashMap<>();
                if (!TextUtils.isEmpty(key)) {
                    params.put("key", key);
                    if (!TextUtils.isEmpty(evt)) {
                        params.put("ts", ts);
                        params.put("evt", evt);
                    }
                    PageClient.setReferParams(activity.hashCode(), params);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // A non-null evt always takes the else branch of the update, which makes this activity the
        // top page.
        updateUiCodeAndPostPVEvent(activity, PvEvt.PV_ON_CREATE);
        // Cleared so that the next onActivityStarted applies the AnalyticsPageInfo page id.
        isflag = false;
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // Runs only on the first start after a create that reached the isflag reset. Later starts,
        // such as returning from background, skip it because isflag is set true below. An ignored
        // activity returns before that assignment, so the flag stays false.
        if (!isflag) {
            if (ignore(activity)) {
                return;
            }
            if (activity instanceof AnalyticsPageInfo) {
                String digUICode = ((AnalyticsPageInfo) activity).getAnalyticsPageId();
                if (!TextUtils.isEmpty(digUICode)) {
                    PageUICode.setTopUICode(digUICode);
                }
            }
        }
        isflag = true;

    }

    @Override
    public void onActivityResumed(Activity activity) {
        // A null evt lets the update post a repeat view when this same activity and uiCode are
        // already on top.
        updateUiCodeAndPostPVEvent(activity, null);
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }


    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
    }


    @Override
    public void onActivityDestroyed(Activity activity) {
        if (ignore(activity)) {
            return;
        }
        String digUICode = getUICode(activity);
        if (TextUtils.isEmpty(digUICode)) {
            return;
        }
        // Records the destroyed page's uiCode in PageUICode.
        PageUICode.setDestoryUICode(digUICode);
    }

    // 获取uiCode
    private String getUICode(Activity activity) {
        // The simple-name fallback is "" for an anonymous activity class, so callers can still get
        // an empty code and return early.
        if (activity == null) {
            return "";
        }
        String digUICode = DigTools.getUiCode(activity);
        if (!TextUtils.isEmpty(digUICode)) {
            return digUICode;
        }
        return activity.getClass().getSimpleName();
    }

    private String getPid(Activity activity) {
        if (activity == null) {
            return "";
        }
        Class<?> cls = activity.getClass();
        if (cls.isAnnotationPresent(Pid.class)) {
            Pid annotation = cls.getAnnotation(Pid.class);
            String pid = annotation.value();
            if (!TextUtils.isEmpty(pid)) {
                return pid;
            }
        }

        return "pid_default"; //如果没有则返回默认值
    }

    private boolean ignore(Activity activity) {
        if (activity == null) {
            return true;
        }
        Class<?> cls = activity.getClass();
        if (cls.isAnnotationPresent(Refer.class)) {
            Refer refer = cls.getAnnotation(Refer.class);
            return refer.ignore();
        }
        return false;
    }

    /**
     * This static flag is shared by every instance and is written from onActivityCreated and
     * onActivityStarted.
     */
    public static boolean isflag;

    //设置uiCode
    public void notifyPageShown(Activity activity) {
        // Unlike the update method, this always makes the activity the top page and posts
        // PV_ON_CREATE, with no same-page check.
        if (ignore(activity)) {
            return;
        }
        String digUICode = getUICode(activity);
        if (TextUtils.isEmpty(digUICode)) {
            return;
        }
        PageUICode.setTopUICode(digUICode);
        PageUICode.setPid(getPid(activity));
        PageUICode.setTopUICode(digUICode);
        PageUICode.setTopActivityHashCode(activity.hashCode());
        PvEvent pvEvent = new PvEvent(getPid(activity), PvEvt.PV_ON_CREATE);
        pvEvent.post();

    }

    public void updateUiCodeAndPostPVEvent(Activity activity, String evt) {
        if (ignore(activity)) {
            return;
        }
        String digUICode = getUICode(activity);
        if (TextUtils.isEmpty(digUICode)) {
            return;
        }
        PageUICode.setPid(getPid(activity));
        String currentUICode = PageUICode.getDigUICode();
        int topActivityHashCode = PageUICode.getTopActivityHashCode();
        // Same uiCode, null evt and same activity hash mean the page is already on top. For
        // example, resuming activity A recorded as "home" posts PvEvent(pid, null) here, while
        // resuming B after A takes the else branch.
        if (currentUICode != null && currentUICode.equals(digUICode) && evt == null && topActivityHashCode == activity.hashCode()) {
            PvEvent pvEvent = new PvEvent(getPid(activity), evt);
            pvEvent.post();
        } else {
            PageUICode.setTopUICode(digUICode);
            PageUICode.setTopActivityHashCode(activity.hashCode());
            PvEvent pvEvent = new PvEvent(getPid(activity), PvEvt.PV_ON_CREATE);
            pvEvent.post();

        }

    }

    private void registerFragmentLifeCallback(Activity activity) {
        // Only live activities get fragment callbacks, and the true flag also covers nested child
        // fragments.
        if (!activity.isDestroyed()&&!activity.isFinishing()) {
            if (activity instanceof FragmentActivity) {
                FragmentManager fragmentManager = ((FragmentActivity) activity).getSupportFragmentManager();
                if (fragmentManager == null || fragmentManager.isDestroyed()) {
                    return;
                }
                fragmentManager.registerFragmentLifecycleCallbacks(this, true);
            }
        }
    }


    @Override
    public void onFragmentCreated(FragmentManager fm, Fragment f, Bundle savedInstanceState) {
        super.onFragmentCreated(fm, f, savedInstanceState);
        // f.getActivity() may be null, and ignore treats that as skipped.
        updateUiCodeAndPostPVEvent(f.getActivity(), null);
        // 更新activity uicode
    }

    @Override
    public void onFragmentResumed(FragmentManager fm, Fragment f) {
        super.onFragmentResumed(fm, f);
    }

    @Override
    public void onFragmentDestroyed(FragmentManager fm, Fragment f) {
        super.onFragmentDestroyed(fm, f);
    }


    @Override
    public void onFragmentAttached(FragmentManager fm, Fragment f, Context context) {
        super.onFragmentAttached(fm, f, context);
    }

}
