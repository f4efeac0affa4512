/*
 * An Android screen for editing one contact group: renaming it, deleting it, and listing, adding
 * and removing its members. onCreate reads the group id and name from the start intent, builds the
 * member list, fetches the members through the contacts repository and registers on IMEventBus;
 * onDestroy unregisters. Member adds and deletes arrive as ContactGroupMemberEvent posts handled
 * on the main thread. Each one calls the repository, and on success it updates both the adapter
 * and mGroupUcids, which is also handed to the contact chooser. Successful operations post
 * ContactGroupEvent, and group or member deletion also resyncs the conversation list.
 */
package com.cydetec.sdk.chatui.component.contacts.group;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cydetec.common.utils.base.StringUtil;
import com.cydetec.sdk.analytics.gradle.AnalyticsEventsBridge;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.base.ChatUiBaseActivity;
import com.cydetec.sdk.chatui.component.contacts.ContactsManager;
import com.cydetec.sdk.chatui.component.contacts.IGroupDataSource;
import com.cydetec.sdk.chatui.component.contacts.bean.ContactGroupInfo;
import com.cydetec.sdk.chatui.component.contacts.group.event.ContactGroupEvent;
import com.cydetec.sdk.chatui.component.contacts.group.event.ContactGroupMemberEvent;
import com.cydetec.sdk.chatui.component.contacts.group.ui.EditGroupAdapter;
import com.cydetec.sdk.chatui.component.contacts.ui.ContactsOperationCallback;
import com.cydetec.sdk.chatui.component.contacts.ui.ContactsOperationCallbackImpl;
import com.cydetec.sdk.chatui.conv.event.ConvFileterRefreshEvent;
import com.cydetec.sdk.chatui.util.MaxTextLengthFilter;
import com.cydetec.sdk.chatui.util.TrimOnAddCompositeSubscription;
import com.cydetec.sdk.chatui.view.ModalLoadingView;
import com.cydetec.sdk.chatui.view.MyAlertDialog;
import com.cydetec.sdk.im.IMManager;
import com.cydetec.sdk.im.bean.ConvBean;
import com.cydetec.sdk.im.callback.CallBackListener;
import com.cydetec.sdk.im.db.DBManager;
import com.cydetec.sdk.im.db.table.User;
import com.cydetec.sdk.im.event.IMEventBus;
import com.cydetec.sdk.im.exception.IMException;
import com.cydetec.sdk.im.net.response.ShortUserInfo;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 编辑分组页
 *
 */
public class EditGroupActivity extends ChatUiBaseActivity implements View.OnClickListener {

    /**
     * Intent extra keys written by getStartIntent and read back in onCreate, so both sides must
     * use these same constants.
     */
    private static final String EXTRA_GROUP_ID = "com.cydetec.sdk.chatui.component.contacts.group.groupid";
    private static final String EXTRA_GROUP_NAME = "com.cydetec.sdk.chatui.component.contacts.group.groupname";

    private RecyclerView mGroupMemberRecyclerView;
    /**
     * Rows shown by the adapter, built in fetchGroupMember from local user records of the member
     * ids.
     */
    List<ShortUserInfo> userInfoList = new ArrayList<>();
    private String mGroupId;

    private TextView mAddMemberBtn;

    private TextView mDeleteGrouprBtn;

    private EditText mNameEdit;

    private ModalLoadingView mLoadingView;
    private TrimOnAddCompositeSubscription mSubscriptions = new TrimOnAddCompositeSubscription();

    private String mGroupName;

    /**
     * Users from the latest ADD_TYPE event, keyed by ucid. The shared add callback reads the
     * values from here and clears the field after a success, so a later success cannot add them
     * again.
     */
    private Map<String, ShortUserInfo> mAddUsers;

    private EditGroupAdapter mAdapter;
    /**
     * Codes compared with ContactGroupMemberEvent.OperateType in onOperateGroupMemberEvent; any
     * other value is ignored there.
     */
    public static final int DELETE_TYPE = 1;
    public static final int ADD_TYPE = 2;

