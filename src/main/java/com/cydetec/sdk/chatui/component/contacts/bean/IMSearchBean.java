/*
 * Carries the home-page search result as five public lists set once by the constructor:
 * conversations, address-book contacts, group chats, account details and message-record matches.
 * The fields stay mutable and hold whatever the caller passed, including null.
 */
package com.cydetec.sdk.chatui.component.contacts.bean;

import com.cydetec.sdk.im.bean.ConvBean;
import com.cydetec.sdk.im.bean.MsgRecordSearchBean;
import com.cydetec.sdk.im.net.response.AccountDetailInfo;
import com.cydetec.sdk.im.net.response.ShortUserInfo;

import java.util.List;

/***
 * 首页搜索的结果
 */
public class IMSearchBean {
    public List<ConvBean> commonConvList; // 会话列表
    public List<ShortUserInfo> contactsList; // 通讯录联系人
    public List<ConvBean> groupConvList; // 群聊列表
    public List<AccountDetailInfo> accountList; // 通讯录列表
    public List<MsgRecordSearchBean> msgRecordSearchList;

    /**
     * Argument order follows the field order; commonConvList and groupConvList share one type, so
     * swapped arguments would still compile.
     */
    public IMSearchBean(List<ConvBean> commonConvList, List<ShortUserInfo> contactsList, List<ConvBean> groupConvList,
                        List<AccountDetailInfo> accountList, List<MsgRecordSearchBean> msgRecordSearchList) {
        this.commonConvList = commonConvList;
        this.contactsList = contactsList;
        this.groupConvList = groupConvList;
        this.accountList = accountList;
        this.msgRecordSearchList = msgRecordSearchList;
    }
}
