/*
 * Tracks recent activities for analytics in three structures. The first is a fixed three-slot
 * history in which slot 0 holds the current frame, filled by the plain update calls. The second is
 * a parallel three-slot array fed by the uiCode calls. The third is a synchronized list created
 * with limit 100, kept newest first and trimmed back when a known activity comes round again. A
 * single temporary frame takes records that lack a uiCode or an activity. When all three history
 * slots reach state 1, AnalyticsStateManager is told through onEnterActivity.
 */
package com.cydetec.common.dig.analytics;

import android.app.Activity;
import android.text.TextUtils;

import com.cydetec.common.dig.analytics.utils.DigTools;
import com.cydetec.common.dig.analytics.utils.LJAnalyticsLog;
import com.cydetec.common.dig.refer.page.LimitSizeLinkedList;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

class AnalyticsStateStack {

  /**
   * Slot i holds the frame for Pos value i; the elements are never replaced after the constructor,
   * and every change goes through setTo on the existing objects, so a frame returned by
   * getStateInfoBean stays tied to its slot.
   */
  private final ActivityStateStackFrame[] mStateBeans = new ActivityStateStackFrame[3];
  /**
   * Single-element array holding the fallback frame that setTempActivity writes.
   */
  private final ActivityStateStackFrame[] tempStateBean = new ActivityStateStackFrame[1];
  /**
   *  使用uicode 为key
   */
  private final ActivityStateStackFrame[] mStateBeansByUicode = new ActivityStateStackFrame[3];

  /**
   *  使用uiCode为key
   */
  private List<ActivityStateStackFrame> frameList = Collections.synchronizedList(new LimitSizeLinkedList<ActivityStateStackFrame>(100));

  /**
   * Every slot is filled here so the getters can dereference any Pos without a null check.
   */
  AnalyticsStateStack() {
    // 初始化（和pos对应）
    for (int i = 0; i < mStateBeans.length; i++) {
      mStateBeans[i] = new ActivityStateStackFrame();
    }
    for (int i = 0; i < mStateBeansByUicode.length; i++) {
      mStateBeansByUicode[i] = new ActivityStateStackFrame();
    }
    tempStateBean[0] = new ActivityStateStackFrame();
  }

  /**
   * With SOURCE retention the annotation is dropped at compile time, so nothing checks pos at run
   * time; a value outside 0..2 makes the array getters throw ArrayIndexOutOfBoundsException.
   */
  @Retention(RetentionPolicy.SOURCE)
  public @interface Pos {
    int CURRENT = 0;
    int PREVIOUS = 1;
    int PREVIOUS_2 = 2;
  }

  String getUiCode(@Pos int pos) {
    return mStateBeans[pos].mUiCode;
  }

  String getActivityClass(@Pos int pos) {
    return mStateBeans[pos].getActivityClass();
  }

  Activity getActivity(@Pos int pos) {
    return mStateBeans[pos].getActivity();
  }

  int getActivityState(@Pos int pos) {
    return mStateBeans[pos].mState;
  }

  ActivityStateStackFrame getStateInfoBean(@Pos int pos) {
    return mStateBeans[pos];
  }

  ActivityStateStackFrame getTempStateInfoBean() {
    return tempStateBean[0];
  }

  String getActivityUiCode(@Pos int pos) {
    return mStateBeansByUicode[pos].mUiCode;
  }

  String getActivityClassByUicode(@Pos int pos) {
    return mStateBeansByUicode[pos].getActivityClass();
  }

  Activity getActivityByUicode(@Pos int pos) {
    return mStateBeansByUicode[pos].getActivity();
  }

  int getActivityStateByUicode(@Pos int pos) {
    return mStateBeansByUicode[pos].mState;
  }

  String getFromUiCode(@Pos int pos) {
    // With fewer than two frames there is no page to come from, so null is returned; a pos at or
    // beyond the list size also yields null.
    if (frameList.isEmpty() || frameList.size() <= 1 || pos >= frameList.size()) {
      return null;
    }
    return frameList.get(pos).mUiCode;
  }

  /**
   * Same bounds rule as getFromUiCode; pos counts from the head of frameList, so CURRENT is the
   * newest frame and PREVIOUS the one pushed before it.
   */
  String getFromActivityClass(@Pos int pos) {
    if (frameList.isEmpty() || frameList.size() <= 1 || pos >= frameList.size()) {
      return null;
    }
    return frameList.get(pos).getActivityClass();
  }

  Activity getFromActivity(@Pos int pos) {
    if (frameList.isEmpty() || frameList.size() <= 1 || pos >= frameList.size()) {
      return null;
    }
    return frameList.get(pos).getActivity();
  }

  /**
   * The loop runs from the top slot down so each slot copies its lower neighbour before that
   * neighbour is overwritten: with three slots it does 2←1, then 1←0, after which
   * setCurrentActivity refills slot 0 and the old PREVIOUS_2 contents are gone.
   */
  void updateCurrentActivity(Activity activity, int state, String uicode, String pid) {
    for (int j = mStateBeans.length - 2; j >= 0; j--) {
      mStateBeans[j + 1].setTo(mStateBeans[j]);
    }
    setCurrentActivity(activity, state, uicode, pid);
  }

  /**
   * Writes slot CURRENT only, without shifting the history.
   */
  void setCurrentActivity(Activity activity, int state, String uicode, String pid) {
    mStateBeans[Pos.CURRENT].setTo(activity, state, uicode, pid, DigTools.isMultiPageActivity(activity));
  }

  //以事件存储
  void updateCurrentActivityByUicode(Activity activity, int state, String uicode, String pid) {
    for (int j = mStateBeansByUicode.length - 2; j >= 0; j--) {
      mStateBeansByUicode[j + 1].setTo(mStateBeansByUicode[j]);
    }
    // Null is stored as the activity here; the activity argument is used only to compute the
    // multi-page flag.
    mStateBeansByUicode[Pos.CURRENT].setTo(null, state, uicode, pid, DigTools.isMultiPageActivity(activity));
  }