    private ContactsOperationCallback mCallback;

    /**
     * Builds the intent that opens this screen; a blank groupId makes onCreate finish the page at
     * once.
     */
    public static Intent getStartIntent(Context context, String groupName, String groupId) {
        Intent intent = new Intent(context, EditGroupActivity.class);
        intent.putExtra(EXTRA_GROUP_NAME, groupName);
        intent.putExtra(EXTRA_GROUP_ID, groupId);
        return intent;
    }

    /**
     * Member ucids of the group, seeded in fetchGroupMember, grown by successful adds and shrunk
     * by successful deletes. It is passed to ChooseContactActivity so the chooser gets the ids
     * already in the group.
     */
    private ArrayList<String> mGroupUcids = new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chatui_activity_edit_group);

        Intent intent = getIntent();
        mGroupName = intent.getStringExtra(EXTRA_GROUP_NAME);
        mGroupId = intent.getStringExtra(EXTRA_GROUP_ID);
        // A blank group id means there is nothing to edit, so the page is closed and the rest of
        // setup is skipped.
        if (StringUtil.isBlanks(mGroupId)) {
            finish();
            return;
        }
        mCallback = new ContactsOperationCallbackImpl(this);
        findView(R.id.base_title_action_back).setOnClickListener(this);
        TextView title = (TextView) findView(R.id.base_title_center_title);
        title.setText(R.string.chatui_contacts_edit_group);

        TextView doneTV = (TextView) findView(R.id.base_title_right_text_btn);
        doneTV.setVisibility(View.VISIBLE);
        doneTV.setOnClickListener(this);
        doneTV.setText(R.string.chatui_finish);

        mAddMemberBtn = (TextView) findView(R.id.tv_add_group_member);
        mDeleteGrouprBtn = (TextView) findView(R.id.chatui_chat_tv_delete_quit_group);
        mGroupMemberRecyclerView = (RecyclerView) findView(R.id.chatui_contacts_group_edit_list);
        mNameEdit = (EditText) findView(R.id.edit_group_name);
        // Group name input is limited through MaxTextLengthFilter with a limit of 10.
        mNameEdit.setFilters(new InputFilter[]{new MaxTextLengthFilter(this, 10)});

        mAddMemberBtn.setOnClickListener(this);
        mDeleteGrouprBtn.setOnClickListener(this);

        mNameEdit.setText(mGroupName);
        // initRecyclerView must run before fetchGroupMember, because the fetch callback writes
        // straight into mAdapter.
        initRecyclerView();
        fetchGroupMember();
        IMEventBus.get().register(this);
    }

    @Override
    protected void onDestroy() {
        // The loading dialog is dismissed before the activity goes away. Unregistering stops bus
        // events from reaching this destroyed instance.
        dismissLoadingView();
        mSubscriptions.unsubscribe();
        IMEventBus.get().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // A return value of 1 from the analytics bridge means the click is consumed and normal
        // handling is skipped.
        if (1 == AnalyticsEventsBridge.onViewClick(v, this)) {
            return;
        }
        int i = v.getId();
        if (i == R.id.base_title_action_back) {
            finish();
        } else if (i == R.id.tv_add_group_member) {
            Intent intent = new Intent(this, ChooseContactActivity.class);
            // The chooser is started without requesting a result; no onActivityResult is used to
            // receive a selection.
            intent.putStringArrayListExtra("alread_have_ucids", mGroupUcids);
            startActivity(intent);
        } else if (i == R.id.chatui_chat_tv_delete_quit_group) {
            MyAlertDialog dialog = new MyAlertDialog(this);
            dialog.setMessage(R.string.chatui_contacts_group_delete_hint);
            dialog.setPositiveButton(R.string.chatui_group_detail_ok_btn, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (1 == AnalyticsEventsBridge.onDialogButtonClick(dialog, which)) {
                        return;
                    }
                    // The loading view stays up until groupDeleteCallback dismisses it. Only
                    // group_id is filled in on the ContactGroupInfo sent for deletion.
                    showLoadingView();
                    ContactGroupInfo groupInfo = new ContactGroupInfo();
                    groupInfo.group_id = mGroupId;
                    ContactsManager.getInstance().getContactsRepository()
                            .deleteGroup(groupInfo, groupDeleteCallback);
                    dialog.dismiss();
                }
            });
            dialog.setNegativeButton(R.string.chatui_group_detail_cancel_btn, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (1 == AnalyticsEventsBridge.onDialogButtonClick(dialog, which)) {
                        return;
                    }
                    dialog.dismiss();
                }
            });
            dialog.show();
        } else if (i == R.id.base_title_right_text_btn) {  //done
            // The name is trimmed before comparing. For example, an original "Team" edited to "
            // Team " trims to "Team", matches, and the page just finishes. Any other value,
            // including an empty one, is sent to modifyGroupName, and the page closes only on a
            // successful callback.
            String currentGroupName = StringUtil.trim(mNameEdit.getText().toString());
            if (!TextUtils.equals(currentGroupName, mGroupName)) {
                showLoadingView();
                ContactsManager.getInstance().getContactsRepository()
                        .modifyGroupName(mGroupId, currentGroupName, mModifyGroupNameCallback);
            } else {
                finish();
            }
        }
    }

    private void fetchGroupMember() {
        // Only userInfoList is cleared here; mGroupUcids is appended to, so it keeps whatever ids
        // it already held.
        userInfoList.clear();
        ContactsManager.getInstance().getContactsRepository()
                .getGroupInfo(mGroupId, new IGroupDataSource.GroupGetCallback() {
            @Override
            public void onGroupInfoGet(ContactGroupInfo info) {
                if (info != null) {
                    if (info.group_member_list != null && info.group_member_list.size() > 0) {
                        mGroupUcids.addAll(info.group_member_list);
                    }
                    // Member ids are resolved against the local user table. Ids with no local User
                    // row get no list entry, so the list can be shorter than mGroupUcids.
                    List<User> friends = DBManager.getInstance().getUserDaoHelper()
                            .queryUsers(mGroupUcids);
                    if (friends != null && friends.size() > 0) {

                        for (User user : friends) {
                            ShortUserInfo shortUserInfo = new ShortUserInfo(user);
                            userInfoList.add(shortUserInfo);
                        }
                    }

                }
                // Runs even when info is null, so a failed lookup shows an empty list.
                mAdapter.setDatas(userInfoList);
            }
        });
    }

    private IGroupDataSource.GroupOperateCallback mAddGroupMembersCallback = new IGroupDataSource.GroupOperateCallback() {
        @Override
        public void onGroupOperated(boolean success, String errmsg, ContactGroupInfo groupInfo) {
            // No loading view is shown for adds, so this callback has none to dismiss. On failure
            // mAddUsers stays set until the next ADD_TYPE event replaces it.
            if (success) {
                if (mAddUsers != null) {
                    Collection<ShortUserInfo> collection = mAddUsers.values();
                    for (ShortUserInfo item : collection) {
                        // add bean
                        mAdapter.add(item);
                        mGroupUcids.add(item.ucid);
                    }
                    mAddUsers = null;
                    IMEventBus.get().post(new ContactGroupEvent());
                }
            } else {
                Toast.makeText(EditGroupActivity.this, errmsg, Toast.LENGTH_SHORT).show();
            }
        }
    };

    private IGroupDataSource.GroupOperateCallback groupDeleteCallback = new IGroupDataSource.GroupOperateCallback() {
        @Override
        public void onGroupOperated(boolean success, String errmsg, ContactGroupInfo groupInfo) {
            // The dialog is dismissed before branching, so a failure leaves the page usable and
            // shows errmsg as a toast.
            dismissLoadingView();
            if (success) {
                IMEventBus.get().post(new ContactGroupEvent());
                // Deleting a group also resyncs conversations before the page closes; renaming in
                // mModifyGroupNameCallback does not.
                notifyConvListStatus();
                finish();
            } else {
                Toast.makeText(EditGroupActivity.this, errmsg, Toast.LENGTH_SHORT).show();
            }
        }
    };

    private IGroupDataSource.GroupOperateCallback mModifyGroupNameCallback = new IGroupDataSource.GroupOperateCallback() {
        @Override
        public void onGroupOperated(boolean success, String errmsg, ContactGroupInfo groupInfo) {
            dismissLoadingView();
            if (success) {
                IMEventBus.get().post(new ContactGroupEvent());
                finish();
            } else {
                Toast.makeText(EditGroupActivity.this, errmsg, Toast.LENGTH_SHORT).show();
            }
        }
    };

    private void showLoadingView() {
        // One ModalLoadingView is created lazily and reused for every later show.
        if (mLoadingView == null) {
            mLoadingView = new ModalLoadingView(this);
        }

        mLoadingView.show();
    }

    private void dismissLoadingView() {
        // The null and isShowing checks make this a no-op when the dialog was never created or is
        // already hidden, as happens in onDestroy.
        if (mLoadingView != null && mLoadingView.isShowing()) {
            mLoadingView.dismiss();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onOperateGroupMemberEvent(final ContactGroupMemberEvent event) {
        switch (event.OperateType) {
            case DELETE_TYPE:
                // Each callback removes the user carried by its own event, so overlapping deletes
                // each remove their own user from the list.
                ContactsManager.getInstance().getContactsRepository().deleteGroupMember(mGroupId, event.userInfo.ucid,
                        new IGroupDataSource.GroupOperateCallback() {
                            @Override
                            public void onGroupOperated(boolean success, String errmsg, ContactGroupInfo groupInfo) {
                                if (success) {
                                    if (event.userInfo != null) {
                                        mAdapter.del(event.userInfo);
                                        // The ucid is removed from mGroupUcids as well, so a later
                                        // add screen no longer treats this user as already
                                        // present.
                                        mGroupUcids.remove(event.userInfo.ucid);
                                        notifyConvListStatus();
                                        IMEventBus.get().post(new ContactGroupEvent());
                                    }
                                } else {
                                    Toast.makeText(EditGroupActivity.this, errmsg, Toast.LENGTH_SHORT).show();
                                }
                            }
                        });


                break;
            case ADD_TYPE:
                // The selection is stored in a field, not captured, because
                // mAddGroupMembersCallback is one shared instance that reads the users from
                // mAddUsers.
                mAddUsers = event.mSelectedUserMap;
                if (mAddUsers != null) {
                    ArrayList<String> ucids = new ArrayList<>();
                    Set<String> ucidsSet = mAddUsers.keySet();
                    // Only the map's keys, the ucids, are sent to the server; the ShortUserInfo
                    // values are used only to fill the adapter after success.
                    ucids.addAll(ucidsSet);
                    ContactsManager.getInstance().getContactsRepository()
                            .addGroupMembers(mGroupId, ucids, mAddGroupMembersCallback);
                }

                break;
        }
    }

    private void initRecyclerView() {
        // A plain vertical LinearLayoutManager; the adapter receives mCallback so that row actions
        // can reach the contacts operation handler.
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this);
        mGroupMemberRecyclerView.setLayoutManager(mLayoutManager);
        mAdapter = new EditGroupAdapter(this, mCallback);
        mGroupMemberRecyclerView.setAdapter(mAdapter);
    }

    private void notifyConvListStatus() {
        // ConvFileterRefreshEvent is posted only after syncConv responds. onError is empty, so a
        // failed sync posts no refresh and shows nothing.
        IMManager.getInstance().getConvImpl().syncConv(new CallBackListener<List<ConvBean>>() {
            @Override
            public void onResponse(List<ConvBean> response) {
                IMEventBus.get().post(new ConvFileterRefreshEvent());
            }

            @Override
            public void onError(IMException exception) {

            }
        });
    }
}
