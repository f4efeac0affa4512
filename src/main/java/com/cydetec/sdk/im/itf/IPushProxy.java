package com.cydetec.sdk.im.itf;

import com.cydetec.sdk.im.bean.IMPushInfo;

/**
 * Hands the SDK a message announced by an offline push.
 */
public interface IPushProxy {

    void setIMPushInfo(IMPushInfo imPushInfo);
}
