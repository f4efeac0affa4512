/*
 * Keeps a stack of activity frames in step with activity lifecycle events and app foreground or
 * background changes, and forwards page and activity enter or leave events to a dispatcher
 * callback supplied from outside. Lifecycle events enter through onActivityLifecycleEvent, update
 * the stack, then branch by state into enter, leave, stop and destroy handling; app start and stop
 * come from Monitor, with which the constructor registers this object. The getters read stack
 * positions 0, 1 and 2 as current, previous and the one before. Most reporting does nothing until
 * setAnalyticsEventDispatcherCallBack has set a callback.
 */
package com.cydetec.common.dig.analytics;

import android.app.Activity;
import android.text.TextUtils;

import com.cydetec.common.dig.analytics.bean.ActivityStateBean;
import com.cydetec.common.dig.analytics.dependency.AnalyticsEventDispatcherCallBack;
import com.cydetec.common.dig.analytics.dependency.AppStartStopCallback;
import com.cydetec.common.dig.analytics.utils.DigTools;
import com.cydetec.common.dig.analytics.utils.LJAnalyticsLog;
import com.cydetec.common.dig.refer.annotations.DigRefer;

/**
 * Track user interactions with an application to keep track of Activity
 * lifecycle and Application start or stop.
 */
public class AnalyticsStateManager implements AppStartStopCallback {

    /**
     * Start and stop go to onAppStartStopEvent, enter and leave to the enter-leave events; both
     * pairs use "1" and "0".
     */
    public static final String ACTION_START = "1";
    public static final String ACTION_STOP = "0";
    public static final String ACTION_ENTER = "1";
    public static final String ACTION_LEAVE = "0";
    /**
     * One stack shared by every getter and handler; position 0 is treated as the current activity.
     */
    private final AnalyticsStateStack mStateStack = new AnalyticsStateStack();
    private static class InstanceHolder {
        static AnalyticsStateManager sInstance = new AnalyticsStateManager();
    }

    public static AnalyticsStateManager getInstance() {
        return InstanceHolder.sInstance;
    }

    public AnalyticsStateManager() {
        /*
         * 注册APP状态变化的接口
         * 需要在 初始化 实例化 AnalyticsStateManager 之后 , APP 进行前后台，前后台切换的时候才能通知到监听者。
         */
        Monitor.getInstance().registerCallback(this);
    }

    private static final String TAG = "ActivityStateManager";

    /**
     * Frame 0 supplies pid, title, UI code, class and params, frame 1 only the previous UI code
     * and class; both frames are read without a null check, so the stack must return a frame for
     * each position.
     */
    public ActivityStateBean getActivityState() {
        ActivityStateStackFrame currentBean = mStateStack.getStateInfoBean(0);
        ActivityStateStackFrame previousBean = mStateStack.getStateInfoBean(1);
        return new ActivityStateBean(Monitor.getInstance().getAppState(),
                currentBean.mPid,
                currentBean.mPageTitle,
                currentBean.mUiCode,
                previousBean.mUiCode,
                currentBean.getActivityClass(),
                previousBean.getActivityClass(),
                currentBean.mBasePageParams);
    }

    public String getCurrentUiCode() {
        return mStateStack.getUiCode(0);
    }

    public String getPreviousUiCode() {
        return mStateStack.getUiCode(1);
    }

    public String getCurrentActivityClass() {
        return mStateStack.getActivityClass(0);
    }

    public String getPreviousActivityClass() {
        return mStateStack.getActivityClass(1);
    }

    public Activity getCurrentActivity() {
        return mStateStack.getActivity(0);
    }

    public Activity getPreviousActivity() {
        return mStateStack.getActivity(1);
    }
    public Activity getActivityByActivityId(String activityId) {
        return mStateStack.getActivityByActivityId(activityId);
    }
    public int getCurrentActivityState() {
        return mStateStack.getActivityState(0);
    }

    public int getPreviousActivityState() {
        return mStateStack.getActivityState(1);
    }
    /**
     * 获取所有 Activity 的上一个
     */
    public String getFromUicode() {
        // When position 0 of the UI-code record holds no activity, one slot is skipped and
        // position 2 is read instead of 1.
        if(mStateStack.getActivityByUicode(0) != null){
            return mStateStack.getActivityUiCode(1);
        }else{
            return mStateStack.getActivityUiCode(2);
        }
    }

    /**
     * 获取所有 Activity 的上一个
     */
    public String getFromActivityClass() {
        // Same position choice as getFromUicode.
        if(mStateStack.getActivityByUicode(0) != null){
            return mStateStack.getActivityClassByUicode(1);
        }else{
            return mStateStack.getActivityClassByUicode(2);
        }
    }

    /**
     * 获取所有 Activity 的上一个
     */
    public Activity getFromActivity() {
        // Same position choice as getFromUicode.
        if(mStateStack.getActivityByUicode(0) != null){
            return mStateStack.getActivityByUicode(1);
        }else{
            return mStateStack.getActivityByUicode(2);
        }
    }

