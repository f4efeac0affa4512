/*
 * Switches voice-message playback between loudspeaker and earpiece by reading the proximity
 * sensor. register() listens for wired and Bluetooth headset broadcasts that keep isWiredHeadsetOn
 * current, and setAudioPlaying starts or stops proximity readings around playback. While audio
 * plays without a headset, a near reading acquires a proximity screen-off wake lock, routes audio
 * to the earpiece and raises the volume. A far reading, unregistering the sensor, or destroy()
 * undoes this and restores the saved volume. The chosen route is also published through
 * AudioMsgHelper.sIsEarpieceMode.
 */
package com.cydetec.sdk.chatui.conv.chat.media;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.os.Build;
import android.os.PowerManager;

import com.cydetec.common.log.Logg;
import com.cydetec.sdk.chatui.conv.chat.event.ChatAdapterNotifyEvent;
import com.cydetec.sdk.chatui.conv.chat.main.adapter.listitem.AudioMsgHelper;
import com.cydetec.sdk.im.event.IMEventBus;

public class ChatAudioController implements SensorEventListener {

    private static final String BRAND_SAMSUNG = "samsung";
    protected BroadcastReceiver mHeadsetReceiver;
    private Activity mContext;
    private AudioManager mAudioManager = null;
    private SensorManager mSensorManager = null;
    private Sensor mProximiny = null;
    private boolean hasRegisterSensor = false;
    /**
     * Starts true so that calling unRegister before register skips unregisterReceiver.
     */
    private boolean isUnRegistered = true;
    private PowerManager mLocalPowerManager = null;
    private PowerManager.WakeLock mLocalWakeLock = null;
    private boolean isAudioPlaying = false;

    /**
     * Set by both wired-plug and Bluetooth-headset broadcasts, so the most recent broadcast of
     * either kind decides its value.
     */
    private boolean isWiredHeadsetOn = false;
    /**
     * False only while the controller has switched to the earpiece and turned the screen off;
     * every branch that restores the speaker sets it back to true.
     */
    private boolean isScreenOn = true;
    private final static String TAG = "ChatAudioController";
    /**
     * True from setScreenOff until the next setScreenOn, and read by callers through
     * isCasedByWakeLock().
     */
    private boolean isCasedByWakeLock = false;
    /**
     * -1 means no volume is saved. Otherwise it holds the music volume from before the first
     * earpiece switch, so that switching back to the speaker can restore it.
     */
    private int mSavedMusicVolume = -1;

    public ChatAudioController(Activity context) {
        init(context);
    }

    private void init(Activity context) {
        this.mContext = context;
        this.mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        this.mSensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        this.mProximiny = this.mSensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
        this.mLocalPowerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
    }

