package com.cydetec.sdk.chatui.init.dv;

import java.util.Map;

/** What a dynamic card outside a chat (a banner) knows for its events' statistics. */
public class IMDVCommonExternalDataBean {
    public final boolean needGroupPid;
    public final Map<String, String> analysisMap;
    public final String eventId;

    public IMDVCommonExternalDataBean(boolean needGroupPid, Map<String, String> analysisMap, String eventId) {
        this.needGroupPid = needGroupPid;
        this.analysisMap = analysisMap;
        this.eventId = eventId;
    }
}