  //以uicode存储
  void setCurrentActivityByUicode(Activity activity, int state, String uicode, String pid) {
    if (uicode == null || activity == null) {
      // 无 uiCode 或 activity 时只记录到临时帧
      setTempActivity(activity, state, uicode, pid);
      return;
    }
    push(activity, uicode, pid);// 出栈入栈
    // Unlike updateCurrentActivityByUicode, this overwrites CURRENT in place without shifting the
    // PREVIOUS slots.
    mStateBeansByUicode[Pos.CURRENT].setTo(activity, state, uicode, pid, DigTools.isMultiPageActivity(activity));
  }

  void setTempActivity(Activity activity, int state, String uicode, String pid) {
    tempStateBean[0].setTo(activity, state, uicode, pid, DigTools.isMultiPageActivity(activity));
  }

  /**
   * Searches frameList from the head for the same activity instance; on a hit the frames in front
   * of it are dropped and the match, which keeps its stored uiCode and pid, becomes the head.
   * Example: [C, B, A] with push(B) finds index 1, clears C and leaves [B, A]; push(D) then adds a
   * new frame at index 0, giving [D, B, A].
   */
  void push(Activity activity, String uicode, String pid) {
    if (!frameList.isEmpty()) {
      int index = -1;
      int size = frameList.size();
      for (ActivityStateStackFrame bean : frameList) {
        if (bean.getActivity() == activity) {
          index = frameList.indexOf(bean);
          break;
        }
      }
      if (index >= 0) {
        // The newer frames in front of the match are removed in place, so the list stays the
        // synchronized wrapper.
        frameList.subList(0, index).clear();
        return;
      }
    }
    ActivityStateStackFrame bean = new ActivityStateStackFrame();
    frameList.add(0, bean.setTo(activity, uicode, pid, DigTools.isMultiPageActivity(activity)));
  }

  /**
   * Every slot holding this same activity instance gets the new state, but the count then covers
   * all three slots, not only the matches. Example: states [1, 1, 0] with the PREVIOUS_2 activity
   * set to 1 gives a count of 3, so onEnterActivity is called; any slot not at 1 blocks the call.
   */
  void updateActivityState(Activity activity, int state) {
    int enterCount = 0;
    for (ActivityStateStackFrame stateBean : mStateBeans) {
      if (stateBean.getActivity() == activity) {
        stateBean.mState = state;
      }
      if (stateBean.mState == 1) {
        enterCount++;
      }
    }

    if (enterCount == mStateBeans.length) {
      AnalyticsStateManager.getInstance().onEnterActivity(activity, state);
    }
  }

  /**
   * Compares activity.toString() ignoring case and searches only the three history slots, not
   * frameList; a null or empty id returns null.
   */
  public Activity getActivityByActivityId(String activityId) {
    if (TextUtils.isEmpty(activityId)) {
      return null;
    }
    for (ActivityStateStackFrame stateBean : mStateBeans) {
      Activity activity = stateBean.getActivity();
      if (activity != null && activityId.equalsIgnoreCase(activity.toString())) {
        return stateBean.getActivity();
      }
    }
    return null;
  }

  /**
   * Refreshes uiCode and pid from DigTools on every slot holding this activity instance; an empty
   * new value leaves the stored one in place, so a frame is never blanked here.
   */
  void updateActivityStateStackBeans(Activity activity) {
    for (ActivityStateStackFrame stateBean : mStateBeans) {
      if (stateBean.getActivity() == activity) {
        String uiCode = DigTools.getUiCode(activity);
        String pid = DigTools.getPid(activity);
        // The LOG check keeps the message string from being built when logging is off.
        if (LJAnalyticsLog.LOG) {
          LJAnalyticsLog.i("",
                  "updateActivityStateStackBeans: activity: %s", DigTools.getSimpleClassName(activity)
                   + ";stateBean.mUiCode:" + stateBean.mUiCode + ";newUiCode:" + uiCode
                           + ";stateBean.mPid:" + stateBean.mPid + ";newPid:" + pid);
        }
        if (!TextUtils.isEmpty(uiCode)) {
          stateBean.mUiCode = uiCode;
        }
        if (!TextUtils.isEmpty(pid)) {
          stateBean.mPid = pid;
        }
      }
    }
  }

  /**
   * Same refresh as above, for every slot whose activity is non-null.
   */
  void updateActivityStateStackBeans() {
    for (ActivityStateStackFrame stateBean : mStateBeans) {
      Activity activity = stateBean.getActivity();
      if (activity != null) {
        String uiCode = DigTools.getUiCode(activity);
        if (!TextUtils.isEmpty(uiCode)) {
          stateBean.mUiCode = uiCode;
        }

        String pid = DigTools.getPid(activity);
        if (!TextUtils.isEmpty(pid)) {
          stateBean.mPid = pid;
        }
      }
    }
  }

  /**
   * Shifts toward CURRENT in ascending order so each slot reads its upper neighbour before that
   * neighbour is overwritten; [C, B, A] becomes [B, A, cleared].
   */
  void goBackOneFrame() {
    // 所有 bean 往前移一级
    for (int i = 0; i < mStateBeans.length - 1; i++) {
      mStateBeans[i].setTo(mStateBeans[i + 1]);
    }
    // 最后一级 bean 清空
    mStateBeans[mStateBeans.length - 1].setTo(null);
  }

  @Override
  public String toString() {
    return "AnalyticsStateStack{"
        + "mStateBeans=" + Arrays.toString(mStateBeans)
        + '}';
  }
}
