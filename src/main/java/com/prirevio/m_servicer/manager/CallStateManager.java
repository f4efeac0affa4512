/*
 * Watches phone call state through TelephonyManager and forwards ringing, off-hook and idle
 * changes to one registered CallStateListener; on hang-up it also notifies a Flutter
 * MethodChannel. The listener, the channel and the first-callback counter are static so the static
 * nested PhoneStateListener can read them; they are read at event time, so they can be set before
 * or after listening starts. The order is init with a Context, then startListening, then
 * stopListening; startMonitoring and cancelMonitoring do this with LibConfig's context.
 */
package com.prirevio.m_servicer.manager;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.prirevio.m_servicer.utils.GsonUtils;
import com.prirevio.m_servicer.utils.LibConfig;

import io.flutter.plugin.common.MethodChannel;

import java.util.HashMap;
import java.util.Map;

public class CallStateManager {
    private static CallStateManager callStateManager;
    private static CallStateListener callStateListener;
    private static MethodChannel methodChannel;
    private TelephonyManager telephonyManager;
    private PhoneStateListener phoneStateListener;
    /**
     * Counts IDLE callbacks since listening began; reset to 0 on both start and stop.
     */
    private static int firstIndex;

    public static CallStateManager getInstance() {
        if (callStateManager == null) {
            synchronized (CallStateManager.class) {
                if (callStateManager == null) {
                    callStateManager = new CallStateManager();
                }
            }
        }
        return callStateManager;
    }

    /**
     * Creates the TelephonyManager and listener only once; later calls with another Context keep
     * the first ones.
     */
    public void init(Context context) {
        if (telephonyManager == null || phoneStateListener == null) {
            telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            phoneStateListener = new PhoneStateListener();
        }
    }

    public void setCallStateManager(CallStateListener listener) {
        callStateListener = listener;
    }

    public void setMethodChannel(MethodChannel channel) {
        methodChannel = channel;
    }

    //开始监听
    public void startListening() {
        // Does nothing before init, so calling startListening alone never registers.
        if (telephonyManager != null && phoneStateListener != null) {
            firstIndex = 0;
            telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
        }
    }

    //停止监听
    public void stopListening() {
        if (telephonyManager != null && phoneStateListener != null) {
            // Also clears the channel, so a new one must be set with setMethodChannel before
            // hang-ups reach Flutter again; the CallStateListener is kept.
            telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
            firstIndex = 0;
            methodChannel = null;
        }
    }

    private static class PhoneStateListener extends android.telephony.PhoneStateListener {
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            switch (state) {
                // OFFHOOK arrives both when dialing out and when a ringing call is answered; both
                // cases go to onOutgoingCallStarted.
                case TelephonyManager.CALL_STATE_OFFHOOK:
                    //电话拨出
                    if (callStateListener != null) {
                        callStateListener.onOutgoingCallStarted();
                    }
                    break;

                case TelephonyManager.CALL_STATE_RINGING:
                    //电话响铃
                    if (callStateListener != null) {
                        callStateListener.onIncomingCallStarted(incomingNumber);
                    }
                    break;


                case TelephonyManager.CALL_STATE_IDLE:
                    //挂断电话
                    //初始注册的时候会调用一次此回调，所以这个标记为是为了忽略首次回调
                    if (firstIndex == 0) {
                        ++firstIndex;
                        return;
                    }
                    if (callStateListener != null) {
                        callStateListener.onCallEnded();
                    }
                    if (methodChannel != null) {
                        // Flutter receives method "callDone" with the JSON string {"type":"3"};
                        // hang-up is the only state sent over the channel.
                        Map<String, String> params = new HashMap<>();
                        params.put("type", "3");
                        methodChannel.invokeMethod("callDone", GsonUtils.toJsonString(params));
                    }
                    break;
            }
        }
    }

    public static void startMonitoring() {
        // Without a context from LibConfig, both static helpers silently do nothing.
        if (LibConfig.getContext() != null) {
            CallStateManager.getInstance().init(LibConfig.getContext());
            CallStateManager.getInstance().startListening();
        }
    }

    public static void cancelMonitoring() {
        if (LibConfig.getContext() != null) {
            // init runs here too so stopListening is not skipped when monitoring was never started
            // in this process.
            CallStateManager.getInstance().init(LibConfig.getContext());
            CallStateManager.getInstance().stopListening();
        }
    }

    //电话监听接口
    public interface CallStateListener {
        void onIncomingCallStarted(String incomingNumber);

        void onOutgoingCallStarted();

        void onCallEnded();
    }
}
