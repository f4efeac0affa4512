package com.bk.dynamic.core;

import com.bk.dynamic.DynamicView;
import com.tmall.wireless.vaf.virtualview.event.EventData;

import org.json.JSONObject;

/**
 * Handler of the events (click, exposure, ...) of a template's views.
 */
public interface IEventInfo {
    boolean isIntercept(int eventType, String action, EventData eventData, DynamicView dynamicView);

    void onProcess(String action, JSONObject data, EventData eventData, DynamicView dynamicView);
}
