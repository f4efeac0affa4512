package com.cydetec.sdk.chatui.conv.convlist;

import com.cydetec.sdk.im.bean.ConvBean;
import com.cydetec.sdk.im.net.response.AccountInfo;

public class ConvListAccountBean {
    /** An official-account conversation and the account behind it. */
    public final ConvBean mConvBean;
    public final AccountInfo mAccountBean;

    public ConvListAccountBean(ConvBean convBean, AccountInfo accountBean) {
        mConvBean = convBean;
        mAccountBean = accountBean;
    }
}
