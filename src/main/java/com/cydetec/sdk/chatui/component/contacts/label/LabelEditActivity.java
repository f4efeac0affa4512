/*
 * Screen for creating, editing or viewing a contact label and its members, with the mode and label
 * read from the start intent. Member ids already on the label are split into pages of PAGE_SIZE,
 * and one page at a time is fetched into the shared list behind the RecyclerView adapter, with
 * further pages fetched as the user scrolls. Members picked on the selection screen are held apart
 * in mEditMember and put at the top of the list until they are saved. Deleting an already-bound
 * member unbinds it on the server at once and rebuilds the pages. Saving renames or adds the
 * label. Every successful server call sets mLabelChanged, which becomes RESULT_OK when the screen
 * closes.
 */
package com.cydetec.sdk.chatui.component.contacts.label;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cydetec.common.utils.collect.CollectionUtil;
import com.cydetec.sdk.IM;
import com.cydetec.sdk.analytics.gradle.AnalyticsEventsBridge;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.component.contacts.ContactsManager;
import com.cydetec.sdk.chatui.component.contacts.bean.LabelInfo;
import com.cydetec.sdk.chatui.component.contacts.label.ui.LabelMemberAdapter;
import com.cydetec.sdk.chatui.component.contacts.label.ui.SimpleItemDividerDecoration;
import com.cydetec.sdk.chatui.component.contacts.ui.ContactsOperationCallbackImpl;
import com.cydetec.sdk.chatui.component.contacts.ui.adapter.CommonAdapter;
import com.cydetec.sdk.chatui.conv.event.ConvFileterRefreshEvent;
import com.cydetec.sdk.chatui.init.ChatUiSdk;
import com.cydetec.sdk.chatui.util.DpUtil;
import com.cydetec.sdk.chatui.util.JsonUtil;
import com.cydetec.sdk.chatui.util.ToastUtil;
import com.cydetec.sdk.chatui.util.TrimOnAddCompositeSubscription;
import com.cydetec.sdk.chatui.view.ClearableEditTextView;
import com.cydetec.sdk.chatui.view.MyAlertDialog;
import com.cydetec.sdk.im.IMManager;
import com.cydetec.sdk.im.bean.ConvBean;
import com.cydetec.sdk.im.callback.CallBackListener;
import com.cydetec.sdk.im.event.IMEventBus;
import com.cydetec.sdk.im.exception.IMException;
import com.cydetec.sdk.im.net.response.BaseResponse;
import com.cydetec.sdk.im.net.response.ShortUserInfo;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 标签的 添加 编辑 查看
 */
public class LabelEditActivity extends BaseLabelActivity implements View.OnClickListener {

    /**
     * Screen modes passed through getStartIntent. TYPE_ADD gets the add title. TYPE_SHOW_DETAIL
     * hides save, add-member and the divider, and makes the name read-only. Only TYPE_EDIT shows
     * the delete-label button.
     */
    public static final int TYPE_ADD = 1;
    public static final int TYPE_EDIT = 2;
    public static final int TYPE_SHOW_DETAIL = 3;

    /**
     * Extra keys used by getStartIntent and read back in onCreate and initData.
     */
    private static final String EXTRA_EDIT_TYPE = "com.cydetec.sdk.chatui.component.contacts.label.edittype";
    private static final String EXTRA_LABEL_INFO = "com.cydetec.sdk.chatui.component.contacts.label.labelinfo";
    /**
     * Request code for the member selection screen, checked in onActivityResult.
     */
    private static final int ACTIVITY_REQUESTCOLDE = 16;

    /**
     * Number of user ids per fetchLabelMembers call; 45 ids, for example, give pages of 20, 20 and
     * 5.
     */
    private static final int PAGE_SIZE = 20;

