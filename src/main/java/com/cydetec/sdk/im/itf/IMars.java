package com.cydetec.sdk.im.itf;

import com.cydetec.sdk.mars.MarsErrorListener;
import com.cydetec.sdk.mars.MarsTaskWrapper;

/**
 * Tasks and state of the long link.
 */
public interface IMars {

    void sendMarsTask(MarsTaskWrapper taskWrapper);

    void cancelMarsTask(MarsTaskWrapper taskWrapper);

    void setForeground(boolean isForeground);

    boolean isMarsConnected();

    void setMarsErrorListener(MarsErrorListener listener);
}
