// Stand-in of WeWork's (WeCom's) open SDK (not served): the entry point the share library's
// WeWorkShareUtil calls. Only the members it calls; WWAPIFactory makes the working one.
package com.tencent.wework.api;

import com.tencent.wework.api.model.BaseMessage;

public interface IWWAPI {

    /** Registers the app under the schema WeWork answers to; true when it is set. */
    boolean registerApp(String schema);

    boolean isWWAppInstalled();

    /** Hands the message to the WeWork app; false when WeWork is not installed. */
    boolean sendMessage(BaseMessage message);
}
