package com.cydetec.sdk.analytics.internal.visualmapping;

import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;

import com.cydetec.sdk.analytics.internal.event.CompoundButtonCheckChangeEvent;
import com.cydetec.sdk.analytics.internal.event.ListViewOnItemClickEvent;
import com.cydetec.sdk.analytics.internal.event.ViewClickEvent;
import com.cydetec.sdk.analytics.internal.event.ViewExposeEvent;

/**
 * Hands recorded view events to the visual mapping tool once it is set up
 * ({@code VisualMappingSdk.init}). Each call returns 1 when the tool took the event (the host's
 * own handling is skipped), 0 otherwise.
 */
public class VisualMappingBridge {

    /**
     * The visual mapping tool's side of the bridge.
     */
    public interface VisualMappingApi {
        int handleClickEvent(View view, ViewClickEvent event);

        int handleListItemClickEvent(AdapterView<?> parent, View view, ListViewOnItemClickEvent event);

        int handleCompoundButtonCheckChangeEvent(CompoundButton compoundButton, CompoundButtonCheckChangeEvent event);

        int handleExposeEvent(View view, ViewExposeEvent event);
    }

    private static class InstanceHolder {
        static final VisualMappingBridge sInstance = new VisualMappingBridge();
    }

    public static VisualMappingBridge getInstance() {
        return InstanceHolder.sInstance;
    }

    private volatile VisualMappingApi mVisualMappingApi;

    private VisualMappingBridge() {
    }

    public void setVisualMappingApi(VisualMappingApi api) {
        mVisualMappingApi = api;
    }

    public int handleClickEvent(View view, ViewClickEvent event) {
        VisualMappingApi api = mVisualMappingApi;
        return api == null ? 0 : api.handleClickEvent(view, event);
    }

    public int handleListItemClickEvent(AdapterView<?> parent, View view, ListViewOnItemClickEvent event) {
        VisualMappingApi api = mVisualMappingApi;
        return api == null ? 0 : api.handleListItemClickEvent(parent, view, event);
    }

    public int handleCompoundButtonCheckChangeEvent(CompoundButton compoundButton, CompoundButtonCheckChangeEvent event) {
        VisualMappingApi api = mVisualMappingApi;
        return api == null ? 0 : api.handleCompoundButtonCheckChangeEvent(compoundButton, event);
    }

    public int handleExposeEvent(View view, ViewExposeEvent event) {
        VisualMappingApi api = mVisualMappingApi;
        return api == null ? 0 : api.handleExposeEvent(view, event);
    }
}
