/*
 * Shows a dialog that puts one conversation peer into one of the user's contact groups, removes
 * the peer from its group, or creates a new group. The dialog has a list mode, which shows the
 * non-system groups, and a name-entry mode; isAddGroupNameMode records which one is active. Group
 * loads go through groupCallback, which preselects the group that already holds the peer. A
 * successful create returns to list mode, stores the result in mCreateContractGroupResult and
 * reloads, so the new group ends up selected. Any add, delete or create request sets isModified,
 * and dismiss() then syncs conversations and posts a filter refresh event.
 */
package com.cydetec.sdk.chatui.component.contacts.group;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cydetec.common.log.Logg;
import com.cydetec.common.utils.base.StringUtil;
import com.cydetec.sdk.analytics.gradle.AnalyticsEventsBridge;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.component.contacts.ContactsManager;
import com.cydetec.sdk.chatui.component.contacts.IGroupDataSource;
import com.cydetec.sdk.chatui.component.contacts.bean.ContactGroupInfo;
import com.cydetec.sdk.chatui.conv.ConvUiHelper;
import com.cydetec.sdk.chatui.conv.event.ConvFileterRefreshEvent;
import com.cydetec.sdk.chatui.init.ChatUiSdk;
import com.cydetec.sdk.chatui.util.MaxTextLengthFilter;
import com.cydetec.sdk.chatui.util.ToastUtil;
import com.cydetec.sdk.chatui.util.TrimOnAddCompositeSubscription;
import com.cydetec.sdk.chatui.view.ModalLoadingView;
import com.cydetec.sdk.im.IMManager;
import com.cydetec.sdk.im.bean.ConvBean;
import com.cydetec.sdk.im.callback.CallBackListener;
import com.cydetec.sdk.im.event.IMEventBus;
import com.cydetec.sdk.im.exception.IMException;

import java.util.ArrayList;
import java.util.List;

public class ChangeContactGroupDialog extends Dialog implements View.OnClickListener {
    private static final String TAG = "ChangeContactGroupDialog";

    /**
     * Released in dismiss(); nothing in this class adds to it.
     */
    private TrimOnAddCompositeSubscription mSubscriptions = new TrimOnAddCompositeSubscription();

    private TextView mTitleTv;
    private ImageView mAddIv;
    private ImageView mBackIv;
    private EditText mGroupNameEt;
    private RecyclerView mRecyclerView;
    private TextView mNegativeTv;
    private TextView mPositiveTv;
    private TextView mTipsTv;

    private ChangeContactGroupAdapter mAdapter;
    LinearLayoutManager mLayoutManager;

    private List<ContactGroupInfo> mGroups = new ArrayList<>();

    /**
     * The peer's user id, taken from the conversation; it is the single member added to or removed
     * from groups and is looked up in each group_member_list.
     */
    private String ucid;
    /**
     * Used only in the statistics callbacks.
     */
    private long convId;
    /**
     * The non-system group whose member list held ucid on the first load, or null if the peer was
     * in none. If several groups contain it, the last one in list order wins because the loop
     * overwrites this field.
     */
    private ContactGroupInfo mDefaultSelectedGroup = null;
    /**
     * Set as soon as a request is issued, not when it succeeds; dismiss() uses it to decide
     * whether to sync conversations.
     */
    private boolean isModified = false;

    public ChangeContactGroupDialog(Context context, ConvBean conv) {
        super(context, R.style.chatui_dialog_no_animation);
        // This view is built here and shown by showLoadingView() while a group is being created.
        mLoadingView = new ModalLoadingView(context);
        // The peer resolved from the conversation supplies the ucid this dialog operates on.
        this.ucid = ConvUiHelper.getPeerInfo(conv).ucid;
        this.convId = conv.convId;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chatui_dialog_change_contact_group);

        mTitleTv = findViewById(R.id.tv_title);
        mAddIv = findViewById(R.id.iv_add);
        mBackIv = findViewById(R.id.iv_back);
        mGroupNameEt = findViewById(R.id.edit_content);
        mRecyclerView = findViewById(R.id.rv);
        mAdapter = new ChangeContactGroupAdapter(getContext());
        mLayoutManager = new LinearLayoutManager(getContext());
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setAdapter(mAdapter);

        mNegativeTv = findViewById(R.id.tv_negative);
        mPositiveTv = findViewById(R.id.tv_positive);
        mTipsTv = findViewById(R.id.tv_tips);

        // The dialog starts in list mode with both icons hidden; the add icon appears only once a
        // non-empty group list loads.
        mBackIv.setVisibility(View.GONE);
        mAddIv.setVisibility(View.GONE);
        mAddIv.setOnClickListener(this);
        mBackIv.setOnClickListener(this);

