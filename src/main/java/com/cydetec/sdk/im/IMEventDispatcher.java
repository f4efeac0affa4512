package com.cydetec.sdk.im;

import com.cydetec.common.log.Logg;
import com.cydetec.sdk.im.bean.ConvBean;
import com.cydetec.sdk.im.bean.IMPushBean;
import com.cydetec.sdk.im.bean.LoginInvalidInfo;
import com.cydetec.sdk.im.bean.VRNoticeBean;
import com.cydetec.sdk.im.bean.notice.MessageTransferRouterBean;
import com.cydetec.sdk.im.callback.CallBackListener;
import com.cydetec.sdk.im.db.table.Msg;
import com.cydetec.sdk.im.event.ConvEvent;
import com.cydetec.sdk.im.event.IMEventBus;
import com.cydetec.sdk.im.event.IMUserConfigUpdateEvent;
import com.cydetec.sdk.im.event.MsgUnreadEvent;
import com.cydetec.sdk.im.event.TimeChangedEvent;
import com.cydetec.sdk.im.event.TransferToPlatformNoticeEvent;
import com.cydetec.sdk.im.exception.IMException;
import com.cydetec.sdk.im.itf.BackgroundMsgListener;
import com.cydetec.sdk.im.itf.ConvListener;
import com.cydetec.sdk.im.itf.ConvMsgUnreadListener;
import com.cydetec.sdk.im.itf.IMPushListener;
import com.cydetec.sdk.im.itf.IMUserConfigListener;
import com.cydetec.sdk.im.itf.LoginSignatureListener;
import com.cydetec.sdk.im.itf.MsgListener;
import com.cydetec.sdk.im.itf.MsgUnreadListener;
import com.cydetec.sdk.im.itf.NoticeListener;
import com.cydetec.sdk.im.itf.TransferToPlatformNoticeListener;
import com.cydetec.sdk.im.itf.UpdateConvUserInfoListener;
import com.cydetec.sdk.im.net.response.MsgResult;
import com.cydetec.sdk.im.param.IMMarsConstants;
import com.cydetec.sdk.im.param.OauthInfo;
import com.cydetec.sdk.im.proto.LcBodyOuterClass;
import com.cydetec.sdk.im.proto.MsgBodyOuterClass;
import com.cydetec.sdk.im.service.MsgSyncService;
import com.cydetec.sdk.im.util.MsgPackParseUtil;
import com.cydetec.sdk.im.util.MsgUtils;
import com.cydetec.sdk.im.util.UserConfigSP;
import com.cydetec.sdk.mars.MarsPushData;
import com.cydetec.sdk.mars.MarsPushDataListener;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Receives the SDK's events from IMEventBus on the main thread and hands them to the registered
 * listeners. It also reads the long link's pushes: a new-message push starts the message sync.
 */
public class IMEventDispatcher {
    private static final String TAG = "IMEventDispatcher";
    public static final String TRIGGER_PUSH = "push";

    private final List<ConvListener> mConvListeners = new CopyOnWriteArrayList<>();
    private final List<MsgListener> mMsgListeners = new CopyOnWriteArrayList<>();
    private final List<BackgroundMsgListener> mBackgroundMsgListeners = new CopyOnWriteArrayList<>();
    private final List<MsgUnreadListener> mMsgUnreadListeners = new CopyOnWriteArrayList<>();
    private final List<ConvMsgUnreadListener> mConvMsgUnreadListeners = new CopyOnWriteArrayList<>();
    private final List<TransferToPlatformNoticeListener> mTransferToPlatformNoticeListeners = new CopyOnWriteArrayList<>();
    private final List<UpdateConvUserInfoListener> mUpdateConvUserInfoListeners = new CopyOnWriteArrayList<>();
    private final List<IMPushListener> mIMPushListeners = new CopyOnWriteArrayList<>();
    private final List<NoticeListener> mNoticeListeners = new CopyOnWriteArrayList<>();
    private final List<MarsPushDataListener> mMarsPushDataListeners = new CopyOnWriteArrayList<>();
    private final List<IMUserConfigListener> mUserConfigListeners = new CopyOnWriteArrayList<>();
    private LoginSignatureListener mLoginSignatureListener;

    public void register() {
        if (!IMEventBus.get().isRegistered(this)) {
            IMEventBus.get().register(this);
        }
    }

    public void unregister() {
        IMEventBus.get().unregister(this);
    }

    public void registerConvListener(ConvListener listener) {
        add(mConvListeners, listener);
    }

    public void unregisterConvListener(ConvListener listener) {
        mConvListeners.remove(listener);
    }

