package com.cydetec.sdk.analytics.visualmapping.internal.processor.handler;

import android.content.Context;
import android.content.Intent;

import com.cydetec.sdk.analytics.visualmapping.internal.ui.mapping.ViewClickMappingActivity;
import com.cydetec.sdk.analytics.visualmapping.internal.ui.mapping.ViewClickParam;

/**
 * Opens the mapping screen for a clicked view, with its screenshot and event.
 */
public class ViewClickEventHandler extends BaseViewClickEventHandler {

    @Override
    protected void startMappingActivity(Context context, ViewClickParam param) {
        Intent intent = new Intent(context, ViewClickMappingActivity.class);
        intent.putExtra(ViewClickMappingActivity.KEY_CLICK_PARAM, param);
        // The context may be the application's once the fetch has called back.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
