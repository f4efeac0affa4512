/*
 * Counts strong accelerometer readings per axis and fires the shared direction listener once an
 * axis reaches the configured count with enough spacing between peaks. Readings are checked only
 * while the app is in the foreground, X first, then Y, then Z. A trigger on one axis resets all
 * three counters and skips the remaining axes. When no direction listener is set, the first
 * trigger installs DefaultShakeDirection into the shared static.
 */
package com.cydetec.shakesensor;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.util.Log;

import com.cydetec.shakesensor.internal.SystemUtils;
import com.cydetec.shakesensor.internal.VibratorHelper;

class ShakeSensorEventListener implements SensorEventListener {

    private static final String TAG = "ShakeSensorEvent";
    // 加速度阈值，当加速度超过这值后产生作用
    private static final float sThreshold = 17.0f;
    // 两次摇动间隔达到该值则重新计数 ms
    private static final int TIME_INTERVAL = 800;
    // 两次摇动时间间隔不能过短  ms
    private static final int NEXT_TIME_INTERVAL = 350;
    // 摇动次数，默认正常
    private static int sShakeNum = ShakeGrade.NORMAL.value;
    //震动提示启用，默认true
    private boolean mVibrateEnable = true;

    private NumRem mNumRem_X;
    private NumRem mNumRem_Y;
    private NumRem mNumRem_Z;
    private Context mContext;

    //X，Y，Z方向数据
    private static class NumRem {
        String type;
        long lastTime;
        int shakeNum;

        public NumRem(String type) {
            this.type = type;
        }

        void reset() {
            this.lastTime = 0;
            this.shakeNum = 0;
        }
    }

    public ShakeSensorEventListener(Context context) {
        mNumRem_X = new NumRem("X");
        mNumRem_Y = new NumRem("Y");
        mNumRem_Z = new NumRem("Z");
        mContext = context;
    }

    //灵敏度设置
    public void setShakeNum(ShakeGrade shakeGrade){
        if(shakeGrade!=null){
            sShakeNum = shakeGrade.value;
        }
    }

    //设置震动提示启用，默认true
    public void setVibrateEnable(boolean vibrateEnable) {
        this.mVibrateEnable = vibrateEnable;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {

        // 仅在应用处于前台时检测
        if(!SystemUtils.isAppForeground(mContext)) return;

        // 只处理加速度传感器数据
        if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
            if (!shouldCheckShake()) return;
            //具体监测摇晃的方向是哪个轴
            float[] values = event.values;
            //X轴方向上的加速度变化
            if (checkShake(values[0], mNumRem_X)) return;
            //Y轴方向上的加速度变化
            if (checkShake(values[1], mNumRem_Y)) return;
            //Z轴方向上的加速度变化
            checkShake(values[2], mNumRem_Z);
        }
    }

    /**
     * Example with NORMAL (3): peaks at 0, 500 and 1000 ms give counts 1, 2 and 3 and trigger. A
     * peak 200 ms after the last one is ignored, and one 900 ms after resets the count to 1. The
     * first peak on an axis counts as 1 because lastTime is still 0.
     */
    private boolean checkShake(float acceleration, NumRem numRem) {
        //根据加速度变化判断
        long currentTime = System.currentTimeMillis();
        if (Math.abs(acceleration) > sThreshold &&
                ((currentTime - numRem.lastTime) > NEXT_TIME_INTERVAL)) {
            if ((currentTime - numRem.lastTime) >= TIME_INTERVAL && numRem.lastTime != 0) {
                numRem.shakeNum = 1; // 重新计算
            } else {
                numRem.shakeNum += 1;
                Log.e(TAG, numRem.type + "方向次数 = " + numRem.shakeNum);
                if (numRem.shakeNum == sShakeNum) {
                    clearData();
                    trigger(numRem.type);
                    return true;
                }
            }
            // Set only for accepted peaks, so ignored readings do not move the timing window.
            numRem.lastTime = currentTime;
        }
        return false;
    }

    private void clearData(){
        mNumRem_X.reset();
        mNumRem_Y.reset();
        mNumRem_Z.reset();
    }

    private void trigger(String type) {
        if(mVibrateEnable){
            // Vibrates for 300 ms before the listener is notified.
            VibratorHelper.Vibrate(mContext, 300);
        }
        if(ShakeDetector.sShakeDirectionListener==null){
            ShakeDetector.sShakeDirectionListener = new DefaultShakeDirection();
        }
        switch (type) {
            case "X":
                ShakeDetector.sShakeDirectionListener.onShakeAxisX(mContext);
                break;
            case "Y":
                ShakeDetector.sShakeDirectionListener.onShakeAxisY(mContext);
                break;
            case "Z":
                ShakeDetector.sShakeDirectionListener.onShakeAxisZ(mContext);
                break;
            default:
                break;
        }

    }

    // 当前始终进行摇一摇检测
    private boolean shouldCheckShake() {
        return true;
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int i) {

    }
}