    public void registerMsgListener(MsgListener listener) {
        add(mMsgListeners, listener);
    }

    public void unregisterMsgListener(MsgListener listener) {
        mMsgListeners.remove(listener);
    }

    public void registerBackgroudMsgListener(BackgroundMsgListener listener) {
        add(mBackgroundMsgListeners, listener);
    }

    public void unregisterBackgroundMsgListener(BackgroundMsgListener listener) {
        mBackgroundMsgListeners.remove(listener);
    }

    public void registerMsgUnreadListener(MsgUnreadListener listener) {
        add(mMsgUnreadListeners, listener);
    }

    public void unregisterMsgUnreadListener(MsgUnreadListener listener) {
        mMsgUnreadListeners.remove(listener);
    }

    public void registerConvMsgUnreadListener(ConvMsgUnreadListener listener) {
        add(mConvMsgUnreadListeners, listener);
    }

    public void unregisterConvMsgUnreadListener(ConvMsgUnreadListener listener) {
        mConvMsgUnreadListeners.remove(listener);
    }

    public void registerTransferToPlatformNoticeListener(TransferToPlatformNoticeListener listener) {
        add(mTransferToPlatformNoticeListeners, listener);
    }

    public void unregisterTransferToPlatformNoticeListener(TransferToPlatformNoticeListener listener) {
        mTransferToPlatformNoticeListeners.remove(listener);
    }

    public void registerUpdateConvUserInfoListener(UpdateConvUserInfoListener listener) {
        add(mUpdateConvUserInfoListeners, listener);
    }

    public void unregisterUpdateConvUserInfoListener(UpdateConvUserInfoListener listener) {
        mUpdateConvUserInfoListeners.remove(listener);
    }

    public void registerIMPushListener(IMPushListener listener) {
        add(mIMPushListeners, listener);
    }

    public void unregisterIMPushListener(IMPushListener listener) {
        mIMPushListeners.remove(listener);
    }

    public void registerNoticeListener(NoticeListener listener) {
        add(mNoticeListeners, listener);
    }

    public void unregisterNoticeListener(NoticeListener listener) {
        mNoticeListeners.remove(listener);
    }

    public void registerMarsPushDataListener(MarsPushDataListener listener) {
        add(mMarsPushDataListeners, listener);
    }

    public void unregisterMarsPushDataListener(MarsPushDataListener listener) {
        mMarsPushDataListeners.remove(listener);
    }

    public void registerUserConfigChangeListener(IMUserConfigListener listener) {
        add(mUserConfigListeners, listener);
    }

    public void unregisterUserConfigChangeListener(IMUserConfigListener listener) {
        mUserConfigListeners.remove(listener);
    }

    /**
     * One listener at a time; registering again replaces it.
     */
    public void registerLoginSignatureListener(LoginSignatureListener listener) {
        mLoginSignatureListener = listener;
    }

    public void unregisterLoginSignatureListener() {
        mLoginSignatureListener = null;
    }

