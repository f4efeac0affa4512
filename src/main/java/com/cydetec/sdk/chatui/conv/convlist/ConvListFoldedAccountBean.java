package com.cydetec.sdk.chatui.conv.convlist;

import com.cydetec.sdk.im.net.response.AccountCollapseInfo;
import java.util.ArrayList;
import java.util.List;

public class ConvListFoldedAccountBean {
    /** A fold group of official accounts and the conversations folded into it. */
    public final AccountCollapseInfo mFoldedAccountBean;
    public final List<ConvListAccountBean> mAccountList = new ArrayList<>();

    public ConvListFoldedAccountBean(AccountCollapseInfo foldedAccountBean) {
        mFoldedAccountBean = foldedAccountBean;
    }

    @Override
    public String toString() {
        return "ConvListFoldedAccountBean{" + (mFoldedAccountBean == null ? null : mFoldedAccountBean.name) + ", " + mAccountList.size() + "}";
    }
}
