package com.cydetec.sdk.mars;

import android.os.Bundle;

public interface IMarsService {

    /**
     * @return the ID of the started task
     */
    int send(MarsTaskWrapper wrapper, Bundle bundle);

    void cancel(int taskId);

    void setMessageReceiver(MarsMessageReceiver receiver);

    void setAccountInfo(long uin, String userName);

    void setForeground(boolean isForeground);
}
