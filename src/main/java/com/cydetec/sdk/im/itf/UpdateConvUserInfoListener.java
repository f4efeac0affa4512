package com.cydetec.sdk.im.itf;

import com.cydetec.sdk.im.bean.notice.MessageTransferRouterBean;

/**
 * Told when a conversation was handed on to another user.
 */
public interface UpdateConvUserInfoListener {

    void onUpdateConvUserInfo(MessageTransferRouterBean routerBean);
}
