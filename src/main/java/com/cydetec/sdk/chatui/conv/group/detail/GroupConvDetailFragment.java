/*
 * Shows a group conversation's detail page as one RecyclerView list: a header, member blocks split
 * by the server's classification, a block of the remaining members, and a settings item at the
 * bottom. The conversation is handed in through setGroupConvDetailBean, and onViewCreated builds
 * the list from that snapshot, registers for IM bus events and requests a fresh group config,
 * whose response rebuilds the list through refreshUI. Bus events for title, avatar, owner transfer
 * and search are matched by conversation id and change the shared ConvBean in place, and results
 * reach the host through the Callback interface. All IM requests go into one composite
 * subscription, which onDestroyView cancels along with the bus registration.
 */
package com.cydetec.sdk.chatui.conv.group.detail;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cydetec.common.log.Logg;
import com.cydetec.sdk.IM;
import com.cydetec.sdk.analytics.gradle.AnalyticsEventsBridge;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.base.ChatUiBaseFragment;
import com.cydetec.sdk.chatui.component.contacts.search.SingleSearchActivity;
import com.cydetec.sdk.chatui.conv.bean.MyInfoBean;
import com.cydetec.sdk.chatui.conv.chat.LifecycleCallbackListener;
import com.cydetec.sdk.chatui.conv.chat.event.SearchChatMsgEvent;
import com.cydetec.sdk.chatui.conv.group.detail.listitem.GroupConvDetailSettingsItem;
import com.cydetec.sdk.chatui.conv.group.detail.listitem.GroupDetaileTopHeader;
import com.cydetec.sdk.chatui.conv.group.detail.listitem.GroupRoleContainerItem;
import com.cydetec.sdk.chatui.conv.group.detail.listitem.IGroupConvDetailListItem;
import com.cydetec.sdk.chatui.init.ChatUiSdk;
import com.cydetec.sdk.chatui.util.SchemeUtil;
import com.cydetec.sdk.chatui.util.ToastUtil;
import com.cydetec.sdk.chatui.util.TrimOnAddCompositeSubscription;
import com.cydetec.sdk.chatui.util.ViewHelper;
import com.cydetec.sdk.chatui.util.action.PageInfo;
import com.cydetec.sdk.chatui.view.MyAlertDialog;
import com.cydetec.sdk.im.bean.ConvBean;
import com.cydetec.sdk.im.bean.GroupConvConfigBean;
import com.cydetec.sdk.im.bean.GroupConvDetailBean;
import com.cydetec.sdk.im.callback.CallBackListener;
import com.cydetec.sdk.im.event.ConvChangeEvent;
import com.cydetec.sdk.im.event.GroupConvTransferEvent;
import com.cydetec.sdk.im.event.IMEventBus;
import com.cydetec.sdk.im.exception.IMException;
import com.cydetec.sdk.im.net.response.BaseResponseInfo;
import com.cydetec.sdk.im.net.response.ConvConfigInfo;
import com.cydetec.sdk.im.net.response.ConvConfigMenuItem;
import com.cydetec.sdk.im.net.response.GroupConfigMemberClassify;
import com.cydetec.sdk.im.net.response.GroupConvConfig;
import com.cydetec.sdk.im.net.response.ShortUserInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class GroupConvDetailFragment extends ChatUiBaseFragment implements LifecycleCallbackListener.IGetActivityCallback {
    public static final String EXTRA_CONV_ID = "com.cydetec.sdk.chatui.conv.group.convId";
    public static final String EXTRA_CONV_SHORT_USERS = "com.cydetec.sdk.chatui.conv.group.users";
    public static final String EXTRA_CONV_BEAN = "com.cydetec.sdk.chatui.conv.group.conv_bean";
    public static final String EXTRA_CONV_GROUP_TITLE = "com.cydetec.sdk.chatui.conv.group.title";
    public static final String EXTRA_CONV_GROUP_CONFIG = "com.cydetec.sdk.chatui.conv.group.conv_config";
    public static final String EXTRA_CONV_BASE_PROFILE_URL = "com.cydetec.sdk.chatui.conv.baseprofileurl";
    public static final String EXTRA_CONV_IS_GROUP_NORMAL_MEMBERS = "com.cydetec.sdk.chatui.conv.group.is.normalgroup";
    private RecyclerView mGroupMemberRecyclerView;
    private GroupConvDetailAdapter mAdapter;

    /**
     * The conversation this page shows. Click handlers and event handlers return early while it is
     * null, and event handlers change its fields in place rather than replacing it.
     */
    private ConvBean mConvBean;

    /**
     * Replaced, together with mGroupConvConfig, on each successful refreshConfig. A null
     * mGroupConvConfig makes buildUserList fall back to a single block that holds every member.
     */
    private ConvConfigInfo mConvConfigInfo;
    private GroupConvConfig mGroupConvConfig;

    /**
     * Holds every pending IM request started by this page, so onDestroyView can cancel them all
     * with one unsubscribe call.
     */
    private final TrimOnAddCompositeSubscription mCompositeSubscription = new TrimOnAddCompositeSubscription();
    /**
     * The current user, read in onViewCreated. It is used for the admin check, for the menu
     * analytics map and to skip the user's own id in releaseGroupMember.
     */
    private MyInfoBean mMyInfoBean;

    private String mBaseProfileUrl;

    /**
     * Created once per view and reused by every rebuild, so its conversation, config and admin
     * state are pushed into it again on each refresh.
     */
    private GroupConvDetailSettingsItem mSettingsItem;
    /**
     * Recreated by each buildUserList call. Between rebuilds it points at the header currently
     * shown.
     */
    private GroupDetaileTopHeader mTopHeaderItem;
    /**
     * Kept so that a listener set before the view exists is still attached by initRecyclerView.
     */
    private RecyclerView.OnScrollListener mPageScrollListner;

    //是否可以修改群信息
    private boolean mCapableOfModifyGroup = false;

    /**
     * Copies the conversation and, when present, its two config parts into fields. It does not
     * refresh the list, so the data shows only if this is called before onViewCreated or a later
     * refresh follows. When groupConvConfigBean is null, the earlier config fields are kept.
     */
    public void setGroupConvDetailBean(GroupConvDetailBean groupConvDetailBean) {
        mConvBean = groupConvDetailBean.convBean;
        if (groupConvDetailBean.groupConvConfigBean != null) {
            mConvConfigInfo = groupConvDetailBean.groupConvConfigBean.convConfigInfo;
            mGroupConvConfig = groupConvDetailBean.groupConvConfigBean.groupConvConfig;
        }
    }

    /**
     * The base URL is handed to every GroupRoleContainerItem that buildUserList creates, so it
     * must be set before the list is built.
     */
    public void setBaseProfileUrl(String baseUrl) {
        this.mBaseProfileUrl = baseUrl;
    }

    @Override
    public Context getPluginContext() {
        // Returns the hosting activity, which is null while the fragment is detached.
        return getActivity();
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {

        return inflater.inflate(R.layout.chatui_fragment_group_conv_detail, container, false);
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The page switch defaults to true, so editing stays allowed unless the host config turns
        // it off. The flag goes to the settings item and is checked again in modifyGroupConvTitle.
        mCapableOfModifyGroup = ChatUiSdk.getChatUiPageConfigDependency()
                .getPageSwitchConfig("chatui.group.capable_of_modify_group.boolean", true);
        // The adapter must exist before refreshUI runs, because refreshUI hands the rebuilt list
        // to mAdapter.
        initRecyclerView(view);
        mSettingsItem = new GroupConvDetailSettingsItem();
        mSettingsItem.setCapableOfModifyGroup(mCapableOfModifyGroup);
        mSettingsItem.setCallback(new GroupConvDetailSettingsItem.Callback() {
            @Override
            public void modifyGroupConvTitle(final View v) {
                // Guards the handler itself, so the title editor stays closed even if the settings
                // item still fires this callback while editing is off.
                if (!mCapableOfModifyGroup) {
                    return;
                }
                if (mConvBean == null) {
                    return;
                }
                GroupConvModifyTitleActivity.startActivity(GroupConvDetailFragment.this, mConvBean);
            }

            @Override
            public void transferGroupConvOwner(final View v) {
                if (mConvBean == null) {
                    return;
                }
                GroupConvTransferOwnerActivity.startActivity(GroupConvDetailFragment.this, mConvBean);
            }

            @Override
            public void deleteAndExitGroup(final View v) {
                if (mConvBean == null) {
                    return;
                }
                showDeleteAndLeaveConfirmDialog(v);
            }

            @Override
            public void checkGroupNameCard(final View v) {
                if (mConvBean == null) {
                    return;
                }
                Intent intent = GroupConvNameCardActivity.getStartIntent(getActivity(), mConvBean);
                getActivity().startActivity(intent);
            }

            @Override
            public void menuItemClick(final View v, final ConvConfigMenuItem menuItem) {
                if (mConvBean == null) {
                    return;
                }

                // The scheme is opened first. The analytics call follows only when the menu item
                // carries an event id, and the clicking user's id is added when it is known.
                SchemeUtil.handUrlSchemeClick(getActivity(), mConvBean.convId, menuItem.jump_scheme);
                if (!TextUtils.isEmpty(menuItem.eventid)) {
                    Map<String, String> extramMap = new HashMap<>();
                    if (mMyInfoBean != null) {
                        extramMap.put("click_ucid", mMyInfoBean.userId);
                    }
                    ChatUiSdk.getChatStatisticalAnalysisDependency().onPersonPageMenuClick(menuItem.eventid, extramMap, mConvBean);
                }
            }

            @Override
            public void releaseGroupMembers(View v) {
                if (mConvBean == null) {
                    return;
                }
                showReleaseGroupMemberDialog(v);
            }

            @Override
            public void agreementItemClick(View v) {
                if (mConvBean == null) {
                    return;
                }
                // Opens the fixed group-chat agreement page through the same scheme handler that
                // menu items use.
                SchemeUtil.handUrlSchemeClick(getActivity(), mConvBean.convId, "https://imh5.vendor.example/protocol/group-chat");
            }
        });
        // Must be loaded before refreshUI, because buildUserList calls isGroupAdmin, which reads
        // this field.
        mMyInfoBean = ChatUiSdk.getMyInfo();
        refreshUI();
        // Pairs with the unregister in onDestroyView, so the @Subscribe handlers run only while
        // the view exists.
        IMEventBus.get().register(this);

        // The first list comes from the passed-in snapshot. This request replaces the config, and
        // its response rebuilds the list.
        refreshConfig();
    }

    @Override
    public void onDestroyView() {
        // Unregistering and unsubscribing before super means no bus event or network response
        // reaches the adapter while the view is torn down.
        IMEventBus.get().unregister(this);
        mCompositeSubscription.unsubscribe();
        super.onDestroyView();
    }

    /**
     * Once the view exists, each call adds another listener without removing the earlier one. The
     * field keeps only the latest listener, for a later initRecyclerView.
     */
    public void setOnDetailPageScrollListner(RecyclerView.OnScrollListener listner) {
        mPageScrollListner = listner;
        if (mGroupMemberRecyclerView != null) {
            mGroupMemberRecyclerView.addOnScrollListener(listner);
        }
    }

    private void initRecyclerView(final View containerView) {
        mGroupMemberRecyclerView = (RecyclerView) ViewHelper.findView(containerView, R.id.chatui_group_rv_group_members);
        LinearLayoutManager llm = new LinearLayoutManager(getContext());
        mGroupMemberRecyclerView.setLayoutManager(llm);
        if (mPageScrollListner != null) {
            mGroupMemberRecyclerView.addOnScrollListener(mPageScrollListner);
        }
        mAdapter = new GroupConvDetailAdapter(getContext());
        mGroupMemberRecyclerView.setAdapter(mAdapter);
    }


    /**
     * Pushes the current config into the existing header and settings items, tells the host, then
     * rebuilds the whole item list and hands it to the adapter. It does nothing while no
     * conversation is set, and each call ends with onConvBeanUpdated.
     */
    private void refreshUI() {
        if (null == mConvBean) {
            return;
        }
        if (mTopHeaderItem != null) {
            mTopHeaderItem.setGroupConvConfig(mGroupConvConfig);
        }
        if (mSettingsItem != null) {
            mSettingsItem.setConvConfigInfo(mConvConfigInfo);
            mSettingsItem.setGroupConvConfig(mGroupConvConfig);
        }
        if (mCallback != null) {
            mCallback.onConvGroupConfigUpdated(mGroupConvConfig);
        }
        // The member count is only a capacity hint. It requires members to be non-null.
        List<IGroupConvDetailListItem> array = new ArrayList<>(mConvBean.members.size());
        buildUserList(array, mConvBean, mGroupConvConfig);
        mAdapter.updateDataList(array);
        if (mCallback != null) {
            mCallback.onConvBeanUpdated(mConvBean);
        }
    }

    /**
     * 获取详情的配置
     */
    private void refreshConfig() {
        if (mConvBean == null) {
            return;
        }
        mCompositeSubscription.add(IM.getInstance().refreshGroupConvConfig(mConvBean.convId,
                new CallBackListener<GroupConvConfigBean>() {
                    @Override
                    public void onResponse(GroupConvConfigBean response) {
                        // A null response leaves the previous config and list in place, and an
                        // error is only logged, so the page keeps showing the last known state.
                        if (response != null) {
                            mConvConfigInfo = response.convConfigInfo;
                            mGroupConvConfig = response.groupConvConfig;
                            refreshUI();
                        }
                    }

                    @Override
                    public void onError(IMException e) {
                        Logg.e(TAG, "refreshConfig error", e);
                    }
                }));
    }

    /**
     * Appends items in a fixed order: header at index 0, one block per classification that has at
     * least one matching member, one block of everyone not yet placed, and the settings item last.
     * Example: with members [A,B,C,D] and classifications Owner=[B] and Staff=[D,X], the list is
     * header, Owner[B], Staff[D], remaining [A,C], settings. X is skipped because it is not a
     * member.
     */
    private List<IGroupConvDetailListItem> buildUserList(List<IGroupConvDetailListItem> list,
                                                         ConvBean convBean,
                                                         GroupConvConfig groupConvConfig) {
        mTopHeaderItem = new GroupDetaileTopHeader(convBean, groupConvConfig);
        list.add(0, mTopHeaderItem);
        // With no config there are no classifications, so all members go into one unnamed block,
        // followed by the settings item.
        if (mGroupConvConfig == null) {
            //接口没数据也要展示原始名片样式
            GroupRoleContainerItem memberItem = new GroupRoleContainerItem(null, mConvBean, mGroupConvConfig, (ArrayList<ShortUserInfo>) convBean.members, mBaseProfileUrl);
            memberItem.setGroupMemberFlag(true);
            list.add(memberItem);
            mSettingsItem.setConvBean(mConvBean);
            mSettingsItem.setGroupAdmin(isGroupAdmin());
            list.add(mSettingsItem);
            return list;
        }

        //分类中已经出现的人
        boolean hasCustomDefine = mGroupConvConfig.getHomepage() != null && mGroupConvConfig.getHomepage().classify != null;
        // Holds member indexes that a classification has already shown, so they are left out of
        // the remaining block. A member listed under two classifications appears in both.
        List<Integer> findedUser = new ArrayList<>();
        if (hasCustomDefine) {
            for (GroupConfigMemberClassify classify : mGroupConvConfig.getHomepage().classify) {
                ArrayList<ShortUserInfo> classifyUsers = new ArrayList<>(classify.ucids.size());
                // Users within a block appear in the order of the classification's ucid list, not
                // in member-list order.
                for (int index = 0; index < classify.ucids.size(); index++) {
                    UserPostionHolder postionHolder = findShortUserByUcid(convBean.members, classify.ucids.get(index));
                    if (postionHolder != null) {
                        classifyUsers.add(postionHolder.userInfo);
                        findedUser.add(postionHolder.postion);
                    }
                }
                // A classification whose ucids match no member produces no block.
                if (classifyUsers.size() > 0) {
                    GroupRoleContainerItem roleItem = new GroupRoleContainerItem(classify.name, mConvBean, mGroupConvConfig, classifyUsers, mBaseProfileUrl);
                    list.add(roleItem);
                }
            }
        }

        ArrayList<ShortUserInfo> leftUsers = new ArrayList<>();
        // Keeps the original member order for everyone that no classification placed.
        for (int i = 0; i < convBean.members.size(); i++) {
            if (!findedUser.contains(i)) {
                leftUsers.add(convBean.members.get(i));
            }
        }
        GroupRoleContainerItem memberItem = new GroupRoleContainerItem(null, mConvBean, mGroupConvConfig, leftUsers, mBaseProfileUrl);
        // The flag is set only on the block of remaining members, never on classification blocks.
        memberItem.setGroupMemberFlag(true);
        list.add(memberItem);
        //底部设置模块
        mSettingsItem.setConvBean(mConvBean);
        mSettingsItem.setGroupAdmin(isGroupAdmin());
        list.add(mSettingsItem);

        return list;
    }


    /**
     * Scans in order and returns the first member whose ucid matches, together with its index, or
     * null when none matches. TextUtils.equals also treats two null ucids as equal.
     */
    private UserPostionHolder findShortUserByUcid(List<ShortUserInfo> members, String ucid) {
        for (int i = 0; i < members.size(); i++) {
            if (TextUtils.equals(ucid, members.get(i).ucid)) {
                return new UserPostionHolder(i, members.get(i));
            }
        }
        return null;
    }

    /**
     * True only when the current user's id equals the conversation's admin field. It is false when
     * either object or the user id is missing.
     */
    private boolean isGroupAdmin() {
        return mMyInfoBean != null && mConvBean != null && mMyInfoBean.userId != null
                && mMyInfoBean.userId.equals(mConvBean.admin);
    }

    /**
     * The optional host listener. Every use is null-checked, so the page works without one.
     */
    private Callback mCallback;

    public void setCallback(Callback callback) {
        mCallback = callback;
    }

    /**
     * onConvBeanUpdated fires after each list rebuild and after in-place changes. The delete and
     * release callbacks fire only when the server returns errno 0, and the config callback fires
     * on every refreshUI.
     */
    public interface Callback {
        void onConvBeanUpdated(ConvBean convBean);

        void onDeleteAndLeaveGroup();

        void onReleaseGroupMember();

        void onConvGroupConfigUpdated(GroupConvConfig groupConvConfig);
    }

    /**
     * MAIN thread mode is needed because this handler touches the adapter and the settings item.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onConvNameChangeEvent(final ConvChangeEvent event) {
        // Events for other conversations are ignored.
        if (mConvBean != null && mConvBean.convId == event.convId) {
            boolean dirty = false;
            // An empty avatar or title in the event counts as unchanged. Only a non-empty,
            // different value overwrites the bean.
            if (!TextUtils.isEmpty(event.newAvatar) && !TextUtils.equals(mConvBean.avatarUrl, event.newAvatar)) {
                mConvBean.avatarUrl = event.newAvatar;
                dirty = true;
            }
            if (!TextUtils.isEmpty(event.newTitle) && !TextUtils.equals(mConvBean.name, event.newTitle)) {
                mConvBean.name = event.newTitle;
                dirty = true;
                // The title is shown in the settings item, which buildUserList always places last,
                // so only that row is redrawn instead of the whole list being rebuilt.
                mAdapter.notifyItemChanged(mAdapter.getItemCount() - 1);
            }
            if (dirty) {
                mSettingsItem.setConvBean(mConvBean);
                if (mCallback != null) {
                    mCallback.onConvBeanUpdated(mConvBean);
                }
            }
            // Runs whether or not anything changed above, and fetches the whole conversation
            // again.
            if (event.needUpdateNum) {
                updateConvInfo();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTranfserOwnerEvent(final GroupConvTransferEvent event) {
        if (mConvBean != null && mConvBean.convId == event.convId) {
            // Only an actual change of admin triggers refreshConfig. Its response rebuilds the
            // list and recomputes the admin state for the settings item.
            if (!TextUtils.equals(event.newAdminId, mConvBean.admin)) {
                mConvBean.admin = event.newAdminId;
                refreshConfig();
                if (mCallback != null) {
                    mCallback.onConvBeanUpdated(mConvBean);
                }
            }
        }
    }

    /**
     * 更新会话信息
     */
    private void updateConvInfo() {
        // This fragment is passed as the activity provider that the listener class takes.
        mCompositeSubscription.add(IM.getInstance().fetchConvDetail(mConvBean.convId, new LifecycleCallbackListener<ConvBean>(this) {
            @Override
            public void onResponseImpl(ConvBean response) {
                if (response == null) {
                    return;
                }
                // Replaces the whole bean, then refetches the config. The config response rebuilds
                // the list from the new members and notifies the host through refreshUI.
                mConvBean = response;
                refreshConfig();
            }

            @Override
            public void onErrorImpl(IMException e) {
                Logg.e(TAG, "fail to handle add group member event, convId: " + mConvBean.convId, e);
            }
        }));
    }

    private void showDeleteAndLeaveConfirmDialog(View v) {
        Context context = getContext();
        MyAlertDialog dialog = new MyAlertDialog(context);
        dialog.setMessage(R.string.chatui_group_detail_delete_and_leave_group_prompt);
        dialog.setPositiveButton(R.string.chatui_group_detail_ok_btn, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, final int which) {
                // When the bridge returns 1, the click is consumed here: nothing is sent and the
                // dialog stays open.
                if (1 == AnalyticsEventsBridge.onDialogButtonClick(dialog, which)) {
                    return;
                }
                // The request is sent before the dialog closes, and its result arrives later
                // through the callback.
                deleteAndLeaveGroup();
                dialog.dismiss();
            }

        });
        dialog.setNegativeButton(R.string.chatui_group_detail_cancel_btn, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, final int which) {
                if (1 == AnalyticsEventsBridge.onDialogButtonClick(dialog, which)) {
                    return;
                }
                dialog.dismiss();
            }

        });

        dialog.show();
    }

    private void showReleaseGroupMemberDialog(View v) {
        Context context = getContext();
        MyAlertDialog dialog = new MyAlertDialog(context);
        dialog.setMessage(R.string.chatui_group_detail_release_group_member_prompt);
        dialog.setPositiveButton(R.string.chatui_release, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, final int which) {
                if (1 == AnalyticsEventsBridge.onDialogButtonClick(dialog, which)) {
                    return;
                }
                releaseGroupMember();
                // The analytics event fires as soon as the request is started, before the server
                // has answered.
                ChatUiSdk.getChatStatisticalAnalysisDependency().onDismissGroupConvDialogConfirmEvent(mConvBean);
                dialog.dismiss();
            }

        });
        dialog.setNegativeButton(R.string.chatui_group_detail_cancel_btn, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, final int which) {
                if (1 == AnalyticsEventsBridge.onDialogButtonClick(dialog, which)) {
                    return;
                }
                dialog.dismiss();
            }

        });

        dialog.show();
    }

    /**
     * 删除并退出群聊
     */
    private void deleteAndLeaveGroup() {
        if (mConvBean == null) {
            return;
        }
        mCompositeSubscription.add(IM.getInstance().deleteAndLeaveGroupConv(mConvBean.convId,
                new CallBackListener<BaseResponseInfo>() {
                    @Override
                    public void onResponse(BaseResponseInfo response) {
                        Logg.d(TAG, "deleteAndLeaveGroup.response = " + response);
                        if (null == response) {
                            ToastUtil.toast(getContext(), R.string.chatui_group_detail_delete_and_leave_group_failed);
                        } else {
                            // The server's message is shown whatever the result. Only errno 0
                            // counts as success and notifies the host.
                            ToastUtil.toast(getContext(), response.error);
                            if (0 == response.errno) {
                                if (mCallback != null) {
                                    mCallback.onDeleteAndLeaveGroup();
                                }
                            }
                        }
                    }


                    @Override
                    public void onError(IMException e) {
                        ToastUtil.toast(getContext(), R.string.chatui_group_detail_delete_and_leave_group_failed);
                        Logg.e(TAG, "exit group conv failed: convId = " + mConvBean.convId, e);
                    }
                }));
    }

    /**
     * 解散群聊
     */
    private void releaseGroupMember() {
        if (mConvBean == null) {
            return;
        }
        List<String> ucids = new ArrayList<>(mConvBean.members.size() - 1);
        for (ShortUserInfo userInfo : mConvBean.members) {
            if (TextUtils.equals(mMyInfoBean.userId, userInfo.ucid)) {
                continue;
            }
            ucids.add(userInfo.ucid);
        }
        mCompositeSubscription.add(IM.getInstance().dismissGroupConv(mConvBean.convId,
                new CallBackListener<BaseResponseInfo>() {
                    @Override
                    public void onResponse(BaseResponseInfo response) {
                        Logg.d(TAG, "deleteAndLeaveGroup.response = " + response);
                        if (null == response) {
                            ToastUtil.toast(getContext(), R.string.chatui_group_detail_release_group_members_failed);
                        } else {
                            ToastUtil.toast(getContext(), response.error);
                            // As with leaving the group, only errno 0 is treated as success and
                            // tells the host the group was dismissed.
                            if (0 == response.errno) {
                                if (mCallback != null) {
                                    mCallback.onReleaseGroupMember();
                                }
                            }
                        }
                    }

                    @Override
                    public void onError(IMException e) {
                        ToastUtil.toast(getContext(), R.string.chatui_group_detail_release_group_members_failed);
                        Logg.e(TAG, "exit group conv failed: convId = " + mConvBean.convId, e);
                    }
                }));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Marks the group detail page as current on every resume, so page-state tracking is
        // correct after returning from another screen.
        ChatUiSdk.getPageStateManager().setCurrentPage(new PageInfo(PageInfo.Page.CONVDETAILE_GROUP));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSearchChatMsgClick(SearchChatMsgEvent event) {
        if (mConvBean == null) {
            return;
        }
        // Opens message search scoped to this conversation only, passing its name and the current
        // group config.
        if (event.convId == mConvBean.convId) {
            SingleSearchActivity.startSeatchMsgRecordForConvActivity(getActivity(), mConvBean.convId,
                    mConvBean.name, "", mGroupConvConfig);
        }
    }
}
