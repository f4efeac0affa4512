/*
 * Holds one contacts search result as three public lists (follow tags, matching users, shared
 * conversations), which callers fill directly or through the two-list constructor and reset
 * together.
 */
package com.cydetec.sdk.chatui.component.contacts.bean;

import com.cydetec.sdk.im.bean.ConvBean;
import com.cydetec.sdk.im.net.response.ShortUserInfo;

import java.util.List;

public class ContactsSearchBean {
    public List<FollowTagBean> followTagList;
    public List<ShortUserInfo> contactsUsersList;
    public List<ConvBean> commonConvList;

    public ContactsSearchBean() {

    }

    public ContactsSearchBean(List<ShortUserInfo> contactsUsersList, List<ConvBean> commonConvList) {
        this.contactsUsersList = contactsUsersList;
        this.commonConvList = commonConvList;
    }

    /**
     * Sets every list to null rather than emptying it, so readers must null-check each field after
     * a clear.
     */
    public void clearSearchResult() {
        this.followTagList = null;
        this.contactsUsersList = null;
        this.commonConvList = null;
    }
}
