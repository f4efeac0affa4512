/*
 * Intercepts system notices of types 170 (follow), 171 (unfollow) and 904 (contact-book change)
 * for the IM layer and updates local state from them. Follow and unfollow notices are parsed from
 * JSON, ignored unless they concern the logged-in user, written to the contacts database, and then
 * announced with a FollowSettingEvent so listeners can refetch from the server. Change notices
 * edit the contact ucid list kept in UserConfigSP, read, modified and written back in one pass.
 */
package com.cydetec.sdk.chatui.component.contacts;

import android.text.TextUtils;

import com.cydetec.common.utils.base.StringUtil;
import com.cydetec.common.utils.json.JsonTools;
import com.cydetec.sdk.chatui.component.contacts.bean.CContactsChangeNotifyBean;
import com.cydetec.sdk.chatui.component.contacts.bean.FollowNoticeBean;
import com.cydetec.sdk.chatui.component.contacts.bean.FollowSettingEvent;
import com.cydetec.sdk.chatui.component.contacts.bean.UnfollowNoticeBean;
import com.cydetec.sdk.chatui.component.contacts.db.ContactsDBManager;
import com.cydetec.sdk.chatui.component.contacts.db.table.FollowMember;
import com.cydetec.sdk.im.IMManager;
import com.cydetec.sdk.im.db.DBManager;
import com.cydetec.sdk.im.db.table.Msg;
import com.cydetec.sdk.im.event.IMEventBus;
import com.cydetec.sdk.im.itf.NoticeMsgProcessingProxy;
import com.cydetec.sdk.im.util.UserConfigSP;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * 系统消息处理类， 如 关注/取关通知
 *
 */
public class ContactsNoticeMsgProcessingProxy implements NoticeMsgProcessingProxy {

    @Override
    public boolean isNoticeMsg(Msg msg) {
        int msgType = msg.getMsgType();
        // 170: 关注通知, 171: 取关通知, 904: C端通讯录变更通知
        return (msgType == 170
                || msgType == 171
                || msgType == 904
        );
    }

    /**
     * @param msg 系统通知消息 ，接入方可以根据需求拦截处理
     */
    @Override
    public void handleNoticeMsg(Msg msg) {
        // Any type not listed here does nothing, although isNoticeMsg only lets these three types
        // through.
        int msgType = msg.getMsgType();
        switch (msgType) {
            case 170:
                handleFollowNotice(msg);
                break;
            case 171:
                handleUnfollowNotice(msg);
                break;
            case 904:
                handleCNewContactsNumber(msg);
                break;
        }
    }

    /**
     * Steps run in a fixed order: parse, check that the follower is the current user, require a
     * followed ucid, then require that the tag already exists locally. A notice failing any step
     * changes nothing and posts no event.
     */
    private void handleFollowNotice(Msg msg) {
        FollowNoticeBean result = JsonTools.fromJson(msg.getMsgContent(), FollowNoticeBean.class);

        //非法内容，忽略
        if (result == null) {
            return;
        }
        //不是当前用户的通知，忽略
        if (!TextUtils.equals(result.followerUcid, IMManager.getInstance().getIMParam().ucid)) {
            return;
        }
        //非法内容，忽略
        if (StringUtil.isBlanks(result.followedUcid)) {
            return;
        }
        //本地没有该标签信息，忽略
        if (ContactsDBManager.getInstance().getFollowTagDaoHelper().getFollowTagById(result.tagId) == null) {
            return;
        }
        //添加到 db
        FollowMember followMember = new FollowMember(result.tagId, result.followedUcid);
        // The user fetch below depends on this result, so a row that was not inserted never
        // triggers a profile request.
        boolean isAdded = ContactsDBManager.getInstance().getFollowMemberDaoHelper().addFollowMember(followMember);

        //本地 db 没有请求用户
        if (isAdded && DBManager.getInstance().getUserDaoHelper().getUserById(result.followedUcid) == null) {
            //再去拉取用户信息
            Set<String> mUcids = new HashSet<>();
            mUcids.add(result.followedUcid);
            IMManager.getInstance().getUserImpl().updateUsers(mUcids);
        }

        //由于是从系统消息接收，在其他端修改了关注，那么需要重新拉取一下服务端数据
        IMEventBus.get().post(new FollowSettingEvent());
    }

    /**
     * 取关通知
     *
     */
    private void handleUnfollowNotice(Msg msg) {
        // Applies the same ordered checks as the follow notice, but needs no local tag, since the
        // row is removed by the unfollowed ucid alone.
        UnfollowNoticeBean result = JsonTools.fromJson(msg.getMsgContent(), UnfollowNoticeBean.class);

        //非法内容，忽略
        if (result == null) {
            return;
        }

        //不是当前用户的通知，忽略
        if (!TextUtils.equals(result.unfollowerUcid, IMManager.getInstance().getIMParam().ucid)) {
            return;
        }

        //非法内容，忽略
        if (StringUtil.isBlanks(result.unfollowedUcid)) {
            return;
        }

        //删除关注
        ContactsDBManager.getInstance().getFollowMemberDaoHelper().deleteFollowMember(result.unfollowedUcid);

        //由于是从系统消息接收，在其他端修改了取关，那么需要重新拉取一下服务端数据
        IMEventBus.get().post(new FollowSettingEvent());
    }


    /**
     * Besides the type-1 and type-2 cases, any other type (or a type-2 notice whose toUcid is not
     * the current user) still writes the list back unchanged. A stored null becomes an empty list,
     * so the write always stores a non-null list.
     */
    private void handleCNewContactsNumber(Msg msg) {
        if (msg == null || TextUtils.isEmpty(msg.getMsgContent())) {
            return;
        }
        CContactsChangeNotifyBean result = JsonTools.fromJson(msg.getMsgContent(), CContactsChangeNotifyBean.class);
        if (result == null) {
            return;
        }
        ArrayList<String> sContactslIST = UserConfigSP.getInstance(IMManager.getInstance().getContext()).getContactsInPrirevio();
        if (sContactslIST == null) {
            sContactslIST = new ArrayList<>();
        }
        String im_ucid=UserConfigSP.getInstance(IMManager.getInstance().getContext()).getUserID();
        // For type 1 every copy of both ucids is removed, so one unbind clears repeated binds.
        if(result.type==1){//type=1解绑通讯录发的的rIMCode需要移除通讯录中的数据
            sContactslIST.removeAll(Collections.singleton(result.requestUcid));
            sContactslIST.removeAll(Collections.singleton(result.toUcid));
        }else if(result.type==2 && TextUtils.equals(im_ucid, result.toUcid)){//2是绑定，绑定要区分是不是自己绑定的，如果绑定的不是自己的则不会插入通讯录
            // The contains check keeps requestUcid at most once: a second bind notice for the same
            // ucid leaves the list size unchanged.
            if (!sContactslIST.contains(result.requestUcid)) {
                sContactslIST.add(result.requestUcid);
            }
        }
        UserConfigSP.getInstance(IMManager.getInstance().getContext()).setContactsInPrirevio(sContactslIST);
    }

}
