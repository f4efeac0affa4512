/*
 * Builds one debug log line for a frame transition: the constructor seeds the action text, from
 * and to append each frame's toString in call order, and dump writes the finished text to the
 * analytics log at debug level.
 */
package com.cydetec.common.dig.analytics;

import com.cydetec.common.dig.analytics.utils.LJAnalyticsLog;

class ActivityStateDebugger {
    private static final String TAG = "ActivityStateDebugger";
    private StringBuilder mBuilder;

    ActivityStateDebugger(String action) {
        mBuilder = new StringBuilder(action);
    }

    ActivityStateDebugger from(ActivityStateStackFrame frame) {
        mBuilder.append(": from ").append(frame.toString());
        return this;
    }
    ActivityStateDebugger to(ActivityStateStackFrame frame) {
        mBuilder.append(" to ").append(frame.toString());
        return this;
    }

    void dump() {
        LJAnalyticsLog.d(TAG, mBuilder.toString());
    }
}
