/*
 * Exposes the SDK's contacts features (follow relations, contact search, contact labels, contact
 * groups, organization data) through one process-wide singleton. init must run first: it builds
 * the ContactsImpl, prepares the contacts database, creates the group and organization
 * repositories, registers the notice-message proxy with IM, and starts a follow-data sync. Most
 * IContacts methods and searchFollowMembersBykeyword forward their arguments unchanged to the
 * ContactsImpl and return its Subscription or Observable. The two repository getters hand out the
 * objects built in init.
 */
package com.cydetec.sdk.chatui.component.contacts;

import android.content.Context;

import com.cydetec.common.log.Logg;
import com.cydetec.common.utils.json.JsonTools;
import com.cydetec.sdk.IM;
import com.cydetec.sdk.chatui.component.contacts.bean.ContactGroupInfo;
import com.cydetec.sdk.chatui.component.contacts.bean.ContactsSearchBean;
import com.cydetec.sdk.chatui.component.contacts.bean.FollowTagBean;
import com.cydetec.sdk.chatui.component.contacts.bean.IMSearchBean;
import com.cydetec.sdk.chatui.component.contacts.bean.LableListResult;
import com.cydetec.sdk.chatui.component.contacts.db.ContactsDBManager;
import com.cydetec.sdk.chatui.component.contacts.ui.OrganizationRepository;
import com.cydetec.sdk.im.callback.CallBackListener;
import com.cydetec.sdk.im.exception.IMException;
import com.cydetec.sdk.im.net.response.BaseResponse;
import com.cydetec.sdk.im.net.response.BaseResponseInfo;
import com.cydetec.sdk.im.net.response.ShortUserInfo;

import java.util.List;
import java.util.Map;
import java.util.Set;

import rx.Observable;
import rx.Subscription;

/**
 * 联系人管理相关接口类
 * 包括联系人组的增删改查、关注、获取联系人在线状态等接口
 *
 */

public class ContactsManager implements IContacts {
    private static final String TAG = "ContactsManager";

    /**
     * Built once with the manager and passed to IM in init, so incoming follow, unfollow and
     * contact-change notices are routed to it for the life of the process.
     */
    private final ContactsNoticeMsgProcessingProxy mContactsNoticeMsgProcessingProxy = new ContactsNoticeMsgProcessingProxy();

    /**
     * Null until init runs, so every forwarding method throws NullPointerException if it is called
     * before init.
     */
    private ContactsImpl mContacts;
    private GroupRepository mContactsRepository;//联系人分组和关注数据本地数据源管理
    private OrganizationRepository mOrgRepository; //组织架构本地+网络数据源管理

    private ContactsManager() {

    }

    public static ContactsManager getInstance() {
        return Inner.INSTANCE;
    }

    /**
     * The ContactsImpl is created first because GroupRepository takes it in its constructor.
     * Calling init again replaces the impl and both repositories and registers the same proxy
     * again.
     */
    public void init(Context context, String sdkAppName, boolean isGroup) {
        mContacts = new ContactsImpl();
        ContactsDBManager.getInstance().init(context, sdkAppName, isGroup);
        mContactsRepository = new GroupRepository(mContacts);
        mOrgRepository = new OrganizationRepository();
        IM.getInstance().setNoticeMsgProcessingProxy(mContactsNoticeMsgProcessingProxy);
        // Runs on every init; the result is only logged, so a failed sync leaves the local follow
        // tags as they were.
        syncFollowData();
    }

    /**
     * 同步关注关系，主要是为了同步关注关系标签
     */
    private void syncFollowData() {
        // The response list is serialized to JSON only for the log line; nothing else reads it.
        mContacts.syncFollowData(new CallBackListener<List<FollowTagBean>>() {
            @Override
            public void onResponse(List<FollowTagBean> response) {
                Logg.i(TAG, "syncFollowData = " + JsonTools.toJson(response));
            }

            @Override
            public void onError(IMException e) {
                Logg.e(TAG, "syncFollowData error", e);
            }
        });
    }

    /**
     * 获取联系人（带关注）的组信息
     *
     */
    @Override
    public Observable<List<ContactGroupInfo>> fetchContactsFollowAndGroupData() {
        return mContacts.fetchContactsFollowAndGroupData();
    }

    /**
     * 搜索联系人
     *
     */
    @Override
    public Subscription searchContacts(String searchContent, CallBackListener<ContactsSearchBean> callBack) {
        return mContacts.searchContacts(searchContent, callBack);
    }


    /**
     * 设置关注关系
     */
    @Override
    public Subscription setFollowing(String ucid, int isFollowing, CallBackListener<BaseResponseInfo> callBackListener) {
        return mContacts.setFollowing(ucid, isFollowing, callBackListener);
    }

    /**
     * 获取关注关系
     *
     */
    @Override
    public Subscription searchFollowStatus(List<String> ucids, CallBackListener<Map<String, Boolean>> callBackListener) {
        return mContacts.searchFollowStatus(ucids, callBackListener);
    }

    //----------------------- 搜索单个用于的信息 ---------------------
    @Override
    public Subscription search(String keyWord, CallBackListener<IMSearchBean> callBackListener) {
        return mContacts.search(keyWord, callBackListener);
    }

    //------------------------------ 联系人标签 ------------------------------
    /**
     * 标签列表信息
     *
     */
    @Override
    public Subscription fetchContactLabelList(CallBackListener<LableListResult> callBack) {
        return mContacts.fetchContactLabelList(callBack);
    }

    /**
     * 查询标签下某些联系人信息
     *
     */
    @Override
    public Subscription fetchLabelMembers(Set<String> labelIdList, CallBackListener<List<ShortUserInfo>> callBack) {
        return mContacts.fetchLabelMembers(labelIdList, callBack);
    }

    /**
     * 联系人标签添加或解绑
     *
     */
    @Override
    public Subscription addContactLabel(String labelId, String agentUcId, boolean isAddLabel, CallBackListener<BaseResponse> callBack) {
        return mContacts.addContactLabel(labelId, agentUcId, isAddLabel, callBack);
    }

    /**
     * 联系人标签编辑
     *
     */
    @Override
    public Subscription renameContactLabelName(String labelId, String labelColor, String newLabelName,
                                               CallBackListener<BaseResponse> callBack) {
        return mContacts.renameContactLabelName(labelId, labelColor, newLabelName, callBack);
    }

    /**
     * 联系人标签解绑（客户）
     *
     */
    @Override
    public Subscription labelUnbind(String clientUcId, String labelId, CallBackListener<BaseResponse> callBack) {
        return mContacts.labelUnbind(clientUcId, labelId, callBack);
    }

    /**
     * 联系人标签删除
     *
     */
    @Override
    public Subscription deletContactLabel(String labelId, CallBackListener<BaseResponse> callBack) {
        return mContacts.deletContactLabel(labelId, callBack);
    }

    /**
     * 关注列表搜索
     *
     */
    public Observable<List<FollowTagBean>> searchFollowMembersBykeyword(String keyWord) {
        return mContacts.searchFollowMembersBykeyword(keyWord);
    }

    /**
     * 获取联系人数据代理类
     */
    public GroupRepository getContactsRepository() {
        return mContactsRepository;
    }

    /**
     * 获取组织架构数据本地代理类
     */
    public OrganizationRepository getOrgRepository() {
        return mOrgRepository;
    }


    /**
     * Holder-class singleton: the JVM creates INSTANCE lazily and thread-safely the first time
     * getInstance touches Inner.
     */
    private static class Inner {
        private static final ContactsManager INSTANCE = new ContactsManager();
    }
}
