package com.cydetec.sdk.im.itf;

import com.cydetec.sdk.im.bean.IMPushBean;

/**
 * Told of each newly received message that asks to be pushed, so that the host can notify the
 * user while no chat screen shows it.
 */
public interface BackgroundMsgListener {

    void onBackgroundMsgArrived(IMPushBean imPushBean);
}
