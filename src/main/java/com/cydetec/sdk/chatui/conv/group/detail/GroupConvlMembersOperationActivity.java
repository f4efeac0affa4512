/*
 * Lets the user pick members of a group conversation and then, after a confirmation dialog,
 * remove, ban or unban them in one request, handing the picked users back to the caller. A caller
 * starts it through getAndStartActivityForResult with the group config, an operation code and the
 * candidate users. onCreate checks the extras, builds list items from the users minus the current
 * user, the admin and the managers, and gives them to the adapter. Tapping rows toggles users into
 * mOperateMembers, which sets the title button's label and enabled state; the search box only
 * flips each item's filter flag. The title button picks a dialog by operation code, and its
 * confirm button sends the ucids of mOperateMembers through IM, finishing with RESULT_OK and that
 * list when errno is 0.
 */
package com.cydetec.sdk.chatui.conv.group.detail;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import com.cydetec.common.log.Logg;
import com.cydetec.common.utils.base.StringUtil;
import com.cydetec.sdk.IM;
import com.cydetec.sdk.analytics.gradle.AnalyticsEventsBridge;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.base.ChatUiBaseActivity;
import com.cydetec.sdk.chatui.conv.ConvUiHelper;
import com.cydetec.sdk.chatui.conv.group.detail.listitem.GroupConvDelMembersItem;
import com.cydetec.sdk.chatui.util.ImeHelper;
import com.cydetec.sdk.chatui.util.ToastUtil;
import com.cydetec.sdk.chatui.util.TrimOnAddCompositeSubscription;
import com.cydetec.sdk.chatui.view.ModalLoadingView;
import com.cydetec.sdk.chatui.view.MyAlertDialog;
import com.cydetec.sdk.im.callback.CallBackListener;
import com.cydetec.sdk.im.exception.IMException;
import com.cydetec.sdk.im.net.response.BaseResponseInfo;
import com.cydetec.sdk.im.net.response.GroupConvConfig;
import com.cydetec.sdk.im.net.response.GroupConvLabel;
import com.cydetec.sdk.im.net.response.ShortUserInfo;

import java.util.ArrayList;
import java.util.List;

public class GroupConvlMembersOperationActivity extends ChatUiBaseActivity {
    /**
     * Log tag used when a member request fails.
     */
    private static final String TAG = GroupConvlMembersOperationActivity.class.getSimpleName();

    /**
     * Extra key for the operation code; getAndStartActivityForResult also passes the same code as
     * the request code, so the caller's onActivityResult receives the value it passed in.
     */
    public static final String OPERATION_TYPE = "operation_type";
    /**
     * Result extra key under which finishActivity stores the chosen users, or null when the screen
     * closes through the argument check or the back arrow.
     */
    public static final String OPERATION_RESULT_SHORT_USERLIST = "operation_result_shortuser_list";

    //conversation id
    private long mConvId;
    /**
     * Group config read from the extras. checkBundle does not reject a missing one, so it can be
     * null; initData and matchNikeName both check for null before use.
     */
    private GroupConvConfig mGroupConfigBean;

    /**
     * Unsubscribed in onDestroy.
     */
    private final TrimOnAddCompositeSubscription mCompositeSubscription = new TrimOnAddCompositeSubscription();
    /**
     * Candidate users exactly as passed in the extras, before initData filters them.
     */
    private List<ShortUserInfo> mUsersList;
    private GroupConvDelMembersAdapter mAdapter;
    /**
     * Set from the extras in onCreate; 18, 19 and 20 make the title button open the delete, ban
     * and unban dialogs, and any other value makes that button do nothing.
     */
    private int operationType;
    private TextView mDelMembersBtn;
    /**
     * Chosen users in tap order, added on select and removed on deselect. The same list is turned
     * into ucids for every request and returned as the result.
     */
    private final ArrayList<ShortUserInfo> mOperateMembers = new ArrayList<>();
    /**
     * Created on the first request and reused for later ones, so retries after a failure share one
     * view.
     */
    private ModalLoadingView mLoadingView;
    private EditText mSearchInputEt;
    private ImageView mSearchDeleteIv;
    private TextView mSearchHintTv;
    private ImeHelper mImeHelper;
    /**
     * Stays null until initData runs, which happens only when users were passed; doSearch returns
     * at once while it is null.
     */
    private List<GroupConvDelMembersItem> delMembersItems;

