package com.cydetec.sdk.im.itf;

/**
 * Receives the SDK's statistics events.
 */
public interface IStatisticalDependency {

    void onMsgSendFailedEvent(long convId, String sendUcid, int msgType, String payload, String errorMsg, String errorCode);

    void onMsgSyncDurationEvent(String sendUcid, long sendTime, long deliverTime, long convId, int convType, long msgId, String triggerType);

    void onConvSyncDurationEvent(long pullTime, int convTotal);
}
