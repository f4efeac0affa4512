/*
 * Lets the user pick label members from recent contacts and contact groups, with a keyword search
 * overlay, and hands the picked users back to the caller. The start intent carries the members
 * already picked (as parcelables) and the IDs of existing members. onCreate reads these before it
 * builds the views. The presenter loads the contacts and calls back through the IView methods.
 * Each selection change reaches addSelected or removeSelected, which mirror it in mEditMembers,
 * the horizontal avatar strip and the Save button. Back and confirm both finish with RESULT_OK and
 * the current, reversed member list.
 */
package com.cydetec.sdk.chatui.component.contacts.label;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cydetec.common.utils.collect.CollectionUtil;
import com.cydetec.sdk.analytics.gradle.AnalyticsEventsBridge;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.component.contacts.label.ui.SelectedLabelMemberAdapter;
import com.cydetec.sdk.chatui.component.contacts.ui.ContactsListAdapter;
import com.cydetec.sdk.chatui.component.contacts.ui.listitem.IContactListItem;
import com.cydetec.sdk.chatui.init.ChatUiSdk;
import com.cydetec.sdk.chatui.util.DpUtil;
import com.cydetec.sdk.chatui.util.ImeHelper;
import com.cydetec.sdk.chatui.util.JsonUtil;
import com.cydetec.sdk.chatui.util.SimpleTextWatcher;
import com.cydetec.sdk.chatui.util.ToastUtil;
import com.cydetec.sdk.im.net.response.ShortUserInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class LabelMemberSelectActivity extends BaseLabelActivity implements View.OnClickListener,
        ILabelMemberSelect.IView {

    /**
     * The EDITING key is used both for the input members and for the result returned in onClick;
     * the EXISTED key carries user IDs only.
     */
    public static final String EXTRA_DATA_EDITING = "com.cydetec.sdk.chatui.component.contacts.label.labelmembers.editing";
    public static final String EXTRA_DATA_EXISTED = "com.cydetec.sdk.chatui.component.contacts.label.labelmembers.existed";

    /**
     * 进入当前页面时的默认成员
     */
    private ArrayList<ShortUserInfo> mEditMembers;
    /**
     * 已经存在的成员
     */
    private List<String> mExistedUserIds;

    private EditText mSearchKeywordEditText;
    private ExpandableListView mListView;
    private TextView tvSave;
    private Drawable mSearchIcon;
    private ImeHelper mImeHelper;
    private ContactsListAdapter mAdapter;
    private LabelMemberSelectPresenter mPresenter;
    private RecyclerView mSelectedAvatarRecyclerView;
    private SelectedLabelMemberAdapter mSelectedLabelMemberAdapter;
    /**
     * The last group list given to loadGroupContacts, kept so it can be removed from the adapter
     * before a new one is added.
     */
    private List<IContactListItem> lsGroupList = null;

    /**
     * True while the search fragment is in its container; it keeps the fragment from being
     * replaced or removed twice in a row.
     */
    private boolean mIsSearching;
    private AddLabelMemberSearchFragment mSearchContactFragment;

    /**
     * Either list may be null: initData turns a missing editing list into an empty one, and
     * setExistingUserId ignores a null or empty list.
     */
    public static Intent getStartIntent(Context context, ArrayList<ShortUserInfo> editLabelMembers, ArrayList<String> existedLabelMembers) {
        Intent intent = new Intent(context, LabelMemberSelectActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList(EXTRA_DATA_EDITING, editLabelMembers);
        bundle.putStringArrayList(EXTRA_DATA_EXISTED, existedLabelMembers);
        intent.putExtras(bundle);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chatui_activity_contacts_label_member_select);
        // The order matters. initTitle must run first because initView reads tvSave, and initData
        // must come before initView because the presenter and the avatar adapter are given
        // mEditMembers.
        initTitle();
        initData();
        initView();
    }

    private void initView() {
        mListView = findViewById(R.id.expandable_list_view_contacts_list);
        mAdapter = new ContactsListAdapter(this);
        mListView.setAdapter(mAdapter);
        mListView.setOnChildClickListener(mAdapter);

        // The adapter is handed to the presenter before loadData, because the group requesters
        // created while loading receive that adapter.
        mPresenter = new LabelMemberSelectPresenter();
        mPresenter.setContactsListAdapter(mAdapter);
        mPresenter.attachView(this);
        mPresenter.loadData(this);
        mPresenter.setSelectedUsers(mEditMembers);
        mPresenter.setExistingUserId(mExistedUserIds);

        mImeHelper = new ImeHelper(LabelMemberSelectActivity.this);
        mSelectedAvatarRecyclerView = findViewById(R.id.rv_selected_avatar);
        // The strip starts from the initial members, and its choose callback is the presenter, so
        // strip actions go through the presenter's selection state.
        mSelectedLabelMemberAdapter = new SelectedLabelMemberAdapter(mEditMembers);
        mSelectedLabelMemberAdapter.setContactChooseCallback(mPresenter);
        mSelectedAvatarRecyclerView.setAdapter(mSelectedLabelMemberAdapter);
        mSelectedAvatarRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));

        mSearchKeywordEditText = findViewById(R.id.et_search_keyword);
        // getCompoundDrawables returns the start, top, end and bottom drawables; the start one is
        // kept so afterTextChanged can restore it when the keyword is cleared.
        mSearchIcon = mSearchKeywordEditText.getCompoundDrawables().length > 0 ? mSearchKeywordEditText.getCompoundDrawables()[0] : null;
        mSearchKeywordEditText.addTextChangedListener(new SearchKeywordChangeWatcher());
        mSearchKeywordEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The search key only hides the keyboard, because the search already runs on every
                // text change.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    mImeHelper.hideIme();
                    return true;
                }

                return false;
            }
        });

        // Save starts enabled only when the caller passed at least one member.
        tvSave.setEnabled(CollectionUtil.isNotEmpty(mEditMembers));
    }

    @Override
    public void onClick(View v) {
        // When the analytics bridge returns 1, the click is treated as consumed.
        if (1 == AnalyticsEventsBridge.onViewClick(v, this)) {
            return;
        }

        // Back and confirm share one result path, so leaving through back also returns the edited
        // selection.
        if (v.getId() == R.id.base_title_action_back || v.getId() == R.id.base_title_right_text_btn) {
            if (CollectionUtil.isNotEmpty(mEditMembers)) {
                // The list is reversed in place before it is returned, e.g. members added as A, B,
                // C come back as C, B, A.
                Collections.reverse(mEditMembers);
            }
            // The analytics event fires only for confirm with a non-empty selection; it receives
            // the ucids as a JSON array in the reversed order.
            if (v.getId() == R.id.base_title_right_text_btn && CollectionUtil.isNotEmpty(mEditMembers)) {
                List<String> listUserIds = new ArrayList<>();
                for (int i = 0; i < mEditMembers.size(); i++) {
                    listUserIds.add(mEditMembers.get(i).ucid);
                }
                String selectUserIds = JsonUtil.toJson(listUserIds);
                ChatUiSdk.getChatStatisticalAnalysisDependency().onContactLabelMemberSelectSaveClickEvent(selectUserIds);
            }
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putParcelableArrayList(EXTRA_DATA_EDITING, mEditMembers);
            intent.putExtras(bundle);
            setResult(Activity.RESULT_OK, intent);
            finish();
        }
    }

    @Override
    public void loadRecentContacts(int position, List<IContactListItem> lsRecentList) {
        // The presenter passes position 0; the group is expanded so the recent contacts show at
        // once.
        mAdapter.updateList(position, lsRecentList);
        mListView.expandGroup(position);
    }

    @Override
    public void loadGroupContacts(List<IContactListItem> lsGroupList) {
        // The old group items are removed from the adapter and the old list is emptied before the
        // new list is stored, so a reload does not leave duplicate groups.
        if (this.lsGroupList != null){
            mAdapter.removetData(this.lsGroupList);
            this.lsGroupList.clear();
            this.lsGroupList = null;
        }
        this.lsGroupList = lsGroupList;
        mAdapter.updateList(lsGroupList, false, false);
    }

    @Override
    public void notifyDataUpdate(ShortUserInfo contact, boolean isAdd, int counts) {
        mAdapter.notifyDataSetChanged();

        // refresh search result item
        if (mSearchContactFragment != null) {
            // The fragment reference is kept after the fragment is hidden, so this call also
            // reaches a fragment that is not currently shown.
            mSearchContactFragment.onSelectionStatusChanged(contact, isAdd, 4);
        }

    }

    @Override
    public void addSelected(ShortUserInfo contact) {
        // The strip scrolls to its last item so the avatar just added is visible.
        mSelectedLabelMemberAdapter.addContact(contact);
        int currentSelectCount = mSelectedLabelMemberAdapter.getItemCount();
        mSelectedAvatarRecyclerView.scrollToPosition(currentSelectCount - 1);
        mEditMembers.add(contact);
        tvSave.setEnabled(true);
    }

    @Override
    public void removeSelected(ShortUserInfo contact) {
        mSelectedLabelMemberAdapter.removeContact(contact);
        int currentSelectCount = mSelectedLabelMemberAdapter.getItemCount();
        mSelectedAvatarRecyclerView.scrollToPosition(currentSelectCount - 1);
        // List removal matches by ShortUserInfo.equals; Save is disabled once no members remain.
        mEditMembers.remove(contact);
        if (mEditMembers.isEmpty()){
            tvSave.setEnabled(false);
        }
    }

    @Override
    public void showLimitSelectionDialog() {
        // The toast text is formatted with 200 as its count argument.
        ToastUtil.toast(this, getResources().getString(R.string.chatui_contacts_label_tip_labelmember_limit, Integer.valueOf(200)));
    }

    private void initData() {
        // A missing editing list becomes an empty list, so add, remove and the result bundle have
        // a list to work on.
        mEditMembers = getIntent().getExtras().getParcelableArrayList(EXTRA_DATA_EDITING);
        if (mEditMembers == null){
            mEditMembers = new ArrayList<>();
        }
        mExistedUserIds = getIntent().getExtras().getStringArrayList(EXTRA_DATA_EXISTED);
    }

    private void initTitle() {
        TextView tvBack = (TextView) findView(R.id.base_title_action_back);
        tvBack.setText("");
        tvBack.setOnClickListener(this);

        TextView tvTitle = (TextView) findView(R.id.base_title_center_title);
        tvTitle.setText(R.string.chatui_contacts_label_member_select);

        tvSave = (TextView) findView(R.id.base_title_right_text_btn);
        tvSave.setVisibility(View.VISIBLE);
        tvSave.setOnClickListener(this);
        tvSave.setText(R.string.chatui_contacts_label_confirm);
        tvSave.setTextColor(ResourcesCompat.getColorStateList(getResources(), R.color.chatui_title_bar_btn_text_selector, getTheme()));
        // Save starts disabled here; initView enables it again when initial members exist.
        tvSave.setEnabled(false);
    }

    /**
     * A keyword that is empty after trimming, including one of whitespace only, restores the
     * search icon and hides the results. Any other keyword removes the icon, shows the fragment
     * and runs a search.
     */
    class SearchKeywordChangeWatcher extends SimpleTextWatcher {
        @Override
        public void afterTextChanged(Editable s) {
            String keyword = s.toString().trim();
            if (TextUtils.isEmpty(keyword)) {
                mSearchKeywordEditText.setCompoundDrawables(mSearchIcon, null, null, null);
                // A 3 dp gap is converted to pixels for the current screen density.
                mSearchKeywordEditText.setCompoundDrawablePadding(DpUtil.dip2px(LabelMemberSelectActivity.this, 3));
                hideSearchContactFragment();
            } else {
                mSearchKeywordEditText.setCompoundDrawables(null, null, null, null);
                showSearchContactFragment();
                mSearchContactFragment.performSearch(LabelMemberSelectActivity.this, keyword);
            }
        }
    }

    /**
     * The fragment is created once, with the presenter as its callback, and then reused. Because
     * of the mIsSearching check, later keystrokes only trigger performSearch and do not replace
     * the fragment again.
     */
    private void showSearchContactFragment() {
        if (mSearchContactFragment == null) {
            mSearchContactFragment = new AddLabelMemberSearchFragment();
            mSearchContactFragment.setCallback(mPresenter);
        }

        if (mIsSearching) {
            return;
        }

        FragmentManager fragmentManager = getSupportFragmentManager();
        // commitAllowingStateLoss lets the swap go through even after the activity state has been
        // saved.
        fragmentManager.beginTransaction()
                .replace(R.id.chatui_contacts_fragment_label_searchreuslt_container, mSearchContactFragment)
                .commitAllowingStateLoss();

        mIsSearching = true;
    }

    /**
     * Returns early when the fragment is not shown. The instance is kept for the next
     * showSearchContactFragment.
     */
    private void hideSearchContactFragment() {
        if (!mIsSearching) {
            return;
        }

        mIsSearching = false;

        FragmentManager fragmentManager = getSupportFragmentManager();
        fragmentManager.beginTransaction()
                .remove(mSearchContactFragment)
                .commitAllowingStateLoss();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // detachView cancels the pending fetches and clears the view, so late callbacks do not
        // reach the destroyed activity.
        if (mPresenter != null){
            mPresenter.detachView();
        }
    }
}
