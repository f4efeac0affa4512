/*
 * Turns the screen off while audio plays and something is near the proximity sensor, and back on
 * when it moves away, by holding a proximity screen-off wake lock. The constructor looks up the
 * sensor and power services. register() starts sensor callbacks, and unRegister() stops them and
 * releases any held lock. setAudioPlaying sets the flag that onSensorChanged reads to choose
 * between turning the screen off and on.
 */
package com.cydetec.sdk.chatui.component.voip.ui;

import android.app.Activity;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.PowerManager;

import com.cydetec.common.log.Logg;

public class CallAudioController implements SensorEventListener {

    private static final String TAG = "CallAudioController";

    private SensorManager mSensorManager = null;
    private Sensor mProximiny = null;

    private PowerManager mLocalPowerManager = null;
    private PowerManager.WakeLock mLocalWakeLock = null;

    private boolean isAudioPlaying = false;
    private boolean hasRegistered = false;
    /**
     * Set true by setScreenOff and false by setScreenOn, so callers can tell whether a dark screen
     * was requested here.
     */
    private boolean isCasedByWakeLock = false;

    public boolean isHasRegistered() {
        return hasRegistered;
    }

    public CallAudioController(Activity activity) {
        init(activity);
    }

    private void init(Activity activity) {
        mSensorManager = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
        mProximiny = mSensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
        mLocalPowerManager = (PowerManager) activity.getSystemService(Context.POWER_SERVICE);
    }

    public void register() {
        hasRegistered = true;
        if (mSensorManager != null) {
            mSensorManager.registerListener(this, mProximiny, SensorManager.SENSOR_DELAY_NORMAL);
        }
    }

    public void unRegister() {
        hasRegistered = false;
        if (mSensorManager != null) {
            mSensorManager.unregisterListener(this);
        }
        // Releases any held wake lock so the screen does not stay off once callbacks have stopped.
        setScreenOn();
    }

    public void setAudioPlaying(boolean audioPlaying) {
        isAudioPlaying = audioPlaying;
    }

    public void destroy() {
        if (mSensorManager != null) {
            if (mLocalWakeLock != null)
                mLocalWakeLock.release();
            // Clearing the reference makes a later setScreenOff create a new lock.
            mLocalWakeLock = null;
        }
    }


    @Override
    public void onSensorChanged(SensorEvent sensorEvent) {
        Logg.i(TAG, "isPlaying:" + isAudioPlaying);
        float[] value = sensorEvent.values;
        // Only proximity readings are handled, and values[0] is the distance. A reading below the
        // sensor's maximum range counts as near, so with a range of 5, a reading of 0 is near and
        // a reading of 5 is far.
        if (value != null && sensorEvent.sensor.getType() == Sensor.TYPE_PROXIMITY) {
            if (isAudioPlaying) {
                //播放时，距离近则息屏，距离远则亮屏
                if (value[0] < sensorEvent.sensor.getMaximumRange()) {
                    // The null check keeps repeated near readings from acquiring the lock again
                    // while it is already held.
                    if (mLocalWakeLock == null) setScreenOff();
                } else {
                    setScreenOn();
                }
            } else {
                //未播放时，距离远则亮屏
                if (value[0] >= sensorEvent.sensor.getMaximumRange()) {
                    // When not playing, a near reading changes nothing, so a lock taken during
                    // playback stays until the object moves away.
                    setScreenOn();
                }
            }
        }
    }

    private void setScreenOff() {
        isCasedByWakeLock = true;
        if (mLocalWakeLock == null) {
            mLocalWakeLock = mLocalPowerManager.newWakeLock(PowerManager.PROXIMITY_SCREEN_OFF_WAKE_LOCK, TAG);
        }
        if (mLocalWakeLock != null) {
            mLocalWakeLock.acquire();
        }
    }

    private void setScreenOn() {
        isCasedByWakeLock = false;
        if (mLocalWakeLock != null) {
            // With reference counting off, one release() frees the lock however many times
            // acquire() was called.
            mLocalWakeLock.setReferenceCounted(false);
            mLocalWakeLock.release();
            mLocalWakeLock = null;
        }
    }

    public boolean isCasedByWakeLock() {
        return isCasedByWakeLock;
    }

    /**
     * Accuracy changes are ignored, because only distance readings drive the screen state.
     */
    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
