/*
 * Holds one page snapshot: a weak reference to an activity with its class name, a creation time in
 * milliseconds, and a map from each record's unique identifier to the custom parameter objects
 * gathered for it. setTo binds the activity and fills the map in one call, and the getters read
 * these back for TracksActivityStack.
 */
package com.cydetec.pagetracks.appstate;

import android.app.Activity;

import com.google.gson.JsonObject;
import com.cydetec.pagetracks.operator.TracksItemData;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TracksActivityFrame {
    /**
     * Weak so that a frame kept in history does not hold a finished activity in memory; once the
     * activity is collected, getActivity returns null.
     */
    private WeakReference<Activity> mActivityRef;
    /**
     * Kept as a string so the class name can still be read after the weak reference is cleared.
     */
    private String mActivityClass;
    int mState = 1;

    /**
     * Set when the frame is constructed, not when setTo runs.
     */
    private long timestamp = System.currentTimeMillis();
    private HashMap subInfo = new HashMap();

    // 按数据的唯一标识分组，将各条数据的自定义参数追加存入当前的frame中。
    /**
     * subInfo 类型  <UniqueIdentifier，List<CusParam>>
     */
    TracksActivityFrame setTo(List<TracksItemData> subRecords, Activity displayedAct){
        // With a null activity nothing is recorded and the frame is returned unchanged.
        if (displayedAct != null) {
            setActivity(displayedAct);
            for (TracksItemData record : subRecords) {
                // A new list is built from the stored one plus the new entry, so records A with p1
                // and then A with p2 leave A mapped to [p1, p2].
                List cusParams = new ArrayList();
                if (subInfo.get(record.getUniqueIdentifier()) != null) {
                    cusParams.addAll((List) subInfo.get(record.getUniqueIdentifier()));
                }
                cusParams.add(record.getCusParams());

                subInfo.put(record.getUniqueIdentifier(), cusParams);
            }
        }

        return this;
    }
    // 获取页面中的订阅信息。
    public HashMap<String, List<JsonObject>> getFrameInfo() {
        return subInfo;
    }

    public void setActivity(Activity activity) {
        if (activity != null) {
            mActivityRef = new WeakReference<Activity>(activity);
        } else {
            mActivityRef = null;
        }
        // A null activity gives a null class name as well as a null reference.
        mActivityClass = getClassName(activity);
    }

    public static String getClassName(Object inst) {
        return inst == null ? null : inst.getClass().getName();
    }

    String getActivityClass() {
        return mActivityClass;
    }

    public Activity getActivity() {
        return mActivityRef != null ? mActivityRef.get() : null;
    }

    public long getTimestamp() {
        return timestamp;
    }

}