    /**
     * 获取页面元素 Uicode
     */
    public String getPreviousActivityUiCode() {
        // Reads position 1 directly, without the empty-slot check that getFromUicode makes.
        return mStateStack.getFromUiCode(1);
    }

    /**
     * 获取页面元素 Activity
     */
    public String getPreviousActivityClassByUicode() {
        return mStateStack.getFromActivityClass(1);
    }

    /**
     * 获取页面元素 Activity
     */
    public Activity getPreviousActivityByUicode() {
        return mStateStack.getFromActivity(1);
    }
    /**
     * Compares by identity against the live activities of frames 0, 1 and 2, in that order; the
     * matched frame's successor fills the previous fields, except for frame 2, whose previous
     * fields are null. Returns null when none matches; a null argument matches the first frame
     * whose activity is gone.
     */
    public ActivityStateBean getActivityState(Activity activity) {
        boolean isCurrent = false;
        boolean isPrevious = false;
        boolean isOut = false;
        ActivityStateStackFrame currentBean = mStateStack.getStateInfoBean(0);
        ActivityStateStackFrame previousBean = mStateStack.getStateInfoBean(1);
        ActivityStateStackFrame outBean = mStateStack.getStateInfoBean(2);
        isCurrent = (activity == currentBean.getActivity());
        isPrevious = (activity == previousBean.getActivity());
        isOut =  (activity == outBean.getActivity());
        if (isCurrent) {
            return new ActivityStateBean(Monitor.getInstance().getAppState(),
                    currentBean.mPid,
                    currentBean.mPageTitle,
                    currentBean.mUiCode,
                    previousBean.mUiCode,
                    currentBean.getActivityClass(),
                    previousBean.getActivityClass(),
                    currentBean.mBasePageParams);
        } else if (isPrevious) {
            return new ActivityStateBean(Monitor.getInstance().getAppState(),
                    previousBean.mPid,
                    previousBean.mPageTitle,
                    previousBean.mUiCode,
                    outBean.mUiCode,
                    previousBean.getActivityClass(),
                    outBean.getActivityClass(),
                    previousBean.mBasePageParams);
        } else if (isOut) {
            return new ActivityStateBean(Monitor.getInstance().getAppState(),
                    outBean.mPid,
                    outBean.mPageTitle,
                    outBean.mUiCode,
                    null,
                    outBean.getActivityClass(),
                    null,
                    outBean.mBasePageParams);
        }
        return null;
    }

    /**
     * Acts only when the activity is frame 0's live activity and its UI code from DigTools differs
     * from the frame's; it also returns early when no callback is set.
     */
    public void notifyPageShown(Activity activity) {
        ActivityStateStackFrame currentFrame = mStateStack.getStateInfoBean(0);
        boolean isCurrentActivity = (activity == currentFrame.getActivity());
        String uiCode = DigTools.getUiCode(activity);
        if (isCurrentActivity) {
            if (TextUtils.equals(uiCode, currentFrame.mUiCode)) {
                // already shown
                if (LJAnalyticsLog.LOG) {
                    LJAnalyticsLog.i(TAG, "notifyPageShown: already shown. activity: %s, uiCode: %s", DigTools.getClassName(activity), uiCode);
                }
                return;
            }
            if (LJAnalyticsLog.LOG) {
                LJAnalyticsLog.i(TAG, "notifyPageShown: activity: %s", DigTools.getSimpleClassName(activity)+";lastUiCode:"+currentFrame.mUiCode+";newUiCode:"+uiCode);
            }
            if (mCallBack == null) {
                LJAnalyticsLog.i(TAG, "AnalyticsEventDispatcherCallBack can not null");
                return;
            }
            // Single-page activities, and multi-page ones not in state 4, keep their frame and
            // only get the notifyPageShown callback below.
            if (currentFrame.mIsMultiPageActivity) {
                // Only a resumed multi-page activity switches its page: leave the old one, then enter the new one
                if (currentFrame.mState == 4) {
                    mCallBack.onPageEnterLeaveEvent(activity, ACTION_LEAVE);
                    String pid = DigTools.getPid(activity);
                    // The frame's own state is reused, so the rewritten frame stays resumed.
                    int state = currentFrame.mState;
                    mStateStack.updateCurrentActivity(activity, state, uiCode, pid);
                    mStateStack.setCurrentActivityByUicode(activity, state, uiCode, pid);
                    mCallBack.onPageEnterLeaveEvent(activity, ACTION_ENTER);
                } else {
                    if (LJAnalyticsLog.LOG) {
                        LJAnalyticsLog.w(TAG, "notifyPageShown: support only when activity in resumed state. activity: %s, uiCode: %s", DigTools.getSimpleClassName(activity), uiCode);
                    }
                }
            }

            mCallBack.notifyPageShown(activity);
            dump();
        }
    }

