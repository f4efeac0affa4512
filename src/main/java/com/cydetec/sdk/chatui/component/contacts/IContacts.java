package com.cydetec.sdk.chatui.component.contacts;

import com.cydetec.sdk.chatui.component.contacts.bean.ContactGroupInfo;
import com.cydetec.sdk.chatui.component.contacts.bean.ContactsSearchBean;
import com.cydetec.sdk.chatui.component.contacts.bean.IMSearchBean;
import com.cydetec.sdk.chatui.component.contacts.bean.LableListResult;
import com.cydetec.sdk.im.callback.CallBackListener;
import com.cydetec.sdk.im.net.response.BaseResponse;
import com.cydetec.sdk.im.net.response.BaseResponseInfo;
import com.cydetec.sdk.im.net.response.ShortUserInfo;

import java.util.List;
import java.util.Map;
import java.util.Set;

import rx.Observable;
import rx.Subscription;

/**
 * 通讯录能力
 */
public interface IContacts {

    Observable<List<ContactGroupInfo>> fetchContactsFollowAndGroupData();

    Subscription searchContacts(String keyword, CallBackListener<ContactsSearchBean> callBack);

    Subscription setFollowing(String ucId, int following, CallBackListener<BaseResponseInfo> callBack);

    Subscription searchFollowStatus(List<String> ucId, CallBackListener<Map<String, Boolean>> callBack);

    Subscription search(String keyword, CallBackListener<IMSearchBean> callBack);

    Subscription fetchContactLabelList(CallBackListener<LableListResult> callback);

    Subscription fetchLabelMembers(Set<String> ucIds, CallBackListener<List<ShortUserInfo>> callback);

    Subscription addContactLabel(String ucId, String labels, boolean isadd, CallBackListener<BaseResponse> callback);

    Subscription renameContactLabelName(String newName, String oldid, String labels, CallBackListener<BaseResponse> callback);

    Subscription labelUnbind(String labelId, String ucId, CallBackListener<BaseResponse> callback);

    Subscription deletContactLabel(String ucId, CallBackListener<BaseResponse> callback);
}
