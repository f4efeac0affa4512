package com.cydetec.sdk.chatui.init.dv;

import android.text.TextUtils;

import com.bk.dynamic.DynamicView;
import com.bk.dynamic.core.IEventInfo;
import com.cydetec.sdk.chatui.util.SchemeUtil;
import com.tmall.wireless.vaf.virtualview.event.EventData;

import org.json.JSONObject;

/** A click on a dynamic card's view opens the view's action, in the card's conversation when it has one. */
public class IMDynamicViewEventInfo implements IEventInfo {
    /** Our event type of a click (VirtualView's 0). */
    private static final int EVENT_CLICK = 0;

    @Override
    public boolean isIntercept(int eventType, String action, EventData eventData, DynamicView dynamicView) {
        return eventType == EVENT_CLICK && !TextUtils.isEmpty(action);
    }

    @Override
    public void onProcess(String action, JSONObject data, EventData eventData, DynamicView dynamicView) {
        Object business = dynamicView.getBusinessData();
        if (business instanceof IMDVMsgExternalDataBean) {
            IMDVMsgExternalDataBean bean = (IMDVMsgExternalDataBean) business;
            long convId = bean.convBean != null ? bean.convBean.convId : 0;
            SchemeUtil.handUrlSchemeClick(dynamicView.getContext(), convId, bean.msg, action, bean.notifyCallback);
        } else {
            SchemeUtil.handUrlSchemeClick(dynamicView.getContext(), action);
        }
    }
}
