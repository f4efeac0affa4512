package com.cydetec.sdk.mars;

import android.os.Bundle;

/**
 * A task carried by Mars. Its properties tell MarsServiceImpl.send how to route it: "cmd_id",
 * "long_support" / "short_support" (short link only by default), and for the short link "host" and
 * "cgi_path".
 */
public abstract class MarsTaskWrapper {

    private final Bundle mProperties = new Bundle();

    /** Set by MarsServiceProxy when the task is sent, for cancelMarsTask. */
    int taskId = -1;

    public Bundle getProperties() {
        return mProperties;
    }

    /**
     * @return the request body
     */
    public abstract byte[] req2buf();

    /**
     * @return 0 when the answer was handled, or StnLogic.RESP_FAIL_HANDLE_TASK_END
     */
    public abstract int buf2resp(byte[] buf);

    /**
     * @param errType 0 when the task ended with its answer handled
     */
    public abstract void onTaskEnd(int errType, int errCode);
}
