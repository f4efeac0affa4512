package com.cydetec.sdk.push.itf;

/**
 * Told when an EMUI phone turns out to use Honor push, so the Huawei token stored for the device
 * on the push backend can be dropped.
 */
public interface UnSupportHuaweiListener {
    void deleteHuaweiTolenForHonor();
}
