package com.cydetec.sdk.im.itf;

import com.cydetec.sdk.im.bean.IMPushBean;

/**
 * Told of each newly received message that asks to be pushed.
 */
public interface IMPushListener {

    void onIMPushArrived(IMPushBean data);
}
