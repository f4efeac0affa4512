/*
 * Keeps two histories of page frames, each built with a size argument of 50 and with the newest
 * frame at index 0. frameList records every setCurrentActivity call in order. frameStack works as
 * a back stack: returning to an activity already in it trims the frames above it instead of adding
 * a new one. updateCurrentActivityInfo replaces the top of both lists with frames filled from
 * records. The getters read index 0 (current) or index 1 (previous or before) of either list and
 * fall back to null or an empty map; every method catches exceptions and prints them.
 */
package com.cydetec.pagetracks.appstate;

import android.app.Activity;

import com.google.gson.JsonObject;
import com.cydetec.pagetracks.operator.TracksItemData;
import com.cydetec.pagetracks.utils.LimitSizeLinkedList;

import java.util.HashMap;
import java.util.List;

public class TracksActivityStack {

    /**
     * setCurrentActivity inserts here at index 0 on every call, even for an activity that is
     * already present.
     */
    private List<TracksActivityFrame> frameList = new LimitSizeLinkedList<>(50);
    /**
     * Through push, each activity instance appears here at most once, because a match trims the
     * list instead of adding a frame.
     */
    private List<TracksActivityFrame> frameStack = new LimitSizeLinkedList<>(50);

    public void setCurrentActivity(Activity activity, int state) {
        try {
            // The same new frame goes to both push and frameList, so when push adds it the two
            // lists share it; when push trims instead, the frame in frameList never gets an
            // activity.
            TracksActivityFrame frame = new TracksActivityFrame();
            push(activity, frame);
            frameList.add(0, frame);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void updateCurrentActivityInfo(List<TracksItemData> subRecord, Activity displayedAct) {
        try {
            // Two separate frames are filled from the same records, so after this call the tops of
            // the two lists are different objects.
            TracksActivityFrame frame1 = new TracksActivityFrame();
            TracksActivityFrame frame2 = new TracksActivityFrame();
            if (frameList.size() > 0) {
                frameList.set(0, frame1.setTo(subRecord, displayedAct));
                frameStack.set(0, frame2.setTo(subRecord, displayedAct));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void push(Activity activity, TracksActivityFrame frame) {
        try {
            if (!frameStack.isEmpty()) {
                int index = -1;
                // Compares by reference, so only the same activity instance matches, not another
                // instance of the same class.
                for (TracksActivityFrame stackFrame : frameStack) {
                    if (stackFrame.getActivity() == activity) {
                        // getIndex searches again using equals, which TracksActivityFrame does not
                        // override, so it finds the same position; for example, with stack [C, B,
                        // A], push(A) gets index 2 and leaves [A].
                        index = getIndex(this.frameStack, stackFrame);
                        break;
                    }
                }
                if (index >= 0) {
                    // On a match, the frames in front of it (index 0 up to the match) are dropped
                    // and the matched frame becomes the top. No new frame is added and the
                    // caller's frame gets no activity. The frames are removed from frameStack
                    // in place.
                    frameStack.subList(0, index).clear();
                    return;
                }
            }
            // No match was found, so the caller's frame is bound to the activity and becomes the
            // new top.
            frame.setActivity(activity);
            frameStack.add(0, frame);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the first position whose element equals obj, or -1; a null element met before a
     * match throws NullPointerException.
     */
    public static <T> int getIndex(List<T> list, T obj) {
        T cmpObj;
        for (int i = 0; i < list.size(); i++) {
            cmpObj = list.get(i);
            if (cmpObj.equals(obj)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * The map returned is the one held by the frame, not a copy, so any change the caller makes
     * shows in the frame.
     */
    public HashMap<String, List<JsonObject>> getPreviousActivityCusParams() {
        try {
            // Index 1 is the previous frame, so the size must be above 1.
            if (this.frameList != null && this.frameList.size() > 1) {
                return this.frameList.get(1).getFrameInfo();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // A new empty map is returned on every miss, so callers never get null here.
        return new HashMap<>();
    }

    public HashMap<String, List<JsonObject>> getCurrentActivityCusParams() {
        try {
            if (this.frameList != null && !this.frameList.isEmpty())
                return this.frameList.get(0).getFrameInfo();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new HashMap<>();
    }

    public Activity getPreviousActivity() {
        try {
            if (this.frameList != null && this.frameList.size() > 1) {
                return this.frameList.get(1).getActivity();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public Activity getCurrentActivity() {
        try {
            if (this.frameList != null && !this.frameList.isEmpty()) {
                return this.frameList.get(0).getActivity();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns the live list, so a caller that modifies it changes this history.
     */
    public List<TracksActivityFrame> getFrameList() {
        return frameList;
    }

    public HashMap<String, List<JsonObject>> getBeforeActivityCusParams() {
        try {
            // The same size rule applies here: the "before" entry needs at least two frames.
            if (this.frameStack != null && this.frameStack.size() > 1) {
                return this.frameStack.get(1).getFrameInfo();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return new HashMap<>();
    }

    public HashMap<String, List<JsonObject>> getCurrentStackActivityCusParams() {
        try {
            if (this.frameStack != null && !this.frameStack.isEmpty()) {
                return this.frameStack.get(0).getFrameInfo();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new HashMap<>();
    }

    /**
     * Reads frameStack, so after a return to an earlier page this is the page below it on the back
     * stack, while getPreviousActivity gives whichever page frameList recorded just before.
     */
    public Activity getBeforeActivity() {
        try {
            if (this.frameStack != null && this.frameStack.size() > 1) {
                return this.frameStack.get(1).getActivity();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public Activity getCurrentStackActivity() {
        try {
            if (this.frameStack != null && !this.frameStack.isEmpty()) {
                return this.frameStack.get(0).getActivity();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public List<TracksActivityFrame> getFrameStack() {
        return frameStack;
    }

}