    /**
     * One of the TYPE_ constants, or -1 when the intent carries no mode.
     */
    private int mEditType;
    private ClearableEditTextView cetLabelName;
    private RecyclerView recyclerView;
    private TextView tvSave;
    private TextView tvCancle;
    private TextView tvDelete;
    private TextView tvAddMember;
    private TextView tvLabeMembers;
    private LabelInfo mLabelInfo;
    private LabelMemberAdapter mMemberAdapter;
    /**
     * Same list instance the adapter shows. Newly picked members sit at the front and fetched
     * pages are appended after them, so every change here needs a matching notify call.
     */
    private List<ShortUserInfo> mLabelMembers = new ArrayList<>();
    /**
     * Members picked but not yet saved. A non-empty list is what isMemberChanged reports as a
     * change.
     */
    private ArrayList<ShortUserInfo> mEditMember = new ArrayList<>();
    /**
     * Ids already bound to the label on the server. Taken from mLabelInfo.ucids when that list is
     * non-empty, and shrunk as members are unbound.
     */
    private ArrayList<String> mExistedUserIds = new ArrayList<>();
    ContactsOperationCallbackImpl mContactsOperter;
    private boolean nameChanged = false;
    private boolean memberChanged = false;
    /**
     * subList views over mExistedUserIds, one per page, built by dividUserIds and rebuilt by
     * redividUserIds.
     */
    private List<List<String>> mPageList;
    /**
     * Number of pages fetched so far, which is also the index of the next page to fetch. It only
     * advances on a non-null page response.
     */
    private int mPageIndex;

    /**
     * 标签是否有修改
     */
    private boolean mLabelChanged;

    /**
     * Holds each server request so onDestroy can unsubscribe them together.
     */
    private TrimOnAddCompositeSubscription mSubscriptions = new TrimOnAddCompositeSubscription();

