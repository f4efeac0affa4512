/*
 * Installs shake detection for the app. The builder collects listeners and options, and the
 * constructor publishes the listeners to static fields shared with DebugOptionActivity and
 * ShakeSensorEventListener, then registers an accelerometer listener in the main process only. It
 * also registers a foreground/background callback and, when a debug listener is set, an activity
 * tracker whose map DebugOptionActivity walks to finish open activities before a restart.
 * uninstall undoes only the sensor registration; the lifecycle callbacks stay registered.
 */
package com.cydetec.shakesensor;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Bundle;

import com.cydetec.shakesensor.internal.FrontBackLifeCycleCallback;
import com.cydetec.shakesensor.internal.SystemUtils;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

public class ShakeDetector {

    private SensorManager mManager;
    private Sensor mSensor;
    private ShakeSensorEventListener mShakeSensorEventListener;

    /**
     * Each key is the class name plus the identity hash code, so two instances of one activity
     * class get separate entries. The weak values do not keep activities alive.
     */
    static Map<String, WeakReference<Activity>> sActivityRefMap = new HashMap<>();
    static OnDebugEnvListener sDebugEnvListener; //ShakeDetector和DebugOptionActivity共享
    static OnShakeDirectionListener sShakeDirectionListener; //ShakeDetector和ShakeSensorEventListener共享

    private ShakeGrade mShakeGrade;
    private boolean mVibrateEnable;


    ShakeDetector(Builder builder) {
        // These are static assignments, so installing a second detector replaces the listeners for
        // every user of these fields.
        this.sDebugEnvListener = builder.mDebugEnvListener;
        this.sShakeDirectionListener = builder.mShakeDirectionListener;
        this.mShakeGrade = builder.mShakeGrade;
        this.mVibrateEnable = builder.mVibrateEnable;
        init(builder.mContext);
    }

    private void init(Context context) {
        // Switches to the application context so that callbacks can be registered on the
        // Application and the sensor listener holds no activity.
        if (!(context instanceof Application)) {
            context = context.getApplicationContext();
        }
        // In other processes the detector is returned but does nothing: mManager stays null and
        // uninstall has nothing to unregister.
        if (!SystemUtils.isMainProcess(context)) return;

        //注册前后台Callback
        registerFrontBackLifecycleCallback(context);

        //获取所有打开的Activity
        if (sDebugEnvListener != null) {
            // Tracking casts the context to Application, which holds after the switch above.
            registerActivityLifecycleCallbacks(context);
        }

        //获取系统传感器服务
        mManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        if (mManager == null) return;

        //设置摇动监听器
        mShakeSensorEventListener = new ShakeSensorEventListener(context);
        // A null grade is ignored there, which leaves the static count at its current value
        // (NORMAL unless set earlier).
        mShakeSensorEventListener.setShakeNum(mShakeGrade);
        mShakeSensorEventListener.setVibrateEnable(mVibrateEnable);

        //注册摇动监听器
        mSensor = mManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        // SENSOR_DELAY_NORMAL sets the event rate. onSensorChanged then filters the readings by
        // threshold and timing.
        mManager.registerListener(mShakeSensorEventListener, mSensor, SensorManager.SENSOR_DELAY_NORMAL);
    }

    public void uninstall() {
        //取消监听
        if (mManager != null) {
            mManager.unregisterListener(mShakeSensorEventListener, mSensor);
        }
    }


    private void registerActivityLifecycleCallbacks(Context context) {
        ((Application) context).registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                sActivityRefMap.put(activity.getClass().getName() + activity.hashCode(), new WeakReference<Activity>(activity));
            }

            @Override
            public void onActivityStarted(Activity activity) {

            }

            @Override
            public void onActivityResumed(Activity activity) {

            }

            @Override
            public void onActivityPaused(Activity activity) {

            }

            @Override
            public void onActivityStopped(Activity activity) {

            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                // Uses the same key as on create, so the entry is removed when its activity is
                // destroyed.
                sActivityRefMap.remove(activity.getClass().getName() + activity.hashCode());
            }
        });
    }

    //注册前后台Callback
    private void registerFrontBackLifecycleCallback(Context context) {
        if (context instanceof Application) {
            ((Application) context).registerActivityLifecycleCallbacks(FrontBackLifeCycleCallback.getInstance());
        }
    }

    //全参数构造
    public static class Builder {

        Context mContext;
        OnDebugEnvListener mDebugEnvListener;
        OnShakeDirectionListener mShakeDirectionListener;
        ShakeGrade mShakeGrade;
        boolean mVibrateEnable;


        public Builder(Context context) {
            this.mContext = context;
        }

        //构造Uri地址mock环境，集合
        public Builder setDebugEnvListener(OnDebugEnvListener debugEnvListener) {
            this.mDebugEnvListener = debugEnvListener;
            return this;
        }

        //监听方向Axis，选项
        public Builder setOnShakeDirectionListener(OnShakeDirectionListener listener) {
            this.mShakeDirectionListener = listener;
            return this;
        }

        //灵敏度，选项，默认正常
        public Builder setShakeGrade(ShakeGrade shakeGrade) {
            this.mShakeGrade = shakeGrade;
            return this;
        }

        //震动提示，选项
        public Builder setVibrateEnable(boolean vibrateEnable) {
            this.mVibrateEnable = vibrateEnable;
            return this;
        }

        public ShakeDetector install() {
            Objects.requireNonNull(mContext, "context must be not null");
            // At least one listener is required. With only a debug listener, a shake falls back to
            // DefaultShakeDirection, which opens DebugOptionActivity.
            if (mDebugEnvListener == null) {
                Objects.requireNonNull(mShakeDirectionListener, "you should choose at least one of setDebugEnvListener() or setOnShakeDirectionListener()");
            }
            return new ShakeDetector(this);
        }

    }
}
