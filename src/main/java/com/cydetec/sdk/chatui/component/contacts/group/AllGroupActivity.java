/*
 * Shows the user's non-system contact groups in a list, with a back button and a button that opens
 * a dialog to create a group. Group data comes from the contacts repository through one shared
 * callback, which filters out system categories and passes the result to the adapter. The first
 * resume asks for cached data first, and later resumes request the group info through the other
 * lookup. While the activity is registered, from onCreate to onDestroy, each ContactGroupEvent
 * posted on the IM event bus triggers another request.
 */
package com.cydetec.sdk.chatui.component.contacts.group;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cydetec.sdk.analytics.gradle.AnalyticsEventsBridge;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.base.ChatUiBaseActivity;
import com.cydetec.sdk.chatui.component.contacts.ContactsManager;
import com.cydetec.sdk.chatui.component.contacts.IGroupDataSource;
import com.cydetec.sdk.chatui.component.contacts.bean.ContactGroupInfo;
import com.cydetec.sdk.chatui.component.contacts.group.event.ContactGroupEvent;
import com.cydetec.sdk.chatui.component.contacts.group.ui.CreateGroupDialog;
import com.cydetec.sdk.chatui.component.contacts.group.ui.GroupListAdapter;
import com.cydetec.sdk.im.event.IMEventBus;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AllGroupActivity extends ChatUiBaseActivity implements View.OnClickListener {

    /**
     * This list is cleared and refilled in the callback, and the same list object is handed to the
     * adapter on every load.
     */
    private List<ContactGroupInfo> mGroups = new ArrayList<>();
    /**
     * Set to false after the first onResume, so only that call uses the cached-first lookup.
     */
    private boolean isFirstLoad = true;
    RecyclerView mGroupList;
    GroupListAdapter mAdapter;
    LinearLayoutManager mLayoutManager;
    private IGroupDataSource.GroupLoadCallback onContactsEvent = new IGroupDataSource.GroupLoadCallback() {
        @Override
        public void onGroupInfoLoaded(List<ContactGroupInfo> contactsGroupInfo) {
            // A null or empty result leaves both mGroups and the adapter unchanged, so the
            // previously shown rows stay on screen.
            if (contactsGroupInfo != null && contactsGroupInfo.size() != 0) {
                mGroups.clear();
                for (ContactGroupInfo group : contactsGroupInfo) {
                    // Null entries and groups flagged as system categories are dropped. For
                    // example, a result of three groups with one system category shows two rows.
                    if (group != null && !group.is_system_group_category) {
                        mGroups.add(group);
                    }
                }
                mAdapter.setDatas(mGroups);
            }
        }
    };

    public static Intent getStartIntent(Context c) {
        Intent intent = new Intent(c, AllGroupActivity.class);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chatui_activity_all_group);
        ((TextView) findView(R.id.base_title_center_title)).setText(R.string.chatui_contacts_all_group);
        findView(R.id.base_title_action_back).setOnClickListener(this);
        findView(R.id.tv_add_group).setOnClickListener(this);
        mGroupList = (RecyclerView) findView(R.id.group_list);
        initRecyclerView();
        // Registration happens after initRecyclerView has created mAdapter, because an event leads
        // to the callback calling mAdapter.setDatas.
        IMEventBus.get().register(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The first resume after creation uses the cached-first lookup, and every later resume,
        // such as returning from another screen, uses getContactsGroupInfo.
        if (isFirstLoad) {
            ContactsManager.getInstance().getContactsRepository().getCachedContactsGroupInfoFirst(onContactsEvent);
            isFirstLoad = false;
        } else {
            ContactsManager.getInstance().getContactsRepository().getContactsGroupInfo(onContactsEvent);
        }
    }

    @Override
    protected void onDestroy() {
        mCompositeSubscription.unsubscribe();
        // Unregistering here stops ContactGroupEvent from reaching this activity once it is
        // destroyed.
        IMEventBus.get().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // When the analytics bridge returns 1, the click is consumed, so neither the back action
        // nor the add-group action runs.
        if (1 == AnalyticsEventsBridge.onViewClick(v,this)) {
            return;
        }
        int i = v.getId();
        if (i == R.id.base_title_action_back) {
            finish();
        } else if (i == R.id.tv_add_group) {
            // 点击添加分组
            new CreateGroupDialog(this).show();
        }
    }

    private void initRecyclerView() {
        mAdapter = new GroupListAdapter(this);
        mLayoutManager = new LinearLayoutManager(this);
        mGroupList.setLayoutManager(mLayoutManager);
        mGroupList.setAdapter(mAdapter);
    }

    /**
     * The event is delivered on the main thread, so the callback can update the adapter directly.
     * It uses the same lookup as later resumes.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onOperateGroupEvent(ContactGroupEvent event) {
        ContactsManager.getInstance().getContactsRepository().getContactsGroupInfo(onContactsEvent);
    }
}
