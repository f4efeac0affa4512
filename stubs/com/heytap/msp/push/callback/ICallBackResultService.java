package com.heytap.msp.push.callback;

/**
 * Stand-in for the OPPO (HeyTap) push SDK (not served): results of its calls; code 0 is success.
 */
public interface ICallBackResultService {
    void onRegister(int responseCode, String registerId);

    void onUnRegister(int responseCode);

    void onSetPushTime(int responseCode, String pushTime);

    void onGetPushStatus(int responseCode, int status);

    void onGetNotificationStatus(int responseCode, int status);

    void onError(int errorCode, String message);
}
