/*
 * Precomputed subscriber table that EventBus consults instead of scanning IMEventDispatcher's
 * methods by reflection. It is meant to be passed to IMEventBus.init. Each entry pairs a handler
 * method name with its event type and delivers on the main thread. Lookups for any other
 * subscriber class return null.
 */
package com.cydetec.sdk.im.event;

import com.cydetec.sdk.im.IMEventDispatcher;
import com.cydetec.sdk.im.bean.IMPushBean;
import com.cydetec.sdk.im.bean.LoginInvalidInfo;
import com.cydetec.sdk.im.bean.VRNoticeBean;
import com.cydetec.sdk.im.bean.notice.MessageTransferRouterBean;
import com.cydetec.sdk.im.db.table.Msg;
import com.cydetec.sdk.im.param.OauthInfo;
import com.cydetec.sdk.mars.MarsPushData;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.meta.SimpleSubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfoIndex;
import org.greenrobot.eventbus.meta.SubscriberMethodInfo;

public class IMEventBusIndex implements SubscriberInfoIndex {
    private static final Map<Class<?>, SubscriberInfo> SUBSCRIBER_INDEX;

    static {
        SUBSCRIBER_INDEX = new HashMap<Class<?>, SubscriberInfo>();

        // The method names must match IMEventDispatcher exactly, because EventBus resolves each
        // handler by its name and event type. The true argument tells EventBus to also check
        // superclasses of the dispatcher.
        putIndex(new SimpleSubscriberInfo(IMEventDispatcher.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onTransferToPlatformNoticeUpdated", TransferToPlatformNoticeEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onTransferToRouterEvent", MessageTransferRouterBean.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onConvChanged", ConvEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onMsgUpdated", Msg.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onLoginInvalided", LoginInvalidInfo.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onMsgUnreadCountUpdated", MsgUnreadEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onIMPushArrived", IMPushBean.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onTimeChanged", TimeChangedEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onVRNoticeArrived", VRNoticeBean.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onMarsPushDataArrived", MarsPushData.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onOauthTokenRefresh", OauthInfo.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onIMUserConfigUpdate", IMUserConfigUpdateEvent.class, ThreadMode.MAIN),
        }));

    }

    /**
     * Keys the table by subscriber class, so a second entry for the same class would replace the
     * first.
     */
    private static void putIndex(SubscriberInfo info) {
        SUBSCRIBER_INDEX.put(info.getSubscriberClass(), info);
    }

    /**
     * Both branches just pass on the map lookup, which returns null for any class that has no
     * entry.
     */
    @Override
    public SubscriberInfo getSubscriberInfo(Class<?> subscriberClass) {
        SubscriberInfo info = SUBSCRIBER_INDEX.get(subscriberClass);
        if (info != null) {
            return info;
        } else {
            return null;
        }
    }
}