    private static <T> void add(List<T> listeners, T listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTransferToPlatformNoticeUpdated(TransferToPlatformNoticeEvent event) {
        for (TransferToPlatformNoticeListener listener : mTransferToPlatformNoticeListeners) {
            listener.onTransferToPlatformNotice(event.msg);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTransferToRouterEvent(MessageTransferRouterBean routerBean) {
        for (UpdateConvUserInfoListener listener : mUpdateConvUserInfoListeners) {
            listener.onUpdateConvUserInfo(routerBean);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onConvChanged(ConvEvent event) {
        for (ConvListener listener : mConvListeners) {
            listener.onConvUpdated();
        }
    }

    /**
     * A message reaches the listeners of its own conversation only.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMsgUpdated(Msg msg) {
        for (MsgListener listener : mMsgListeners) {
            if (listener.getConvId() == msg.getConvId()) {
                listener.onMsgUpdated(msg);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginInvalided(LoginInvalidInfo info) {
        Logg.w(TAG, "login invalid, code = " + info.code + ", msg = " + info.msg);
        if (mLoginSignatureListener != null) {
            mLoginSignatureListener.onLoginInvalid(info);
        }
    }

    /**
     * Counts the unread messages again from the table, as the unread total of the SDK counts them,
     * and tells the total and the per-conversation counts.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMsgUnreadCountUpdated(MsgUnreadEvent event) {
        if (mMsgUnreadListeners.isEmpty() && mConvMsgUnreadListeners.isEmpty()) {
            return;
        }
        IMManager.getInstance().getMsgImpl().syncMsgUnreadConvBeanList(new CallBackListener<List<ConvBean>>() {
            @Override
            public void onResponse(List<ConvBean> convBeans) {
                int total = IMManager.getInstance().getRealUnreadMsgCount(convBeans);
                for (MsgUnreadListener listener : mMsgUnreadListeners) {
                    listener.onMsgUnreadCountUpdated(total);
                }
                for (ConvMsgUnreadListener listener : mConvMsgUnreadListeners) {
                    int count = 0;
                    if (convBeans != null) {
                        for (ConvBean convBean : convBeans) {
                            if (convBean.convId == listener.getConvId()) {
                                count = convBean.unReadCount;
                            }
                        }
                    }
                    listener.onConvMsgUnreadCountUpdated(count);
                }
            }

            @Override
            public void onError(IMException e) {
                Logg.e(TAG, "count unread error", e);
            }
        });
    }

    /**
     * Both the push listeners and the background listeners hear of a message to push.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onIMPushArrived(IMPushBean imPushBean) {
        for (IMPushListener listener : mIMPushListeners) {
            listener.onIMPushArrived(imPushBean);
        }
        for (BackgroundMsgListener listener : mBackgroundMsgListeners) {
            listener.onBackgroundMsgArrived(imPushBean);
        }
    }

    /**
     * The offset to the server's clock is no longer right after the device clock changed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTimeChanged(TimeChangedEvent event) {
        IMManager.getInstance().syncTimeConfig();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVRNoticeArrived(VRNoticeBean vrNoticeBean) {
        for (NoticeListener listener : mNoticeListeners) {
            listener.onVRNoticeArrived(vrNoticeBean);
        }
    }

    /**
     * The SDK's own pushes are read first; every push then goes to the push data listeners.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMarsPushDataArrived(MarsPushData marsPushData) {
        switch (marsPushData.cmdId) {
            case IMMarsConstants.CMD_ID_IM_MSG:
                onNewMsgNotice(marsPushData.data);
                break;
            case IMMarsConstants.CMD_ID_IM_MSG_NEW:
                onNewMsgs(marsPushData.data);
                break;
            case IMMarsConstants.CMD_ID_VR_NOTICE:
                VRNoticeBean vrNoticeBean = MsgPackParseUtil.parseMsgPack(marsPushData.data, VRNoticeBean.class);
                if (vrNoticeBean != null) {
                    IMEventBus.get().post(vrNoticeBean);
                }
                break;
            default:
                break;
        }
        for (MarsPushDataListener listener : mMarsPushDataListeners) {
            listener.onMarsPushDataArrived(marsPushData);
        }
    }

    /**
     * The push names the newest seq on the server; the sync runs when it is past the stored one,
     * or when the push names none.
     */
    private void onNewMsgNotice(byte[] data) {
        long latestSeq = MsgPackParseUtil.parseIMMsgSyncData(data);
        int localSeq = UserConfigSP.getInstance(IMManager.getInstance().getContext()).getLastestSeq();
        if (latestSeq == 0 || latestSeq > localSeq) {
            MsgSyncService.startMsgSyncService(TRIGGER_PUSH, MsgPackParseUtil.parseXRequestId(data));
        }
    }

    /**
     * The push carries the new entries. They are stored as they are when they follow the stored
     * seq; after a gap, the sync fetches the missing ones too.
     */
    private void onNewMsgs(byte[] data) {
        List<MsgResult> msgResults = new ArrayList<>();
        String xRequestId = null;
        try {
            LcBodyOuterClass.LcBody lcBody = LcBodyOuterClass.LcBody.parseFrom(data);
            for (MsgBodyOuterClass.MsgBody msgBody : lcBody.getMsgItemsList()) {
                msgResults.add(MsgUtils.turnToMsgResult(msgBody));
                xRequestId = msgBody.getXRequestId();
            }
        } catch (Exception e) {
            Logg.e(TAG, "parse new msgs error", e);
        }
        int localSeq = UserConfigSP.getInstance(IMManager.getInstance().getContext()).getLastestSeq();
        if (!msgResults.isEmpty() && msgResults.get(0).seq == localSeq + 1) {
            MsgSyncService.startMsgSyncService(TRIGGER_PUSH, xRequestId, msgResults);
        } else {
            MsgSyncService.startMsgSyncService(TRIGGER_PUSH, xRequestId);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onOauthTokenRefresh(OauthInfo oauthInfo) {
        if (mLoginSignatureListener != null) {
            mLoginSignatureListener.onOauthTokenRefreshed(oauthInfo);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onIMUserConfigUpdate(IMUserConfigUpdateEvent event) {
        for (IMUserConfigListener listener : mUserConfigListeners) {
            listener.onUserConfigInfoUpdate(event.userConfigInfo);
        }
    }
}
