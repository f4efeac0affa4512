package com.cydetec.sdk.im.itf;

import com.cydetec.sdk.mars.MarsPushDataListener;

/**
 * Listeners of the SDK's events. Each listener is removed with the same reference it was added
 * with.
 */
public interface IEventListener {

    void registerConvListener(ConvListener convListener);

    void unregisterConvListener(ConvListener convListener);

    void registerMsgListener(MsgListener msgListener);

    void unregisterMsgListener(MsgListener msgListener);

    void registerBackgroudMsgListener(BackgroundMsgListener backgroundMsgListener);

    void unregisterBackgroundMsgListener(BackgroundMsgListener backgroundMsgListener);

    void registerMsgUnreadListener(MsgUnreadListener msgUnreadListener);

    void unregisterMsgUnreadListener(MsgUnreadListener msgUnreadListener);

    void registerConvMsgUnreadListener(ConvMsgUnreadListener convMsgUnreadListener);

    void unregisterConvMsgUnreadListener(ConvMsgUnreadListener convMsgUnreadListener);

    void registerTransferToPlatformNoticeListener(TransferToPlatformNoticeListener listener);

    void unregisterTransferToPlatformNoticeListener(TransferToPlatformNoticeListener listener);

    void registerUpdateConvUserInfoListener(UpdateConvUserInfoListener listener);

    void unregisterUpdateConvUserInfoListener(UpdateConvUserInfoListener listener);

    void registerIMPushListener(IMPushListener listener);

    void unregisterIMPushListener(IMPushListener listener);

    void registerNoticeListener(NoticeListener listener);

    void unregisterNoticeListener(NoticeListener listener);

    void registerLoginSignatureListener(LoginSignatureListener loginSignatureListener);

    void unregisterLoginSignatureListener();

    void registerMarsPushDataListener(MarsPushDataListener listener);

    void unregisterMarsPushDataListener(MarsPushDataListener listener);

    void registerUserConfigChangeListener(IMUserConfigListener listener);

    void unregisterUserConfigChangeListener(IMUserConfigListener listener);
}