    /**
     * labelInfo can be null in add mode; initView then shows an empty name and no ids are loaded.
     */
    public static Intent getStartIntent(Context context, int editType,
                                        LabelInfo labelInfo) {
        Intent intent = new Intent(context, LabelEditActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt(EXTRA_EDIT_TYPE, editType);
        bundle.putParcelable(EXTRA_LABEL_INFO, labelInfo);
        intent.putExtras(bundle);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        setContentView(R.layout.chatui_activity_contacts_label_edit);

        // A missing extra gives -1, which the check below treats as a parameter error.
        mEditType = getIntent().getIntExtra(EXTRA_EDIT_TYPE, -1);
        if (mEditType < 0) {
            ToastUtil.toast(this, R.string.chatui_contacts_label_tip_param_error);
            finish();
        }

        // initData must run before initView, because initView reads mLabelInfo for the name and
        // the page count to decide whether to enable load-more. initTitle comes first because the
        // name listener set in initView uses tvSave.
        initTitle(mEditType);
        initData();
        initView(mEditType);
    }

    /**
     * Edit and detail modes share the edit title. The save button is hidden only in detail mode.
     */
    private void initTitle(int editType) {
        tvCancle = findView(R.id.base_title_action_back);
        tvCancle.setText("");
        tvCancle.setOnClickListener(this);
        String title;
        if (TYPE_ADD == editType) {
            title = getResources().getString(R.string.chatui_contacts_label_add_label);
        } else {
            title = getResources().getString(R.string.chatui_contacts_label_edit_label);
        }

        TextView tvTitle = findView(R.id.base_title_center_title);
        tvTitle.setText(title);

        tvSave = findView(R.id.base_title_right_text_btn);
        tvSave.setVisibility(TYPE_SHOW_DETAIL == editType ? View.GONE : View.VISIBLE);
        tvSave.setOnClickListener(this);
        tvSave.setText(R.string.chatui_contacts_label_save);
        tvSave.setTextColor(ResourcesCompat.getColorStateList(getResources(), R.color.chatui_title_bar_btn_text_selector, getTheme()));
        tvSave.setEnabled(false); //一开始设置为不可用
    }

    private void initData() {
        // The first page is requested only when the label already has ids; the loading view shown
        // here is dismissed by mLabelMemberLoadCallBack.
        mLabelInfo = getIntent().getParcelableExtra(EXTRA_LABEL_INFO);
        if (mLabelInfo != null) {
            if (CollectionUtil.isNotEmpty(mLabelInfo.ucids)) {
                mExistedUserIds = (ArrayList<String>) mLabelInfo.ucids;
                dividUserIds(mExistedUserIds);
                mPageIndex = 0;
                showLoadingView();
                loadMembersInfo(mPageIndex);
            }
        }

        // Used by item clicks to open a chat or the contact detail page.
        mContactsOperter = new ContactsOperationCallbackImpl(this);
    }

    /**
     * Clamps the index to the last page, so with 3 pages an index of 5 fetches page 2 instead of
     * throwing. Does nothing when no pages exist. The ids go into a HashSet, so duplicates within
     * a page are sent once and page order is not kept in the request.
     */
    private void loadMembersInfo(int index) {
        if (CollectionUtil.isNotEmpty(mPageList)) {
            index = Math.min(index, mPageList.size() - 1);
            List<String> userIds = mPageList.get(index);
            Set<String> udt = new HashSet<>(userIds);
            mSubscriptions.add(ContactsManager.getInstance().fetchLabelMembers(
                    udt, mLabelMemberLoadCallBack));
        }
    }

    /**
     * Splits the ids into consecutive PAGE_SIZE windows; 45 ids give [0,20), [20,40) and [40,45).
     * An empty list leaves mPageList unchanged.
     */
    private void dividUserIds(ArrayList<String> userIds) {
        if (userIds.size() > 0) {
            //分页
            mPageList = new ArrayList<>();
            for (int i = 0; i < userIds.size(); i = i + PAGE_SIZE) {
                int toIndex = Math.min((i + PAGE_SIZE), userIds.size());
                // Any structural change to userIds, such as a removal, invalidates these views.
                // That is why the delete callback splits the ids again after removing an id.
                List<String> dividList = userIds.subList(i, toIndex);
                mPageList.add(dividList);
            }
        }
    }

    /**
     * Rebuilds the pages after an unbind while keeping exactly mPageIndex pages in front, so the
     * next load-more starts at the first id not yet fetched. The front pages cover [0,
     * loadedCount) and are clamped. The rest is paged in 20s from loadedCount. With 45 ids and 2
     * pages loaded, deleting a loaded id leaves 44 ids and loadedCount 39. That gives [0,20),
     * [20,39) and [39,44), and mPageIndex 2 points at [39,44).
     */
    private void redividUserIds(ArrayList<String> userIds, int loadedCount) {
        mPageList = new ArrayList<>();
        for (int i = 0; i < mPageIndex; i++) {
            mPageList.add(userIds.subList(Math.min(i * PAGE_SIZE, loadedCount),
                    Math.min((i + 1) * PAGE_SIZE, loadedCount)));
        }
        for (int i = loadedCount; i < userIds.size(); i = i + PAGE_SIZE) {
            mPageList.add(userIds.subList(i, Math.min(i + PAGE_SIZE, userIds.size())));
        }
    }

    private void initView(final int editType) {
        tvDelete = findView(R.id.chatui_contact_delete_label);
        tvDelete.setVisibility(TYPE_EDIT == editType ? View.VISIBLE : View.GONE);
        tvDelete.setOnClickListener(this);

        cetLabelName = findView(R.id.chatui_contacts_label_cet);
        // Save stays enabled only while the name field holds text. This check is on the raw text,
        // and doSave trims it again.
        if (mEditType != TYPE_SHOW_DETAIL) {
            cetLabelName.setInputListener(new ClearableEditTextView.InputStateListener() {
                @Override
                public void onTextChanged(CharSequence cs, int start, int before, int count) {
                    if (!TextUtils.isEmpty(cs) && cs.length() > 0) {
                        tvSave.setEnabled(true);
                    } else {
                        tvSave.setEnabled(false);
                    }
                }
            });
        }

        cetLabelName.setEnable(editType != TYPE_SHOW_DETAIL);

        tvAddMember = findView(R.id.tv_add_group_member);
        tvAddMember.setOnClickListener(this);
        tvAddMember.setVisibility(editType != TYPE_SHOW_DETAIL ? View.VISIBLE : View.GONE);

        View lineDivider = findView(R.id.chatui_contacts_label_edit_divider);
        lineDivider.setVisibility(editType != TYPE_SHOW_DETAIL ? View.VISIBLE : View.GONE);

        tvLabeMembers = findView(R.id.chatui_contacts_tv_labe_members);
        // Counts ids rather than loaded rows, so the total is right before every page has been
        // fetched.
        setMemberCount();

        String labelString = mLabelInfo != null ? mLabelInfo.label : "";
        cetLabelName.setText(labelString);

        recyclerView = findView(R.id.chatui_contacts_rv_label_members);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        mMemberAdapter = new LabelMemberAdapter(this, mLabelMembers);

        // Load-more is wired only when more than one page exists and the screen is not in add
        // mode. The first page was already requested by initData.
        if (editType != TYPE_ADD && mPageList != null && mPageList.size() > 1) {
            //分页加载更多
            mMemberAdapter.disableLoadMoreIfNotFullPage(recyclerView);
            mMemberAdapter.setLoadMoreItemThreshold(5);
            mMemberAdapter.setLoadMoreListener(new CommonAdapter.LoadMoreListener() {
                @Override
                public void onLoadMore() {
                    // Once every page has been fetched, loadAll tells the adapter the list is
                    // complete.
                    if (mPageIndex < mPageList.size()) {
                        //加载更多
                        loadMembersInfo(mPageIndex);
                    } else {
                        mMemberAdapter.loadAll();
                    }
                }
            });
        }

        mMemberAdapter.setItemClickListener(new LabelMemberAdapter.ItemClickListener() {
            @Override
            public void onItemClick(ShortUserInfo user, int pos) {
                gotoUserChatOrUserDetail(user);
            }

            @Override
            public void onItemLongClick(final ShortUserInfo userInfo, int pos) {
                // Long-press delete is offered only when the label is editable.
                if (editType != TYPE_SHOW_DETAIL) {
                    CharSequence[] items = {getResources().getString(R.string.chatui_delete)};
                    new MyAlertDialog(
                            LabelEditActivity.this)
                            .setIcon(R.drawable.chatui_common_icon_alert_prompt)
                            .setItems(items, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // When the analytics bridge returns 1 the click is consumed
                                    // and nothing else happens. The same check guards every click
                                    // handler here.
                                    if (1 == AnalyticsEventsBridge.onDialogButtonClick(dialog, which)) {
                                        return;
                                    }
                                    deleteLabelMember(userInfo);
                                }
                            }).show();
                }
            }
        });