        // Caps typed input at 10; createGroup repeats the same limit on the trimmed text.
        mGroupNameEt.setFilters(new InputFilter[]{new MaxTextLengthFilter(getContext()
                , 10)});
        mGroupNameEt.setVisibility(View.GONE);

        mNegativeTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the analytics bridge returns 1, the click is consumed and nothing below
                // runs.
                if(1== AnalyticsEventsBridge.onViewClick(v,this)) return;
                // In name-entry mode, cancel returns to the list with null, so nothing is
                // reloaded.
                if (isAddGroupNameMode) {
                    changeToListGroupMode(null);
                } else {
                    dismiss();
                }
            }
        });
        mPositiveTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(1== AnalyticsEventsBridge.onViewClick(v,this)) return;
                // Create keeps the dialog open; the statistics call runs even when createGroup
                // returns early on empty or long input.
                if (isAddGroupNameMode) {
                    createGroup();
                    ChatUiSdk.getChatStatisticalAnalysisDependency().onQuickAddContactDialogConfirmClick(convId, ucid);
                } else {
                    // List mode: if a group is selected and it differs from the default, the peer
                    // is added to it. For example, default A and selected B calls
                    // addGroupMembers(B, [ucid]); selected A sends nothing.
                    if (mAdapter.getSelectedContactGroup() != null) {
                        if (mDefaultSelectedGroup == null || !TextUtils.equals(mAdapter.getSelectedContactGroup().group_id, mDefaultSelectedGroup.group_id)) {
                            isModified = true;
                            // addGroupMembers takes a list, so the single ucid is wrapped.
                            List<String> ucids = new ArrayList<>();
                            ucids.add(ucid);
                            ContactsManager.getInstance().getContactsRepository().addGroupMembers(mAdapter.getSelectedContactGroup().group_id, ucids
                                    , new IGroupDataSource.GroupOperateCallback() {
                                        @Override
                                        public void onGroupOperated(boolean isSuccess, String msg, ContactGroupInfo groupInfo) {
                                            // The outcome is only logged; the dialog is dismissed
                                            // right after the call is made.
                                            Logg.e(TAG, "setMemberToContractGroup messge : ", msg);
                                        }
                                    });
                        }
                    } else {
                        // No selection while the peer had a default group means the user cleared
                        // it, so the peer is removed from that group.
                        if (mDefaultSelectedGroup != null) {
                            isModified = true;
                            List<String> ucids = new ArrayList<>();
                            ucids.add(ucid);
                            ContactsManager.getInstance().getContactsRepository().deleteGroupMember(mDefaultSelectedGroup.group_id, ucid
                                    , new IGroupDataSource.GroupOperateCallback() {
                                        @Override
                                        public void onGroupOperated(boolean isSuccess, String msg, ContactGroupInfo groupInfo) {
                                            Logg.e(TAG, "move group from " + mDefaultSelectedGroup + " to  未分组");
                                        }
                                    });
                        }
                    }
                    // Dismiss happens in every list-mode confirm, whether or not a request was
                    // sent.
                    dismiss();
                    ChatUiSdk.getChatStatisticalAnalysisDependency().onQuickGroupEditDialogConfirmClick();
                }
            }
        });

        // The initial group load; its result arrives in groupCallback.
        fetchContactsGroupList();
    }

    /**
     * Validates the trimmed name, shows the loading view, locks the three buttons and sends a
     * ContactGroupInfo carrying only the name; mAddGroupCallback unlocks the buttons and handles
     * the result.
     */
    private void createGroup() {

        final String groupName = StringUtil.trim(mGroupNameEt.getText().toString());

        if (TextUtils.isEmpty(groupName)) {
            ToastUtil.toast(getContext(), getContext().getString(R.string.chatui_create_contact_group_empty));
            return;
        }
        // The check runs after trimming: "  abc  " becomes "abc" (length 3) and passes, while 11
        // visible characters are rejected with a toast.
        if (groupName.length() > 10) {
            ToastUtil.toast(getContext(), getContext().getString(R.string.chatui_text_too_long, 10));
            return;
        }
        showLoadingView();

        // Locking the buttons stops a second create or a mode switch while the request is pending.
        mBackIv.setClickable(false);
        mPositiveTv.setClickable(false);
        mNegativeTv.setClickable(false);

        ContactGroupInfo contactGroupInfo = new ContactGroupInfo();
        contactGroupInfo.group_name = groupName;
        ContactsManager.getInstance().getContactsRepository().addGroup(contactGroupInfo, mAddGroupCallback);
        // Marked as modified before the outcome is known, so a failed create still triggers the
        // sync on dismiss.
        isModified = true;
    }

    /**
     * Built in the constructor with the dialog's context; showLoadingView recreates it from the
     * owner activity only if it is null.
     */
    private ModalLoadingView mLoadingView;

    /**
     * Shows the view, creating it when none exists, only while the owner activity is alive.
     */
    private void showLoadingView() {
        // If no owner activity is set, or it is finishing, nothing is shown, but createGroup still
        // locks the buttons and sends the request.
        Activity activity = getOwnerActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        if (mLoadingView == null) {
            mLoadingView = new ModalLoadingView(getOwnerActivity());
        }
        if (!mLoadingView.isShowing()) {
            mLoadingView.show();
        }
    }

    /**
     * Called when a create completes and on dismiss; it does nothing when the view is absent or
     * hidden.
     */
    private void dismissLoadingView() {
        if (mLoadingView != null && mLoadingView.isShowing()) {
            mLoadingView.dismiss();
        }
    }

    /**
     * Used for the first load and again after a successful create; both paths end in
     * groupCallback.
     */
    private void fetchContactsGroupList() {
        ContactsManager.getInstance().getContactsRepository().getContactsGroupInfo(groupCallback);
    }

    /**
     * Rebuilds mGroups from the loaded list, skips system groups, and chooses which group the
     * adapter shows as selected.
     */
    private IGroupDataSource.GroupLoadCallback groupCallback = new IGroupDataSource.GroupLoadCallback() {
        @Override
        public void onGroupInfoLoaded(List<ContactGroupInfo> contactMap) {
            // A null or empty result leaves mGroups and the adapter unchanged; on the first load
            // this also keeps the add icon hidden.
            if (contactMap == null || contactMap.size() == 0) {
                mTipsTv.setText(R.string.chatui_contacts_no_group_tip);
                mTipsTv.setVisibility(View.VISIBLE);
                return;
            }
            // The list is cleared before refilling so that a reload after a create does not
            // duplicate entries.
            mGroups.clear();
            mTipsTv.setVisibility(View.GONE);
            mAddIv.setVisibility(View.VISIBLE);
            ContactGroupInfo createdGroupInfo = null;
            for (ContactGroupInfo contactGroupInfo : contactMap) {
                if (contactGroupInfo.is_system_group_category) {
                    continue;
                }
                mGroups.add(contactGroupInfo);
                // After a create, matching by group_id finds the new group, and the default-group
                // scan is skipped, so mDefaultSelectedGroup keeps its first-load value. For
                // example, a created group_id "g7" selects the loaded entry with id g7.
                if (mCreateContractGroupResult != null) {
                    if (TextUtils.equals(mCreateContractGroupResult.group_id, contactGroupInfo.group_id)) {
                        createdGroupInfo = contactGroupInfo;
                    }
                } else {
                    if (contactGroupInfo.group_member_list != null && contactGroupInfo.group_member_list.contains(ucid)) {
                        mDefaultSelectedGroup = contactGroupInfo;
                    }
                }
            }

            mAdapter.setDatas(mGroups);
            // The newly created group takes priority; otherwise the default group, possibly null,
            // is selected.
            mAdapter.setSelectedContactGroup(createdGroupInfo == null ? mDefaultSelectedGroup : createdGroupInfo);
             if (createdGroupInfo != null) {
                 scrollToBottom();
             }
            // When every loaded group was a system group, the list is empty, so the no-group tip
            // shows even though the add icon is visible.
            if (mGroups.size() == 0) {
                mTipsTv.setText(R.string.chatui_contacts_no_group_tip);
                mTipsTv.setVisibility(View.VISIBLE);
            }
        }
    };

    /**
     * True while the name field is shown; both footer buttons branch on it.
     */
    private boolean isAddGroupNameMode = false;

    /**
     * Both outcomes hide the loading view and unlock the buttons. On success the dialog goes back
     * to list mode with the created group, which triggers a reload. On failure it toasts msg and
     * stays in name-entry mode so the user can retry.
     */
    private IGroupDataSource.GroupOperateCallback mAddGroupCallback = new IGroupDataSource.GroupOperateCallback() {
        @Override
        public void onGroupOperated(boolean isSuccess, String msg, ContactGroupInfo addedContactGroupInfo) {
            dismissLoadingView();
            if (isSuccess) {
                Logg.i(TAG, "mCreateGroupCallBack success: ");
                mBackIv.setClickable(true);
                mPositiveTv.setClickable(true);
                mNegativeTv.setClickable(true);
                changeToListGroupMode(addedContactGroupInfo);
            } else {
                mBackIv.setClickable(true);
                mPositiveTv.setClickable(true);
                mNegativeTv.setClickable(true);
                ToastUtil.toast(getContext(), msg);
            }
        }
    };

    @Override
    public void dismiss() {
        Logg.i(TAG, "dismiss...");
        refreshConvLabels();
        dismissLoadingView();
        mSubscriptions.unsubscribe();
        super.dismiss();
    }

    /**
     * Runs only after a change: syncConv is called, and a ConvFileterRefreshEvent is posted only
     * on a successful response; errors are ignored.
     */
    private void refreshConvLabels() {
        if (!isModified) {
            return;
        }
        IMManager.getInstance().getConvImpl().syncConv(new CallBackListener<List<ConvBean>>() {
            @Override
            public void onResponse(List<ConvBean> response) {
                IMEventBus.get().post(new ConvFileterRefreshEvent());
            }

            @Override
            public void onError(IMException e) {
            }
        });
    }

    @Override
    public void onClick(View v) {
        if(1== AnalyticsEventsBridge.onViewClick(v,this)) return;
        int i = v.getId();
        if (i == R.id.iv_add) {
            ChatUiSdk.getChatStatisticalAnalysisDependency().onQuickAddContactDialogEntranceClick(convId, ucid);
            changeToAddGroupNameMode();
        } else if (i == R.id.iv_back) {
            changeToListGroupMode(null);
        }
    }

    /**
     * Null means leaving name entry without a new group; non-null stores the created group and
     * reloads so it can be selected.
     */
    private void changeToListGroupMode(ContactGroupInfo newCreatedContactGroupInfo) {
        isAddGroupNameMode = false;
        mBackIv.setClickable(true);
        mPositiveTv.setClickable(true);
        mNegativeTv.setClickable(true);
        mTitleTv.setText(getContext().getString(R.string.chatui_contacts_group_select));
        mBackIv.setVisibility(View.GONE);
        mAddIv.setVisibility(View.VISIBLE);
        mGroupNameEt.setText("");
        mGroupNameEt.setVisibility(View.GONE);

        // Slides in from one view-width to the left (-1 to 0 of its own width) over 150 ms; the
        // same animation object is also applied to the tips view.
        TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, -1,
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF,
                0,
                Animation.RELATIVE_TO_SELF,
                0);
        animation.setDuration(150);

        mRecyclerView.startAnimation(animation);
        mRecyclerView.setVisibility(View.VISIBLE);

        // Came back without creating a group: only show the empty tip if the list is empty
        if (newCreatedContactGroupInfo == null) {
            if (mAdapter.getItemCount() == 0) {
                mTipsTv.setText(R.string.chatui_contacts_no_group_tip);
                mTipsTv.startAnimation(animation);
                mTipsTv.setVisibility(View.VISIBLE);
            }
            return;
        }
        // A group was just created: reload the list so it can be selected
        mTipsTv.setText(R.string.chatui_contacts_group_select_loading);
        mTipsTv.startAnimation(animation);
        mTipsTv.setVisibility(View.VISIBLE);
        // Read by groupCallback on the reload below to select the new group.
        mCreateContractGroupResult = newCreatedContactGroupInfo;
        fetchContactsGroupList();
    }

    /**
     * Non-null only between a successful create and the next entry into name-entry mode.
     */
    public ContactGroupInfo mCreateContractGroupResult;

    private void changeToAddGroupNameMode() {
        isAddGroupNameMode = true;
        mBackIv.setClickable(true);
        mPositiveTv.setClickable(true);
        mNegativeTv.setClickable(true);
        // Cleared so that a later reload falls back to the default-group scan.
        mCreateContractGroupResult = null;
        mTitleTv.setText(getContext().getString(R.string.chatui_contacts_create_group));
        mBackIv.setVisibility(View.VISIBLE);
        mAddIv.setVisibility(View.GONE);
        mRecyclerView.setVisibility(View.GONE);
        mTipsTv.setVisibility(View.GONE);

        // Slides the name field in from one view-width to the right (1 to 0).
        TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 1,
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF,
                0);
        animation.setDuration(150);
        mGroupNameEt.startAnimation(animation);
        mGroupNameEt.setVisibility(View.VISIBLE);
    }

    /**
     * Guards against an empty adapter; with 5 items it scrolls to position 4.
     */
    private void scrollToBottom() {
        int count = mAdapter.getItemCount();
        if (count <= 0) {
            return;
        }
        mRecyclerView.scrollToPosition(count - 1);
    }
}