    /**
     * Does nothing when the config is null. The conv id is stored separately from the config so
     * checkBundle can test it directly. Only an Activity context gets a result back; for example
     * operationType 19 becomes request code 19. Any other context starts the screen without a
     * result.
     */
    public static void getAndStartActivityForResult(Context context, GroupConvConfig groupConfigBean,
                                                       int operationType, ArrayList<ShortUserInfo> users) {
        if (groupConfigBean == null) {
            return;
        }
        Intent intent = new Intent(context, GroupConvlMembersOperationActivity.class);
        intent.putExtra("com.cydetec.sdk.chatui.conv.group.convId", groupConfigBean.convId);
        intent.putExtra("com.cydetec.sdk.chatui.conv.group.conv_config", groupConfigBean);
        intent.putExtra(OPERATION_TYPE, operationType);
        intent.putParcelableArrayListExtra("com.cydetec.sdk.chatui.conv.group.users", users);

        if (context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent, operationType);
        } else {
            context.startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Views must exist before the extras are read, because initData fills mAdapter and
        // updateDelMemberBtn writes to mDelMembersBtn.
        setContentView(R.layout.chatui_activity_group_conv_select_members);

        initViews();

        Bundle bundle = getIntent().getExtras();
        // checkBundle returns true on failure, so this branch runs when the extras are missing or
        // the conv id is 0.
        if (checkBundle(bundle)) {
            ToastUtil.toast(this, getString(R.string.chatui_chat_wrong_argument));
            finishActivity(RESULT_CANCELED, null);
            return;
        }

        operationType = bundle.getInt(OPERATION_TYPE);
        mUsersList = bundle.getParcelableArrayList("com.cydetec.sdk.chatui.conv.group.users");
        // Both branches end in updateDelMemberBtn; with nothing chosen yet it shows the plain
        // label and leaves the button disabled.
        if (mUsersList != null && mUsersList.size() > 0) {
            initData(mUsersList);
            updateDelMemberBtn();
        } else {
            updateDelMemberBtn();
        }
    }

    /**
     * Returns true when the extras are unusable, not when they are valid. As a side effect it
     * fills mConvId and mGroupConfigBean. A missing conv id reads back as 0 from getLong, so it
     * fails the same way as an explicit 0.
     */
    private boolean checkBundle(final Bundle bundle) {
        boolean failed = bundle == null;
        if (failed) {
            return true;
        }
        mConvId = bundle.getLong("com.cydetec.sdk.chatui.conv.group.convId");
        failed = failed || mConvId == 0;
        mGroupConfigBean = bundle.getParcelable("com.cydetec.sdk.chatui.conv.group.conv_config");
        return failed;
    }