        //设置分割线
        SimpleItemDividerDecoration divider = new SimpleItemDividerDecoration(
                SimpleItemDividerDecoration.getDefualtDividerColor(this),
                SimpleItemDividerDecoration.getDefualtDividerHeight(this),
                DpUtil.dip2px(this, 19));
        // The divider is inset by 19dp converted to pixels.
        recyclerView.addItemDecoration(divider);

        recyclerView.setAdapter(mMemberAdapter);
    }

    private void gotoUserChatOrUserDetail(final ShortUserInfo userInfo) {
        showLoadingView();
        //如果有单聊，就去单聊会话界面；否则去联系人详情界面
        IM.getInstance().queryConvByUserId(userInfo.ucid, new CallBackListener<ConvBean>() {
            @Override
            public void onResponse(ConvBean convBean) {
                dismissLoadingView();
                if (convBean != null) {
                    mContactsOperter.goToUserChat(userInfo);
                } else {
                    mContactsOperter.goToUserDetail(userInfo);
                }
            }

            @Override
            public void onError(IMException e) {
                dismissLoadingView();
                // A failed lookup falls back to the detail page, the same as having no chat.
                mContactsOperter.goToUserDetail(userInfo);
            }
        });
    }

    /**
     * A member picked but not yet saved is only dropped from the local lists. An already-bound
     * member is unbound on the server as a one-element JSON id array, and mDelLabelMember
     * remembers it for the callback. Nothing happens for bound members when mLabelInfo is null.
     */
    private void deleteLabelMember(ShortUserInfo userInfo) {
        ChatUiSdk.getChatStatisticalAnalysisDependency().onContactDeleteLabelMemberConfirmEvent(userInfo.ucid);
        if (isEditingMember(userInfo)) {
            mEditMember.remove(userInfo);
            // The position is read before removal so notifyItemRemoved targets the right row. The
            // range change then refreshes the rows that shifted up.
            int pos = mLabelMembers.indexOf(userInfo);
            mMemberAdapter.notifyItemRemoved(pos);
            mLabelMembers.remove(userInfo);
            mMemberAdapter.notifyItemRangeChanged(pos, mLabelMembers.size() - pos);
        } else {
            mDelLabelMember = userInfo;
            if (mLabelInfo != null) {
                List<String> ucids = new ArrayList<>();
                ucids.add(mDelLabelMember.ucid);
                String ucidStr = JsonUtil.toJson(ucids);
                showLoadingView();
                mSubscriptions.add(ContactsManager.getInstance().labelUnbind(
                        mLabelInfo.label, ucidStr, mDeleteLabelMemberCallBack));
            }
        }
    }

    /**
     * Membership uses ShortUserInfo.equals on the picked list; an empty list always answers false.
     */
    private boolean isEditingMember(ShortUserInfo userInfo) {
        if (CollectionUtil.isNotEmpty(mEditMember)) {
            return mEditMember.contains(userInfo);
        }
        return false;
    }

    /**
     * Shows bound ids plus picked members, for example 45 + 3 = 48.
     */
    private void setMemberCount() {
        int existedCount = mExistedUserIds != null ? mExistedUserIds.size() : 0;
        int editingCount = CollectionUtil.isNotEmpty(mEditMember) ? mEditMember.size() : 0;
        tvLabeMembers.setText(getString(R.string.chatui_contacts_label_user_num,
                existedCount + editingCount));
    }

    @Override
    public void onClick(View v) {
        if (1 == AnalyticsEventsBridge.onViewClick(v, LabelEditActivity.this)) {
            return;
        }
        if (v.getId() == R.id.base_title_action_back) {
            doCancle();

        } else if (v.getId() == R.id.chatui_contact_delete_label) {
            doDeleteLabel();

        } else if (v.getId() == R.id.base_title_right_text_btn) {
            doSave();

        } else if (v.getId() == R.id.tv_add_group_member) {
            gotoMemberSelect();
        }
    }

    private void gotoMemberSelect() {
        // Passes the current picks and the bound ids to the selection screen; its result comes
        // back in onActivityResult.
        Intent intent = LabelMemberSelectActivity.getStartIntent(this, mEditMember, mExistedUserIds);
        startActivityForResult(intent, ACTIVITY_REQUESTCOLDE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The returned list replaces the previous picks entirely. Old picks are removed from the
        // shown list, and the new ones are inserted at the front.
        if (requestCode == ACTIVITY_REQUESTCOLDE && resultCode == Activity.RESULT_OK) {
            ArrayList<ShortUserInfo> newMembers =
                    data.getParcelableArrayListExtra("com.cydetec.sdk.chatui.component.contacts.label.labelmembers.editing");
            if (newMembers != null) {
                mLabelMembers.removeAll(mEditMember);
                mEditMember = newMembers;
                mLabelMembers.addAll(0, mEditMember);
                mMemberAdapter.notifyDataSetChanged();
                setMemberCount();
            }
        }
    }

    private void doSave() {
        // The name is trimmed, so an input of only spaces is rejected with the hint toast.
        String labelName = cetLabelName.getInputText().trim();
        if (TextUtils.isEmpty(labelName)) {
            ToastUtil.toast(this, R.string.chatui_contacts_label_eidt_name_hint);
            return;
        }
        // Add mode sends the name with the picked members. In edit mode a rename takes precedence
        // and carries all member ids. Without a rename, only the picked members are added. With
        // neither change the screen just closes.
        if (TYPE_ADD == mEditType) {
            addLabelMember(labelName, true);

        } else if (TYPE_EDIT == mEditType) {
            if (isNameChanged()) {
                renameLabel(labelName);

            } else if (isMemberChanged()) {
                addLabelMember(labelName, false);

            } else {
                goBack();
            }
        } else {
            goBack();
        }
    }

    /**
     * Sends the union of bound ids and picked ids with the new name, or null when there are none.
     * This needs mLabelInfo to be set, as it is for an existing label.
     */
    private void renameLabel(String newLabel) {
        showLoadingView();
        String oldLabel = mLabelInfo.label;
        List<String> usrIds = new ArrayList<>();
        if (CollectionUtil.isNotEmpty(mExistedUserIds)) {
            usrIds.addAll(mExistedUserIds);
        }
        if (CollectionUtil.isNotEmpty(mEditMember)) {
            for (int i = 0; i < mEditMember.size(); i++) {
                usrIds.add(mEditMember.get(i).ucid);
            }
        }
        String ejstr = usrIds.size() > 0 ? JsonUtil.toJson(usrIds) : null;
        mSubscriptions.add(ContactsManager.getInstance().renameContactLabelName(oldLabel, newLabel, ejstr, mRenameLabelCallBack));
    }

    /**
     * Only picked members are sent, as a JSON id array, or null when none are picked. The flag is
     * forwarded to addContactLabel: true for a new label, false when adding members to an existing
     * one.
     */
    private void addLabelMember(String labelName, boolean nameChanged) {
        showLoadingView();
        String ejstr = null;
        if (CollectionUtil.isNotEmpty(mEditMember)) {
            List<String> usrIds = new ArrayList<>();
            for (int i = 0; i < mEditMember.size(); i++) {
                usrIds.add(mEditMember.get(i).ucid);
            }
            ejstr = JsonUtil.toJson(usrIds);
        }
        mSubscriptions.add(ContactsManager.getInstance().addContactLabel(labelName, ejstr, nameChanged, mAddLabelCallBack));
    }

    /**
     * The label is deleted only after the positive button; the result arrives in
     * mDeleteLabelCallBack.
     */
    private void doDeleteLabel() {
        MyAlertDialog alertDialog = new MyAlertDialog(this);
        alertDialog.setMessage(R.string.chatui_contacts_label_eidt_delete_label);
        alertDialog.setPositiveButton(R.string.chatui_group_detail_ok_btn,
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (1 == AnalyticsEventsBridge.onDialogButtonClick(dialog, which)) {
                            return;
                        }
                        dialog.dismiss();
                        ChatUiSdk.getChatStatisticalAnalysisDependency()
                                .onContactDeletLabelConfirmEvent();
                        if (mLabelInfo != null) {
                            showLoadingView();
                            mSubscriptions.add(ContactsManager.getInstance().deletContactLabel(
                                    mLabelInfo.label, mDeleteLabelCallBack));
                        }

                    }
                });
        alertDialog.setNegativeButton(R.string.chatui_group_detail_cancel_btn,
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (1 == AnalyticsEventsBridge.onDialogButtonClick(dialog, which)) {
                            return;
                        }
                        dialog.dismiss();
                    }
                });
        alertDialog.show();
    }

    /**
     * 有未保存的修改时先弹框确认
     */
    private void doCancle() {
        // Member unbinds are already saved on the server, so only a renamed name or pending picks
        // count as unsaved.
        if (isNameChanged() || isMemberChanged()) {
            exitConfirm();
        } else {
            goBack();
        }
    }

    private void goBack() {
        // RESULT_OK whenever any server change succeeded on this screen, including earlier member
        // unbinds, even if the user then discards other edits.
        setResult(mLabelChanged ? Activity.RESULT_OK : Activity.RESULT_CANCELED);
        finish();
    }

    private boolean isMemberChanged() {
        return mEditMember != null && mEditMember.size() > 0;
    }

    /**
     * Compares the trimmed input with the original name. Blank input counts as unchanged. In add
     * mode the original is "", so any non-blank name counts as a change.
     */
    private boolean isNameChanged() {
        String oldName = mLabelInfo != null ? mLabelInfo.label : "";
        String newName = cetLabelName.getInputText();
        if (!TextUtils.isEmpty(newName.trim())) {
            return !oldName.equals(newName.trim());
        }
        return false;
    }

    private void exitConfirm() {
        MyAlertDialog alertDialog = new MyAlertDialog(this);
        alertDialog.setMessage(R.string.chatui_contacts_label_eidt_exit_hint);
        alertDialog.setPositiveButton(R.string.chatui_contacts_label_dlg_save,
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (1 == AnalyticsEventsBridge.onDialogButtonClick(dialog, which)) {
                            return;
                        }
                        dialog.dismiss();
                        // Saving from this dialog can leave the screen open if the name is blank
                        // or the request fails.
                        doSave();
                    }
                });
        alertDialog.setNegativeButton(R.string.chatui_contacts_label_dlg_not_save,
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (1 == AnalyticsEventsBridge.onDialogButtonClick(dialog, which)) {
                            return;
                        }
                        dialog.dismiss();
                        goBack();
                    }
                });
        alertDialog.show();
    }

    @Override
    public void onBackPressed() {
        // Back goes through the same unsaved-changes check as the title back button.
        doCancle();
    }

    /**
     * Handles one page of members. A null list is treated as a failure, and mPageIndex is kept so
     * the next load-more retries the same page. An empty list still advances the page and
     * completes.
     */
    private CallBackListener<List<ShortUserInfo>> mLabelMemberLoadCallBack =
            new CallBackListener<List<ShortUserInfo>>() {
                @Override
                public void onResponse(List<ShortUserInfo> userInfos) {
                    dismissLoadingView();
                    if (userInfos != null) {
                        mPageIndex++;
                        if (CollectionUtil.isNotEmpty(userInfos)) {
                            int oldSize = mMemberAdapter.getDataCount(); //在添加之前获取data大小
                            mLabelMembers.addAll(userInfos);
                            mMemberAdapter.notifyItemRangeInserted(oldSize, userInfos.size());
                        }
                        mMemberAdapter.loadComplete();
                    } else {
                        ToastUtil.toast(LabelEditActivity.this,
                                R.string.chatui_contacts_label_defualt_error_msg);
                        mMemberAdapter.loadFail();
                    }
                }

                @Override
                public void onError(IMException e) {
                    dismissLoadingView();
                    LabelEditActivity.this.toastNetErrorMsg();
                    mMemberAdapter.loadFail();
                }
            };

    private CallBackListener<BaseResponse> mAddLabelCallBack =
            new CallBackListener<BaseResponse>() {
                @Override
                public void onResponse(BaseResponse response) {
                    dismissLoadingView();
                    // errno 0 means success; on failure the server message is shown, or "" when
                    // there is no response.
                    if (response != null && response.errno == 0) {
                        mLabelChanged = true;
                        if (mEditMember != null) {
                            // Clearing the picks makes isMemberChanged false after a successful
                            // save.
                            mEditMember.clear();
                        }
                        String labelName = cetLabelName.getInputText().trim();
                        ChatUiSdk.getChatStatisticalAnalysisDependency()
                                .onContactLabelEditSaveClickEvent(labelName);
                        ToastUtil.toast(LabelEditActivity.this,
                                R.string.chatui_contacts_label_tip_save_succeed);
                        if (TYPE_ADD == mEditType) {
                            //添加标签的时候要更新会话的缓存，并且需要更新label
                            updateConvAndFilter();
                        }
                        // Closes with RESULT_OK, since mLabelChanged was just set.
                        goBack();
                    } else {
                        String errorMsg = response != null ? response.error : "";
                        LabelEditActivity.this.toastErrorMsg(errorMsg);
                    }
                }

                @Override
                public void onError(IMException e) {
                    dismissLoadingView();
                    LabelEditActivity.this.toastNetErrorMsg();
                }
            };

    /**
     * On success the screen closes right away, so the picks are not cleared here.
     */
    private CallBackListener<BaseResponse> mRenameLabelCallBack =
            new CallBackListener<BaseResponse>() {
                @Override
                public void onResponse(BaseResponse response) {
                    dismissLoadingView();
                    if (response != null && response.errno == 0) {
                        mLabelChanged = true;
                        String labelName = cetLabelName.getInputText().trim();
                        ChatUiSdk.getChatStatisticalAnalysisDependency()
                                .onContactLabelEditSaveClickEvent(labelName);
                        ToastUtil.toast(LabelEditActivity.this,
                                R.string.chatui_contacts_label_tip_save_succeed);
                        goBack();
                    } else {
                        String errorMsg = response != null ? response.error : "";
                        LabelEditActivity.this.toastErrorMsg(errorMsg);
                    }
                }

                @Override
                public void onError(IMException e) {
                    dismissLoadingView();
                    LabelEditActivity.this.toastNetErrorMsg();
                }
            };

    /**
     * Member being unbound. It is set in deleteLabelMember before the request and read by
     * mDeleteLabelMemberCallBack.
     */
    private ShortUserInfo mDelLabelMember;
    private CallBackListener<BaseResponse> mDeleteLabelMemberCallBack =
            new CallBackListener<BaseResponse>() {
                @Override
                public void onResponse(BaseResponse response) {
                    dismissLoadingView();
                    if (response != null && response.errno == 0) {
                        mLabelChanged = true;
                        // loadedCount is the number of bound ids whose pages were already fetched.
                        int loadedCount = 0;
                        for (int i = 0; mPageList != null && i < mPageIndex && i < mPageList.size(); i++) {
                            loadedCount += mPageList.get(i).size();
                        }
                        // The index is taken before removal. If the id lay in the fetched part,
                        // that part is now one id shorter, which keeps redividUserIds aligned.
                        int delIndex = mExistedUserIds.indexOf(mDelLabelMember.ucid);
                        mExistedUserIds.remove(mDelLabelMember.ucid);
                        if (delIndex >= 0 && delIndex < loadedCount) {
                            loadedCount--;
                        }
                        mLabelInfo.ucids.remove(mDelLabelMember.ucid);
                        int pos = mLabelMembers.indexOf(mDelLabelMember);
                        mMemberAdapter.notifyItemRemoved(pos);
                        mLabelMembers.remove(mDelLabelMember);
                        mMemberAdapter.notifyItemRangeChanged(pos, mLabelMembers.size() - pos);
                        // The old page views are rebuilt around the shorter id list, and the next
                        // unfetched id stays at the head of page mPageIndex.
                        redividUserIds(mExistedUserIds, loadedCount); //重新分割
                        setMemberCount();
                        ToastUtil.toast(LabelEditActivity.this,
                                getResources().getString(R.string.chatui_contacts_label_tip_delete_succeed));
                    } else {
                        String errorMsg = response != null ? response.error : "";
                        LabelEditActivity.this.toastErrorMsg(errorMsg);
                    }
                }

                @Override
                public void onError(IMException e) {
                    dismissLoadingView();
                    LabelEditActivity.this.toastNetErrorMsg();
                }
            };

    private CallBackListener<BaseResponse> mDeleteLabelCallBack =
            new CallBackListener<BaseResponse>() {
                @Override
                public void onResponse(BaseResponse response) {
                    dismissLoadingView();
                    // After deletion the conversation cache is refreshed, because it may still
                    // show this label.
                    if (response != null && response.errno == 0) {
                        mLabelChanged = true;
                        ToastUtil.toast(LabelEditActivity.this,
                                R.string.chatui_contacts_label_tip_delete_succeed);
                        updateConvAndFilter();
                        goBack();
                    } else {
                        String errorMsg = response != null ? response.error : "";
                        LabelEditActivity.this.toastErrorMsg(errorMsg);
                    }
                }

                @Override
                public void onError(IMException e) {
                    dismissLoadingView();
                    LabelEditActivity.this.toastNetErrorMsg();
                }
            };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mMemberAdapter != null) {
            // Releases the adapter and unsubscribes every pending request, so their callbacks stop
            // after the screen is destroyed.
            mMemberAdapter.destroy();
        }
        mSubscriptions.unsubscribe();
    }

    /**
     * Syncs conversations, then posts ConvFileterRefreshEvent so the conversation filter reloads.
     * A sync error is ignored and posts no event.
     */
    private void updateConvAndFilter() {
        IMManager.getInstance().getConvImpl().syncConv(
                new CallBackListener<List<ConvBean>>() {
                    @Override
                    public void onResponse(List<ConvBean> convs) {
                        IMEventBus.get().post(new ConvFileterRefreshEvent());
                    }

                    @Override
                    public void onError(IMException e) {

                    }
                });
    }
}
