package com.cydetec.sdk.analytics.visualmapping.internal.bridge;

import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;

import com.cydetec.sdk.analytics.internal.event.CompoundButtonCheckChangeEvent;
import com.cydetec.sdk.analytics.internal.event.ListViewOnItemClickEvent;
import com.cydetec.sdk.analytics.internal.event.ViewClickEvent;
import com.cydetec.sdk.analytics.internal.event.ViewExposeEvent;
import com.cydetec.sdk.analytics.internal.event.bean.ViewEventBasicBean;
import com.cydetec.sdk.analytics.internal.visualmapping.VisualMappingBridge;
import com.cydetec.sdk.analytics.visualmapping.internal.processor.handler.ViewClickEventHandler;
import com.cydetec.sdk.analytics.visualmapping.internal.view.FloatingWindowManager;

/**
 * The tool's side of the analytics bridge: while mapping is switched on in the floating window, a
 * clicked view is captured for mapping instead of doing its own work (result 1); otherwise events
 * pass (0).
 */
public class VisualMappingEventHandler implements VisualMappingBridge.VisualMappingApi {

    private static class InstanceHolder {
        static final VisualMappingEventHandler sInstance = new VisualMappingEventHandler();
    }

    public static VisualMappingEventHandler getInstance() {
        return InstanceHolder.sInstance;
    }

    private final ViewClickEventHandler mViewClickEventHandler = new ViewClickEventHandler();

    private VisualMappingEventHandler() {
    }

    @Override
    public int handleClickEvent(View view, ViewClickEvent event) {
        return handleViewClick(view, event.mViewEventBasicBean);
    }

    @Override
    public int handleListItemClickEvent(AdapterView<?> parent, View view, ListViewOnItemClickEvent event) {
        return handleViewClick(view, event.mViewEventBasicBean);
    }

    @Override
    public int handleCompoundButtonCheckChangeEvent(CompoundButton compoundButton, CompoundButtonCheckChangeEvent event) {
        return handleViewClick(compoundButton, event.mViewEventBasicBean);
    }

    @Override
    public int handleExposeEvent(View view, ViewExposeEvent event) {
        return 0;
    }

    private int handleViewClick(View view, ViewEventBasicBean viewEventBasicBean) {
        if (!FloatingWindowManager.getInstance().isMappingOn() || viewEventBasicBean == null) {
            return 0;
        }
        mViewClickEventHandler.handleClickEvent(view, viewEventBasicBean);
        return 1;
    }
}
