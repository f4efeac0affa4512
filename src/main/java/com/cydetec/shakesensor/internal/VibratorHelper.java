/*
 * Thin wrappers over the system Vibrator, either for a single timed buzz or for an on/off pattern.
 */
package com.cydetec.shakesensor.internal;

import android.app.Activity;
import android.content.Context;
import android.os.Vibrator;

public class VibratorHelper {
    /**
     *
     * @param milliseconds : 振动的时间
     */
    public static void Vibrate(Context context, long milliseconds) {
        Vibrator vib = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        vib.vibrate(milliseconds);
    }

    /**
     *
     * @param pattern : 是一个长度为偶数的数组，第一个元素表示等待多长时间，
     *                第二个元素表示震动多长时间。
     *
     * @param isRepeat : 是指是否要重复震动，如果是true，则重复，否则就只震动一次。
     */
    public static void Vibrate(Activity activity, long[] pattern, boolean isRepeat) {
        Vibrator vib = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
        // Index 1 makes the pattern loop from its second element, so the initial wait at index 0
        // is not replayed; -1 plays the pattern once.
        vib.vibrate(pattern, isRepeat ? 1 : -1);
    }
}