    private void initViews() {

        TextView title = (TextView) findView(R.id.base_title_center_title);
        title.setText(R.string.chatui_groupdetaile_members);
        mImeHelper = new ImeHelper(this);
        findView(R.id.base_title_action_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the analytics hook returns 1 the click is swallowed; every click handler in
                // this screen follows this pattern.
                if (1 == AnalyticsEventsBridge.onViewClick(v, this)) return;
                finishActivity(RESULT_CANCELED, null);
            }
        });

        // The title's right button is reused as the confirm button; its text and enabled state
        // come only from updateDelMemberBtn.
        mDelMembersBtn = (TextView) findView(R.id.base_title_right_text_btn);
        mDelMembersBtn.setVisibility(View.VISIBLE);
        ColorStateList colorStateList = ResourcesCompat.getColorStateList(getResources(), R.color.chatui_title_bar_btn_text_selector, getTheme());
        mDelMembersBtn.setTextColor(colorStateList);
        mDelMembersBtn.setText(R.string.chatui_sure);
        mDelMembersBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (1 == AnalyticsEventsBridge.onViewClick(v, this)) return;
                // The same button serves all three operations, so only the dialog, and through it
                // the request, differs by code.
                switch (operationType) {
                    case 18:
                        showDelMemberConfirmDialog();
                        break;
                    case 19:
                        showBanMemberDialog();
                        break;
                    case 20:
                        showNotBanMemberDialog();
                        break;
                    default:
                        break;
                }
            }
        });
        ListView mMembersLv = (ListView) findView(R.id.lv_members);
        mAdapter = new GroupConvDelMembersAdapter(this);
        mMembersLv.setAdapter(mAdapter);
        mMembersLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The item's flag and mOperateMembers are changed together so the row's look and
                // the list sent to the server stay in step.
                if (1 == AnalyticsEventsBridge.onItemClick(parent, view, position, id)) return;
                GroupConvDelMembersItem item = mAdapter.getItem(position);
                item.isSelected = !item.isSelected;
                if (item.isSelected) {
                    mOperateMembers.add(item.userInfo);
                } else {
                    // The same userInfo instance that was added on select is passed here, so
                    // List.remove drops that entry.
                    mOperateMembers.remove(item.userInfo);
                }
                // Refresh the button count before redrawing so the label matches the new
                // selection.
                GroupConvlMembersOperationActivity.this.updateDelMemberBtn();
                mAdapter.notifyDataSetChanged();
            }
        });
        mSearchInputEt = (EditText) findView(R.id.more_members_search_input_et);
        mSearchDeleteIv = (ImageView) findView(R.id.more_members_search_delete_iv);
        mSearchHintTv = (TextView) findView(R.id.more_members_search_hint_tv);
        // Tapping the search area swaps the hint for the input field and opens the keyboard on it.
        findView(R.id.chatui_layout_more_members_search_contacts).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                if (1 == AnalyticsEventsBridge.onViewClick(v, this)) return;

                mSearchInputEt.setVisibility(View.VISIBLE);
                mSearchDeleteIv.setVisibility(View.VISIBLE);
                mSearchHintTv.setVisibility(View.GONE);
                mImeHelper.showIme(mSearchInputEt);
            }
        });

        mSearchDeleteIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View clickView) {
                if (1 == AnalyticsEventsBridge.onViewClick(clickView, this)) return;

                // setText("") fires afterTextChanged, which runs doSearch("") and so shows every
                // item again before the field is hidden.
                mSearchInputEt.setText("");
                mSearchInputEt.setVisibility(View.GONE);
                mSearchDeleteIv.setVisibility(View.GONE);
                mSearchHintTv.setVisibility(View.VISIBLE);
                mImeHelper.hideIme();
            }
        });
        mSearchInputEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(final Editable s) {
                // The clear icon is visible only while there is text; each change, including a
                // cleared field, re-runs the filter.
                if (!TextUtils.isEmpty(s)) {
                    mSearchDeleteIv.setVisibility(View.VISIBLE);
                } else {
                    mSearchDeleteIv.setVisibility(View.GONE);
                }
                doSearch(s.toString());
            }
        });
        mSearchInputEt.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(final View v, final int keyCode, final KeyEvent event) {
                // Hides the keyboard when Enter is released; returning false still lets the
                // EditText handle the key.
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP) {
                    mImeHelper.hideIme();
                }
                return false;
            }
        });
    }

    /**
     * 开始搜索
     */
    private void doSearch(String keyword) {
        // Lowercases the keyword once, and each matcher lowercases its own field, so matching
        // ignores case. An item is hidden only when the keyword is non-empty and all four matchers
        // fail; an empty keyword shows all items. For example "Li" becomes "li", and a member
        // named "Alice" stays shown because "alice" contains "li". Items with no user keep their
        // old flag. Filtering never changes the selection, so hidden members remain chosen.
        if (delMembersItems == null) {
            return;
        }
        keyword = keyword.toLowerCase();
        for (int i = 0; i < delMembersItems.size(); i++) {
            GroupConvDelMembersItem currentItem = delMembersItems.get(i);
            if (currentItem == null || currentItem.userInfo == null) {
                continue;
            }
            if (!TextUtils.isEmpty(keyword)
                    && !matchName(currentItem.userInfo, keyword)
                    && !matchNamePinYin(currentItem.userInfo, keyword)
                    && !matchOrg(currentItem.userInfo, keyword)
                    && !matchNikeName(currentItem.userInfo, keyword)) {
                currentItem.isFileterShowing = false;
            } else {
                currentItem.isFileterShowing = true;
            }
        }
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * A null or empty name never matches; the next two matchers follow the same rule for pinyin
     * and org.
     */
    private boolean matchName(ShortUserInfo userInfo, String keyword) {
        String name = userInfo.name;
        return !TextUtils.isEmpty(name) && name.toLowerCase().contains(keyword);
    }

    private boolean matchNamePinYin(ShortUserInfo userInfo, String keyword) {
        String namePinyin = userInfo.namePinyin;
        return !TextUtils.isEmpty(namePinyin) && namePinyin.toLowerCase().contains(keyword);
    }

    private boolean matchOrg(ShortUserInfo userInfo, String keyword) {
        String org = userInfo.org;
        return !TextUtils.isEmpty(org) && org.toLowerCase().contains(keyword);
    }

    /**
     * Looks up the member's nickname in the group config's labels by ucid. The loop does not stop
     * at the first match, so the last matching label wins: with two labels for one ucid, nicks "A"
     * then "B", "B" is tested. With no config, no labels or no match, the result is false.
     */
    private boolean matchNikeName(ShortUserInfo userInfo, String keyword) {
        String labelNickName = null;

        if (mGroupConfigBean != null && mGroupConfigBean.userLabels != null && mGroupConfigBean.userLabels.size() > 0) {
            for (int i = 0; i < mGroupConfigBean.userLabels.size(); i++) {
                GroupConvLabel label = mGroupConfigBean.userLabels.get(i);
                if (label == null) {
                    continue;
                }
                if (TextUtils.equals(label.ucid, userInfo.ucid)) {
                    labelNickName = label.nick;
                }
            }
        }
        return !TextUtils.isEmpty(labelNickName)
                && labelNickName.toLowerCase().contains(keyword);
    }


    /**
     * With 3 members chosen the label is the format string filled with 3 and the button is
     * enabled. With none chosen it goes back to the plain label and is disabled, so a request can
     * never be sent with an empty list.
     */
    private void updateDelMemberBtn() {
        int count = mOperateMembers.size();
        if (count > 0) {
            String text = getString(R.string.chatui_group_sure_member_btn_text, count);
            mDelMembersBtn.setText(text);
            if (!mDelMembersBtn.isEnabled()) {
                mDelMembersBtn.setEnabled(true);
            }
        } else {
            mDelMembersBtn.setText(R.string.chatui_sure);
            mDelMembersBtn.setEnabled(false);
        }
    }

    /**
     * Skips the current user, found by ucid, as well as the group's admin and any managers, so
     * none of them can be chosen. With no config or no roles, only the current user is skipped.
     * The capacity is the input size, which is an upper bound. doSearch later changes flags on
     * these same item objects and calls notifyDataSetChanged.
     */
    private void initData(List<ShortUserInfo> userInfos) {
        String currentUId = ConvUiHelper.getMyUserId();
        delMembersItems = new ArrayList<>(userInfos.size());
        for (ShortUserInfo userInfo : userInfos) {
            //聊天 使用ucid
            if (TextUtils.equals(currentUId, userInfo.ucid)) {
                // 过滤掉当前用户
                continue;
            }
            if (mGroupConfigBean != null && mGroupConfigBean.roles != null
                    && ((TextUtils.equals(userInfo.ucid, mGroupConfigBean.roles.admin))
                    || (mGroupConfigBean.roles.managers != null && mGroupConfigBean.roles.managers.size() > 0 && mGroupConfigBean.roles.managers.contains(userInfo.ucid)))
            ) { // 去掉群主和管理员自己
                continue;
            }
            delMembersItems.add(new GroupConvDelMembersItem(mGroupConfigBean, userInfo));
        }
        mAdapter.setDatas(delMembersItems);
    }

    /**
     * The positive button sends the delete request and then closes the dialog; the negative button
     * only closes it and keeps the selection.
     */
    private void showDelMemberConfirmDialog() {
        MyAlertDialog confirmDialog = new MyAlertDialog(this);
        confirmDialog.setMessage(getString(R.string.chatui_group_del_member_confirm_prompt));
        confirmDialog.setPositiveButton(R.string.chatui_group_detail_ok_btn,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (1 == AnalyticsEventsBridge.onDialogButtonClick(dialog, which)) return;
                        delMembersRequest();
                        dialog.dismiss();
                    }
                });
        confirmDialog.setNegativeButton(R.string.chatui_group_detail_cancel_btn,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (1 == AnalyticsEventsBridge.onDialogButtonClick(dialog, which)) return;
                        dialog.dismiss();
                    }
                });
        confirmDialog.show();
    }

    /**
     * Shows the modal loading view before the call, and both callbacks dismiss it. The ucids
     * follow selection order. A non-null response always toasts its trimmed error text, but only
     * errno 0 finishes with RESULT_OK and the chosen users; any other errno leaves the screen open
     * so the user can retry. A null response or an exception shows the delete failure message.
     */
    private void delMembersRequest() {
        if (mLoadingView == null) {
            mLoadingView = new ModalLoadingView(this);
        }
        mLoadingView.show();
        List<String> ucids = new ArrayList<>(mOperateMembers.size());
        for (ShortUserInfo userInfo : mOperateMembers) {
            ucids.add(userInfo.ucid);
        }
        IM.getInstance().delConvMembers(mConvId, ucids, new CallBackListener<BaseResponseInfo>() {
            @Override
            public void onResponse(BaseResponseInfo response) {
                mLoadingView.dismiss();

                if (response != null) {
                    ToastUtil.toast(GroupConvlMembersOperationActivity.this, StringUtil.trim(response.error));
                    if (response.errno == 0) {
                        finishActivity(RESULT_OK, mOperateMembers);
                    }
                } else {
                    ToastUtil.toast(GroupConvlMembersOperationActivity.this, R.string.chatui_group_conv_delete_members_fail);
                }
            }

            @Override
            public void onError(IMException e) {
                mLoadingView.dismiss();
                Logg.e(TAG, "delConvMembers error", e);
                ToastUtil.toast(GroupConvlMembersOperationActivity.this, R.string.chatui_group_conv_delete_members_fail);
            }
        });
    }

    /**
     * Same flow as delMembersRequest, but through banConvMembers and with the ban failure message.
     */
    private void banMembersRequest() {
        if (mLoadingView == null) {
            mLoadingView = new ModalLoadingView(this);
        }
        mLoadingView.show();
        List<String> ucids = new ArrayList<>(mOperateMembers.size());
        for (ShortUserInfo userInfo : mOperateMembers) {
            ucids.add(userInfo.ucid);
        }
        IM.getInstance().banConvMembers(mConvId, ucids, new CallBackListener<BaseResponseInfo>() {
            @Override
            public void onResponse(BaseResponseInfo response) {
                mLoadingView.dismiss();

                if (response != null) {
                    ToastUtil.toast(GroupConvlMembersOperationActivity.this, StringUtil.trim(response.error));
                    if (response.errno == 0) {
                        finishActivity(RESULT_OK, mOperateMembers);
                    }
                } else {
                    ToastUtil.toast(GroupConvlMembersOperationActivity.this, R.string.chatui_group_conv_ban_members_fail);
                }
            }

            @Override
            public void onError(IMException e) {
                mLoadingView.dismiss();
                Logg.e(TAG, "delConvMembers error", e);
                ToastUtil.toast(GroupConvlMembersOperationActivity.this, R.string.chatui_group_conv_ban_members_fail);
            }
        });
    }


    /**
     * Same flow as delMembersRequest, but through notBanConvMembers and with the unban failure
     * message.
     */
    private void notBanMembersRequest() {
        if (mLoadingView == null) {
            mLoadingView = new ModalLoadingView(this);
        }
        mLoadingView.show();
        List<String> ucids = new ArrayList<>(mOperateMembers.size());
        for (ShortUserInfo userInfo : mOperateMembers) {
            ucids.add(userInfo.ucid);
        }
        IM.getInstance().notBanConvMembers(mConvId, ucids, new CallBackListener<BaseResponseInfo>() {
            @Override
            public void onResponse(BaseResponseInfo response) {
                mLoadingView.dismiss();

                if (response != null) {
                    ToastUtil.toast(GroupConvlMembersOperationActivity.this, StringUtil.trim(response.error));
                    if (response.errno == 0) {
                        finishActivity(RESULT_OK, mOperateMembers);
                    }
                } else {
                    ToastUtil.toast(GroupConvlMembersOperationActivity.this, R.string.chatui_group_conv_notban_members_fail);
                }
            }

            @Override
            public void onError(IMException e) {
                mLoadingView.dismiss();
                Logg.e(TAG, "delConvMembers error", e);
                ToastUtil.toast(GroupConvlMembersOperationActivity.this, R.string.chatui_group_conv_notban_members_fail);
            }
        });
    }


    /**
     * Same shape as the delete dialog, but confirm sends banMembersRequest.
     */
    private void showBanMemberDialog() {
        MyAlertDialog confirmDialog = new MyAlertDialog(this);
        confirmDialog.setMessage(getString(R.string.chatui_group_ban_member_confirm_prompt));
        confirmDialog.setPositiveButton(R.string.chatui_group_detail_ok_btn,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (1 == AnalyticsEventsBridge.onDialogButtonClick(dialog, which)) return;
                        banMembersRequest();
                        dialog.dismiss();
                    }
                });
        confirmDialog.setNegativeButton(R.string.chatui_group_detail_cancel_btn,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (1 == AnalyticsEventsBridge.onDialogButtonClick(dialog, which)) return;
                        dialog.dismiss();
                    }
                });
        confirmDialog.show();
    }

    /**
     * Same shape as the delete dialog, but confirm sends notBanMembersRequest.
     */
    private void showNotBanMemberDialog() {
        MyAlertDialog confirmDialog = new MyAlertDialog(this);
        confirmDialog.setMessage(getString(R.string.chatui_group_notban_member_confirm_prompt));
        confirmDialog.setPositiveButton(R.string.chatui_group_detail_ok_btn,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (1 == AnalyticsEventsBridge.onDialogButtonClick(dialog, which)) return;
                        notBanMembersRequest();
                        dialog.dismiss();
                    }
                });
        confirmDialog.setNegativeButton(R.string.chatui_group_detail_cancel_btn,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (1 == AnalyticsEventsBridge.onDialogButtonClick(dialog, which)) return;
                        dialog.dismiss();
                    }
                });
        confirmDialog.show();
    }

    /**
     * Always sets a result Intent, even when items is null, so the caller can read
     * OPERATION_RESULT_SHORT_USERLIST in every case before the screen closes.
     */
    private void finishActivity(int resultCode, ArrayList<ShortUserInfo> items) {
        Intent intent = new Intent();
        intent.putParcelableArrayListExtra(OPERATION_RESULT_SHORT_USERLIST, items);
        setResult(resultCode, intent);
        finish();
    }

    /**
     * Back reports RESULT_CANCELED but still carries the current selection, unlike the title's
     * back arrow, which passes null.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finishActivity(RESULT_CANCELED, mOperateMembers);
    }
    @Override
    protected void onDestroy() {
        // Subscriptions are released before the base class tears down.
        mCompositeSubscription.unsubscribe();
        super.onDestroy();
    }


}
