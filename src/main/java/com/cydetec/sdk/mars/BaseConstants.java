package com.cydetec.sdk.mars;

/**
 * Command IDs the Mars glue itself uses; IMMarsConstants adds the IM ones.
 */
public interface BaseConstants {

    /**
     * Not a server push: MarsServiceImpl hands on the link's "status,longlinkstatus" report under
     * this ID.
     */
    int CMD_ID_MARS_CONNECT_INFO = 10003;
}
