/*
 * Lets the user pick up to 20 contacts from the "not in group" group, leaving out ucids passed in
 * the ALLREADY_HAVE_UCIDS extra. onCreate sets up the title bar, the list and the letter sidebar,
 * then loads groups. The load callback hands the groups to DataBuilder on IMExecutor. DataBuilder
 * reads each member from the local User table, sorts the users with
 * ContactsUtil.sortUserNameByCutomPinYin, fills mContractUsers, and notifyView posts the result
 * back to the main looper. Selection lives in mSelectedUserMap, which the adapter reaches through
 * the listener; the done button posts a ContactGroupMemberEvent of ADD_TYPE and finishes.
 */
package com.cydetec.sdk.chatui.component.contacts.group;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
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
import com.cydetec.sdk.chatui.component.contacts.group.event.ContactGroupMemberEvent;
import com.cydetec.sdk.chatui.component.contacts.group.ui.ChooseContactListAdapter;
import com.cydetec.sdk.chatui.util.ContactsUtil;
import com.cydetec.sdk.chatui.util.TrimOnAddCompositeSubscription;
import com.cydetec.sdk.chatui.util.UiConstant;
import com.cydetec.sdk.chatui.view.LitterSideBar;
import com.cydetec.sdk.chatui.view.ModalLoadingView;
import com.cydetec.sdk.im.db.DBManager;
import com.cydetec.sdk.im.db.table.User;
import com.cydetec.sdk.im.event.IMEventBus;
import com.cydetec.sdk.im.net.response.ShortUserInfo;
import com.cydetec.sdk.im.util.IMExecutor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class ChooseContactActivity extends ChatUiBaseActivity implements View.OnClickListener {
    /**
     * Once the map holds 20 users, any further selection is refused by the listener.
     */
    private static final int MAX_SELECT_NUM = 20;
    /**
     * Intent extra key for the ucids to exclude; DataBuilder calls contains on this list, so
     * callers must supply it.
     */
    public static final String ALLREADY_HAVE_UCIDS = "alread_have_ucids";

    private TrimOnAddCompositeSubscription mSubscriptions = new TrimOnAddCompositeSubscription();
    private RecyclerView mGroupMemberRecyclerView;

    /**
     * Filled on the executor thread and handed to the adapter on the main thread, hence a
     * copy-on-write list.
     */
    private CopyOnWriteArrayList<ShortUserInfo> mContractUsers = new CopyOnWriteArrayList<>();
    private List<String> alreadyHaveIds = null;
    ChooseContactListAdapter mAdapter;
    LinearLayoutManager mLayoutManager;
    /**
     * Keyed by ucid, so selecting the same user twice counts once.
     */
    private final Map<String, ShortUserInfo> mSelectedUserMap = new HashMap<>();
    private LitterSideBar mSidebar;
    /**
     * Returning false reports the change as refused. With 20 users selected, a 21st selection
     * returns false, while deselecting always returns true.
     */
    private final OnContactsSelectionStatusChangeListener mOnContactsSelectionStatusChangeListener = new OnContactsSelectionStatusChangeListener() {
        @Override
        public boolean onSelectionStatusChanged(ShortUserInfo user, boolean curSelectedStatus) {
            if (curSelectedStatus) {
                if (mSelectedUserMap.size() == MAX_SELECT_NUM) {
                    // selection limit reached, reject the change
                    return false;
                }
                mSelectedUserMap.put(user.ucid, user);
            } else {
                mSelectedUserMap.remove(user.ucid);
            }
            return true;
        }

        @Override
        public boolean isUserSelected(String ucid) {
            return mSelectedUserMap.containsKey(ucid);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chatui_activity_choose_contact);
        TextView titleTv = (TextView) findView(R.id.base_title_center_title);
        titleTv.setText(R.string.chatui_group_create_activity_title);
        findView(R.id.base_title_action_back).setOnClickListener(this);
        TextView actionDoneTv = (TextView) findView(R.id.base_title_right_text_btn);
        actionDoneTv.setText(R.string.chatui_finish);
        actionDoneTv.setVisibility(View.VISIBLE);
        actionDoneTv.setTextColor(getResources().getColor(UiConstant.getMainColor()));
        actionDoneTv.setOnClickListener(this);
        findView(R.id.base_title_right_image_btn).setVisibility(View.GONE);
        findView(R.id.base_title_action_back).setOnClickListener(this);
        mGroupMemberRecyclerView = (RecyclerView) findView(R.id.contract_list);
        mAdapter = new ChooseContactListAdapter(this, mOnContactsSelectionStatusChangeListener);
        mLayoutManager = new LinearLayoutManager(this);
        mGroupMemberRecyclerView.setLayoutManager(mLayoutManager);
        mGroupMemberRecyclerView.setAdapter(mAdapter);
        // Read before the load starts, because DataBuilder depends on it.
        alreadyHaveIds = getIntent().getStringArrayListExtra(ALLREADY_HAVE_UCIDS);

        mSidebar = (LitterSideBar) findView(R.id.sidebar);
        mSidebar.setOnTouchingLetterChangedListener(new LitterSideBar.OnTouchingLetterChangedListener() {

            @Override
            public void onTouchingLetterChanged(final String s) {
                // Uses the first character of the touched letter; getPositionForSection returns -1
                // when no row has that section, and then nothing scrolls.
                char c = s.charAt(0);
                int position = mAdapter.getPositionForSection(c);
                if (position != -1) {
                    mGroupMemberRecyclerView.scrollToPosition(position);
                    LinearLayoutManager mLayoutManager =
                            (LinearLayoutManager) mGroupMemberRecyclerView.getLayoutManager();
                    // Offset 0 puts the section's first row at the top of the list, not merely on
                    // screen.
                    mLayoutManager.scrollToPositionWithOffset(position, 0);
                }
            }
        });
        fetchRecentContactList();
    }

    @Override
    public void onClick(View v) {
        if(1== AnalyticsEventsBridge.onViewClick(v,this)) return;
        int id = v.getId();
        if (id == R.id.base_title_action_back) {
            finish();
        } else if (id == R.id.base_title_right_text_btn) {
            // With nothing selected, no event is posted; the activity finishes either way.
            if (!mSelectedUserMap.isEmpty()) {
                IMEventBus.get().post(new ContactGroupMemberEvent(EditGroupActivity.ADD_TYPE, mSelectedUserMap));
            }
            ChooseContactActivity.this.finish();
        }
    }

    @Override
    protected void onDestroy() {
        // Releases subscriptions when the activity is destroyed.
        mSubscriptions.unsubscribe();
        super.onDestroy();
    }

    private ModalLoadingView mLoadingView;

    /**
     * A single loading view is created lazily and reused.
     */
    private void showLoadingView() {
        if (mLoadingView == null) {
            mLoadingView = new ModalLoadingView(this);
        }
        mLoadingView.show();
    }

    /**
     * Shows the loading view, then moves the per-member database lookups onto IMExecutor through
     * DataBuilder.
     */
    private void fetchRecentContactList() {
        showLoadingView();
        ContactsManager.getInstance().getContactsRepository().getContactsGroupInfo(new IGroupDataSource.GroupLoadCallback() {
            @Override
            public void onGroupInfoLoaded(List<ContactGroupInfo> contactMap) {
                DataBuilder build = new DataBuilder(contactMap);
                IMExecutor.getIMExecutor().execute(build);
            }
        });
    }

    /**
     * UI updates must happen on the main looper; the post is dropped if the activity is finishing,
     * and it hides the loading view shown by fetchRecentContactList.
     */
    private void notifyView() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (isFinishing()) {
                    return;
                }
                mLoadingView.dismiss();
                mAdapter.setDatas(mContractUsers);
            }
        });
    }

    /**
     * Runs on IMExecutor and turns the group list into ShortUserInfo rows for the adapter.
     */
    class DataBuilder implements Runnable {

        List<ContactGroupInfo> groupInfos;

        public DataBuilder(List<ContactGroupInfo> groupInfos) {
            this.groupInfos = groupInfos;
        }

        @Override
        public void run() {
            // An empty or null group list still dismisses the loading view.
            if (groupInfos == null || groupInfos.size() == 0) {
                notifyView();
                return;
            }
            for (ContactGroupInfo contactGroupInfo : groupInfos) {
                // only the "not in group" group is offered
                if (!TextUtils.equals(getString(R.string.chatui_conversation_menu_contacts_not_ingroup),
                        contactGroupInfo.group_name)) {
                    continue;
                }
                List<ShortUserInfo> contactUsers = new ArrayList<>();
                if (contactGroupInfo == null || contactGroupInfo.group_member_list == null) {
                    continue;
                }
                for (String ucid : contactGroupInfo.group_member_list) {
                    // Contacts already present in the target group are left out.
                    if (alreadyHaveIds.contains(ucid)) {
                        continue;
                    }
                    User user = DBManager.getInstance().getUserDaoHelper().getUserById(ucid);

                    // Members without a local User record are skipped.
                    if (user == null) {
                        continue;
                    }
                    contactUsers.add(new ShortUserInfo(user));
                }
                // Each matching group is sorted on its own before being appended to
                // mContractUsers.
                ContactsUtil.sortUserNameByCutomPinYin(contactUsers);
                mContractUsers.addAll(contactUsers);
            }

            // Called after every group is processed, even when no group matched, so the loading
            // view is always dismissed.
            notifyView();
        }
    }
}