    /**
     * Each call creates and registers a new receiver, so it should be paired with a single
     * unRegister.
     */
    public void register(){
        Logg.i(TAG, "register");
        this.mHeadsetReceiver = new HeadsetReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_HEADSET_PLUG);
        intentFilter.addAction(android.bluetooth.BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED);
        mContext.registerReceiver(mHeadsetReceiver, intentFilter);
        isUnRegistered = false;
    }

    /**
     * Guarded by hasRegisterSensor, so repeated calls during playback add only one listener.
     */
    private void registerSensor(){
        Logg.i(TAG, "registerSensor = " + hasRegisterSensor);
        if (hasRegisterSensor) {
            Logg.i(TAG, "registerSensor repeat");
            return;
        }

        if (mSensorManager != null) {
            mSensorManager.registerListener(this, mProximiny, SensorManager.SENSOR_DELAY_NORMAL);
            hasRegisterSensor = true;
        }
    }

    /**
     * Besides stopping sensor updates, this undoes any earpiece switch and always releases the
     * wake lock through setScreenOn, even when the sensor was never registered.
     */
    private void unregisterSensor() {
        Logg.i(TAG, "unregisterSensor = " + hasRegisterSensor);
        if (!hasRegisterSensor) {
            Logg.i(TAG, "unregisterSensor repeat");
            return;
        }

        if (mSensorManager != null) {
            mSensorManager.unregisterListener(this);
            hasRegisterSensor = false;
        }

        // If a near reading left audio on the earpiece, the speaker and the saved volume come back
        // here, so the next playback does not start on the earpiece.
        if (!isScreenOn) {
            isScreenOn = true;
            setSpeakerphoneOn(true);
        }
        setScreenOn();
    }

    public void unRegister(){
        Logg.i(TAG, "unRegister = " + isUnRegistered);
        if (!isUnRegistered) {
            mContext.unregisterReceiver(mHeadsetReceiver);
            isUnRegistered = true;
        }

        unregisterSensor();
    }

    /**
     * @param isPlaying
     * @param needUnregisterSensor    停止播放的时候，需要这个地方快速回调
     */
    public void setAudioPlaying(boolean isPlaying, boolean needUnregisterSensor){
        // Playing registers the sensor. Stopping with needUnregisterSensor false leaves it
        // registered, and onSensorChanged then treats the player as idle and only restores the
        // speaker on a far reading.
        Logg.i(TAG, "setAudioPlaying = " + isPlaying + ";unregisterSen = " + needUnregisterSensor);
        isAudioPlaying = isPlaying;
        if (isPlaying) {
            registerSensor();
        } else {
            if (needUnregisterSensor) {
                unregisterSensor();
            }
        }
    }

    public void destroy(){
        Logg.i(TAG, "destroy");
        unRegister();

        // The wake lock is dropped here even though unRegister already released it through
        // setScreenOn; after that call it is normally already null.
        if (mSensorManager != null) {
            if (mLocalWakeLock != null) {
                mLocalWakeLock.release();
            }
            mLocalWakeLock = null;
        }
    }

    /**
     * The earpiece flag is set before the AudioManager calls, so it changes even if they throw.
     * Example: music volume 5 of 15. Earpiece mode saves 5 and sets 15, and speaker mode restores
     * 5 and resets the saved value to -1. Because the volume is saved only when nothing is stored,
     * a second earpiece switch does not overwrite 5 with 15.
     */
    private void setSpeakerphoneOn(boolean on) {
        Logg.i(TAG, "setSpeakerphoneOn:" + on);
        AudioMsgHelper.sIsEarpieceMode = !on;
        try {
            mAudioManager.setSpeakerphoneOn(on);
            if (on) {
                mAudioManager.setMode(AudioManager.MODE_NORMAL);
                if (mSavedMusicVolume >= 0) {
                    mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, mSavedMusicVolume, 0);
                    mSavedMusicVolume = -1;
                }
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    mAudioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
                    if (mSavedMusicVolume < 0) {
                        mSavedMusicVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                    }
                    mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC), 0);
                } else {
                    // Before Honeycomb the voice-call stream is raised instead, and no volume is
                    // saved, so the later speaker switch has nothing to restore.
                    mAudioManager.setMode(AudioManager.MODE_IN_CALL);
                    mAudioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL, mAudioManager.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL), 0);
                }
            }

        } catch (Exception e) {
            // Routing failures are only logged, so the sensor state flags still change as if the
            // switch had succeeded.
            Logg.e(TAG, "setSpeakerphoneOn exception:" + e.getMessage());
        }
    }

    @Override
    public void onSensorChanged(SensorEvent sensorevent) {

        // There are three cases. With a headset, or with nothing playing, only a far reading acts,
        // and it restores the speaker. During playback without a headset, a near reading switches
        // to the earpiece. Otherwise a far reading switches back.
        Logg.i(TAG, "isWiredHeadsetOn:" + isWiredHeadsetOn + "; isPlaying:" + isAudioPlaying);
        float[] values = sensorevent.values;
        // The null check guards against reading values[0] from an empty event.
        if (null != values && sensorevent.sensor.getType() == Sensor.TYPE_PROXIMITY) {
            if (isWiredHeadsetOn || !isAudioPlaying) {
                // A reading at the sensor's maximum range means nothing is near it; the isScreenOn
                // check keeps repeated far readings from releasing the lock and resetting audio again.
                if (values[0] >= sensorevent.sensor.getMaximumRange() && !isScreenOn) {
                    isScreenOn = true;
                    setScreenOn();
                    setSpeakerphoneOn(true);
                }
            } else if (values[0] < sensorevent.sensor.getMaximumRange()) {
                // A held wake lock means the screen-off switch already happened, so a second lock
                // is not acquired.
                if (mLocalWakeLock == null) {
                    if (!isScreenOn) {
                        return;
                    }
                    isScreenOn = false;
                    setSpeakerphoneOn(false);
                    setScreenOff();
                    // The chat list is notified only when AudioMsgHelper allows the current
                    // playback to be stopped temporarily.
                    if(AudioMsgHelper.canStopPlayTemporary()) {
                        IMEventBus.get().post(new ChatAdapterNotifyEvent());
                    }
                }
            } else if (!isScreenOn) {
                isScreenOn = true;
                setScreenOn();
                setSpeakerphoneOn(true);
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int i) {
    }

    /**
     * PROXIMITY_SCREEN_OFF_WAKE_LOCK lets the system turn the screen off while something is near
     * the sensor. It is acquired without a timeout and held until setScreenOn or destroy.
     */
    private void setScreenOff() {
        isCasedByWakeLock = true;
        if (mLocalWakeLock == null) {
            mLocalWakeLock = mLocalPowerManager.newWakeLock(PowerManager.PROXIMITY_SCREEN_OFF_WAKE_LOCK, "ChatAudioController");
        }

        if (mLocalWakeLock != null) {
                mLocalWakeLock.acquire();

        }
    }

    private void setScreenOn() {
        isCasedByWakeLock = false;
        if (mLocalWakeLock != null) {
            // With reference counting off, a single release frees the lock however many times it
            // was acquired.
            mLocalWakeLock.setReferenceCounted(false);
            mLocalWakeLock.release();
            mLocalWakeLock = null;
        }
    }

    public boolean isCasedByWakeLock() {
        Logg.i(TAG, "isCasedByWakeLock() = " + isCasedByWakeLock);
        return isCasedByWakeLock;
    }

    class HeadsetReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            switch (action) {
                case android.bluetooth.BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED:
                    BluetoothAdapter mAdapter = BluetoothAdapter.getDefaultAdapter();
                    // This checks the adapter's current headset profile state rather than the
                    // intent extras. States such as connecting leave the flag unchanged.
                    if (mAdapter.getProfileConnectionState(BluetoothProfile.HEADSET) == BluetoothProfile.STATE_DISCONNECTED) {
                        isWiredHeadsetOn = false;
                    } else if (BluetoothProfile.STATE_CONNECTED == mAdapter.getProfileConnectionState(BluetoothProfile.HEADSET)) {
                        isWiredHeadsetOn = true;
                    }
                    break;
                case Intent.ACTION_HEADSET_PLUG:
                    // A missing extra defaults to 0 and counts as unplugged, and values other than
                    // 0 or 1 are ignored.
                    int state = intent.getIntExtra("state", 0);
                    if (state == 1) {
                        isWiredHeadsetOn = true;
                    } else if (state == 0) {
                        isWiredHeadsetOn = false;
                    }
                    break;
                default:
                    break;
            }
        }
    }

}
