// Stand-in of WeWork's (WeCom's) open SDK (not served): what every message names, the sending app
// and its WeWork registration. Only the members the share library calls.
package com.tencent.wework.api.model;

import android.os.Bundle;

public abstract class BaseMessage {
    public String appPkg;
    public String appName;
    public String appId;
    public String agentId;

    /** Writes the message's fields into the extras WeWork receives. */
    public void toBundle(Bundle bundle) {
        bundle.putString("_wwapi_appPkg", appPkg);
        bundle.putString("_wwapi_appName", appName);
        bundle.putString("_wwapi_appId", appId);
        bundle.putString("_wwapi_agentId", agentId);
    }
}
