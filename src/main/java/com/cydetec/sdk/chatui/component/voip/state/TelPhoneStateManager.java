/*
 * Tracks the device's telephony call state through a PhoneStateListener. isPhoneBusy is true while
 * a call rings or is off-hook and false when idle, and each change is also passed to an optional
 * callback. start registers the listener for call-state changes. destory unregisters it and clears
 * every reference, so start must not be called again on the same instance after destory.
 */
package com.cydetec.sdk.chatui.component.voip.state;

import android.content.Context;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.cydetec.common.log.Logg;

/**
 * 检测电话状态管理类
 */
public class TelPhoneStateManager {

    private final static String TAG = "TelPhoneStateManager";
    /**
     * Public, and also returned by isPhoneBusy(); destory resets it to false.
     */
    public boolean isPhoneBusy = false;
    private TelephonyManager tm;
    private MyListener listener;
    private PhoneStateCallBack mCallback;

    /**
     * 构造方法
     *
     * @param context
     */
    public TelPhoneStateManager(Context context) {
        this(context, null);
    }

    /**
     * The callback may be null; each dispatch checks for that before calling it.
     */
    public TelPhoneStateManager(Context context, PhoneStateCallBack callback) {
        //获取系统服务
        tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        this.mCallback = callback;
        //创建一个监听对象
        listener = new MyListener();
    }

    /**
     * 开始监听
     */
    public void start() {
        Logg.i(TAG, "TelPhoneStateManager start");
        tm.listen(listener, PhoneStateListener.LISTEN_CALL_STATE);
    }

    /**
     * 释放监听
     */
    public void destory() {
        // LISTEN_NONE unregisters the listener, which needs tm, so the fields are cleared only
        // after this call.
        tm.listen(listener, PhoneStateListener.LISTEN_NONE);
        listener = null;
        tm = null;
        isPhoneBusy = false;
        mCallback = null;
    }

    class MyListener extends PhoneStateListener {

        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            super.onCallStateChanged(state, incomingNumber);
            // Exceptions thrown by the callback are caught and printed here instead of propagating
            // out of onCallStateChanged.
            try {
                switch (state) {
                    case TelephonyManager.CALL_STATE_IDLE://空闲 挂断
                        isPhoneBusy = false;
                        Logg.d(TAG, "CALL_STATE_IDLE:");
                        if (mCallback != null) {
                            mCallback.onIdle();
                        }
                        break;
                    case TelephonyManager.CALL_STATE_RINGING://来电响铃
                        isPhoneBusy = true;
                        Logg.d(TAG, "CALL_STATE_RINGING:");
                        if (mCallback != null) {
                            mCallback.onRing();
                        }
                        break;
                    case TelephonyManager.CALL_STATE_OFFHOOK://接听
                        isPhoneBusy = true;
                        Logg.d(TAG, "CALL_STATE_OFFHOOK:");
                        if (mCallback != null) {
                            mCallback.onOffhook();
                        }
                        break;
                    // Any other state value leaves the busy flag and callback untouched.
                    default:
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public boolean isPhoneBusy() {
        return isPhoneBusy;
    }

    public interface PhoneStateCallBack {
        void onOffhook();

        void onRing();

        void onIdle();
    }
}