    public void onActivityLifecycleEvent(Activity activity, int state) {
        if (LJAnalyticsLog.LOG) {
            LJAnalyticsLog.d(TAG, "onActivityLifecycleEvent: %s, %s", DigTools.getSimpleClassName(activity), ActivityStateStackFrame.getStateDesc(state));
        }
        if (ignore(activity)) {
            return;
        }
        mStateStack.updateActivityState(activity, state);
        // State 3 enters the activity; 4 enters only when no live current activity exists and
        // always reports entry; 5 reports leave and clears frame 0; 6 tells Monitor; 7 tells the
        // callback if set; 2 only records the state.
        switch (state) {
            case 3:
                onEnterActivity(activity, state);
                break;
            case 5:
                onLeaveActivity(activity);
                break;
            case 6:
                Monitor.getInstance().onActivityStopped(activity);
                break;
            case 4:
                onResume(activity);
                break;
            case 7:
                if (mCallBack != null) {
                    mCallBack.onActivityDestroyed(activity);
                }
                break;
        }
        // Repeated after the switch so the state is recorded again on frames the enter or leave
        // handling has just rewritten.
        mStateStack.updateActivityState(activity, state);

        dump();
        // Separator after each resume splits the debug log into sections.
        if (state == 4) {
            LJAnalyticsLog.d(TAG, "===============");
        }
    }
    /**
     * App start is reported before the stack steps back one frame.
     */
    @Override
    public void onAppStart() {
        if (mCallBack != null) {
            mCallBack.onAppStartStopEvent(ACTION_START);
        }
        mStateStack.goBackOneFrame();
    }

    @Override
    public void onAppStop() {
        if (mCallBack != null) {
            mCallBack.onAppStartStopEvent(ACTION_STOP);

        }
    }

    private void reportEnterActivity(Activity activity) {
        if (mCallBack != null) {
            if (DigTools.isMultiPageActivity(activity)) {
                mCallBack.onPageEnterLeaveEvent(activity, ACTION_ENTER);
            } else {
                mCallBack.onActivityEnterLeaveEvent(activity, ACTION_ENTER);
            }
        }
    }

    /**
     * Covers an activity paused and resumed again without a start event: the pause cleared frame
     * 0, so the stack is set here before entry is reported.
     */
    private void onResume(Activity activity) {
        //当前未存在入栈顶元素，增加PV点
        Activity current = getCurrentActivity();
        boolean tempIsCurrentActivity = current != null;
        if (!tempIsCurrentActivity) {
            onEnterActivity(activity, 4);
        }
        reportEnterActivity(activity);
    }

    /**
     * Both records are written only when a callback is set; any throwable is swallowed, so a
     * failure after the first write leaves the second record unchanged.
     */
    public void onEnterActivity(Activity activity, int eventCode) {
     try{
         if (mCallBack != null) {
             Monitor.getInstance().onActivityStarted(activity);
             mStateStack.setCurrentActivity(activity, eventCode, DigTools.getUiCode(activity), DigTools.getPid(activity));
             mStateStack.setCurrentActivityByUicode(activity, eventCode, DigTools.getUiCode(activity), DigTools.getPid(activity));
         }
     }catch (Throwable ex){
         /**
          * 需要捕获异常
          */
     }
    }

    /**
     * Multi-page activities get beforeActivityLeave and then a page leave; others get an activity
     * leave. Frame 0 is then cleared to state 1 with no activity even without a callback, and the
     * UI-code record is updated with this activity and null codes.
     */
    private void onLeaveActivity(Activity activity) {
        if (mCallBack != null) {
            if (DigTools.isMultiPageActivity(activity)) {
                mCallBack.beforeActivityLeave(activity);
                mCallBack.onPageEnterLeaveEvent(activity, ACTION_LEAVE);
            } else {
                mCallBack.onActivityEnterLeaveEvent(activity, ACTION_LEAVE);
            }
        }
        mStateStack.updateCurrentActivity(null, 1, null, null);
        mStateStack.updateCurrentActivityByUicode(activity, 1, null, null);
    }

    /**
     * Skips null activities and classes annotated with DigRefer whose ignore() returns true.
     */
    private boolean ignore(Activity activity) {
        if (activity == null)
            return true;
        Class<?> cls =  activity.getClass();
        if (cls.isAnnotationPresent(DigRefer.class)) {
            DigRefer refer = cls.getAnnotation(DigRefer.class);
            return refer.ignore();
        }
        return false;
    }



    private void dump() {
        if (LJAnalyticsLog.LOG) {
            LJAnalyticsLog.d(TAG, "" + mStateStack);
        }
    }





    /**
     * Until this is set, enter reporting and stack entry are skipped, but a pause still clears
     * frame 0.
     */
    private AnalyticsEventDispatcherCallBack mCallBack;
    public void setAnalyticsEventDispatcherCallBack(AnalyticsEventDispatcherCallBack callBack) {
        mCallBack = callBack;
    }






}
