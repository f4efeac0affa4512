package com.cydetec.sdk.im.itf;

import com.cydetec.sdk.im.bean.ConvBean;

import java.util.List;

/**
 * Leaves out the conversations whose unread messages do not count toward the total.
 */
public interface ConvMsgUnreadFilter {

    List<ConvBean> filterUnreadMsgConv(List<ConvBean> convs);
}
