/*
 * Drives a screen for picking contacts either to create a conversation or to add members to an
 * existing group, chosen by the mode stored in the argument Bundle. A child fragment area switches
 * between a contacts list and a search list as the keyword field goes empty or non-empty. Both
 * lists report picks back through onSelectionStatusChanged. That method keeps mSelectedUserMap,
 * the horizontal avatar strip and the other list in step. onClickCreateButton merges the initial
 * members with the picks and calls either the create-conversation or the add-members request,
 * reporting the outcome through CreateGroupCallback.
 */
package com.cydetec.sdk.chatui.conv.group.create;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cydetec.common.log.Logg;
import com.cydetec.common.utils.android.Version;
import com.cydetec.common.utils.collect.CollectionUtil;
import com.cydetec.common.utils.java.Objects;
import com.cydetec.sdk.IM;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.base.ChatUiBaseFragment;
import com.cydetec.sdk.chatui.conv.bean.MyInfoBean;
import com.cydetec.sdk.chatui.conv.chat.LifecycleCallbackListener;
import com.cydetec.sdk.chatui.conv.group.create.contacts.CreateGroupContactsListFragment;
import com.cydetec.sdk.chatui.conv.group.create.search.CreateGroupSearchContactsFragment;
import com.cydetec.sdk.chatui.init.ChatUiSdk;
import com.cydetec.sdk.chatui.util.ImeHelper;
import com.cydetec.sdk.chatui.util.SimpleTextWatcher;
import com.cydetec.sdk.chatui.util.ToastUtil;
import com.cydetec.sdk.chatui.util.TrimOnAddCompositeSubscription;
import com.cydetec.sdk.chatui.view.ModalLoadingView;
import com.cydetec.sdk.im.bean.ConvBean;
import com.cydetec.sdk.im.bean.ConvCreateBean;
import com.cydetec.sdk.im.callback.CallBackListener;
import com.cydetec.sdk.im.exception.IMException;
import com.cydetec.sdk.im.net.response.BaseResponseInfo;
import com.cydetec.sdk.im.net.response.ShortUserInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 描述：创建群聊页面
 */
public class CreateGroupConvFragment extends ChatUiBaseFragment implements CreateGroupContactsListCallback, LifecycleCallbackListener.IGetActivityCallback {

    // 入参
    public static final String EXTRA_MODE = "com.cydetec.sdk.chatui.conv.group.create.EXTRA_MODE";
    /**
     * Optional list of ShortUserInfo that create mode always includes in the request and treats as
     * reserved in the lists.
     */
    public static final String EXTRA_INITIAL_MEMBERS = "com.cydetec.sdk.chatui.conv.group.create.EXTRA_INITIAL_MEMBERS";
    /**
     * Despite the key text, this holds the group's long conversation id, not a ConvBean; add mode
     * fetches the full conversation again from it.
     */
    public static final String EXTRA_CONV_ID = "com.cydetec.sdk.chatui.conv.group.create.EXTRA_CONV_BEAN";

    /**
     * Holds the conversation-detail fetch started in initArguments so onDestroyView can
     * unsubscribe it.
     */
    private final TrimOnAddCompositeSubscription mCompositeSubscription = new TrimOnAddCompositeSubscription();

    private ImeHelper mImeHelper;
    private MyInfoBean mMyInfoBean;
    /**
     * Stays null until the add-mode detail fetch answers with a conversation;
     * handleAddGroupMembers fails early while it is still null.
     */
    private ConvBean mConvBean;

    /***
     * Key 为 userId, Value 为对应的联系人信息
     */
    private Map<String, ShortUserInfo> mInitialMemberMap = Collections.emptyMap();
    /**
     * Filled only from the add-mode fetch response, with the group's member ids plus the current
     * user's id; in create mode it stays the empty set.
     */
    private Set mExistingUserIdSet = Collections.emptySet();
    /**
     * Picked users keyed by ucid; kept in step with mSelectedAvatarAdapter by
     * onSelectionStatusChanged.
     */
    private final Map<String, ShortUserInfo> mSelectedUserMap = new HashMap<>();

    /***
     * 创建群聊模式：0 为创建群聊，1 为添加群成员
     */
    private int mCreateGroupMode;

    private EditText mSearchKeywordEditText;
    private ImageView mSearchIconImageView;
    private SelectedAvatarAdapter mSelectedAvatarAdapter;
    private RecyclerView mSelectedAvatarRecyclerView;

    /**
     * Tracks which child fragment was last committed, so repeated switches to the same list skip a
     * new transaction.
     */
    private Fragment mCurrentShowingFragment;
    private CreateGroupContactsListFragment mContactsListFragment;
    /**
     * Created lazily on the first non-empty search keyword, so it may be null; callers check
     * before use.
     */
    private CreateGroupSearchContactsFragment mSearchContactFragment;

    private Callback mCallback;
    private ModalLoadingView mProgressBar;

    /**
     * 创建群聊入参构造方法
     *
     * @param initialMembers 初始成员，可选参数
     * @return 参数 Bundle
     */
    public static Bundle makeCreateGroupArgument(ArrayList<ShortUserInfo> initialMembers) {
        // Mode 0 is create; the members key is only written for a non-empty list, and
        // initReadOnlyInitialMemberMap treats an absent key as no initial members.
        Bundle arg = new Bundle();
        arg.putInt(EXTRA_MODE, 0);
        if (CollectionUtil.isNotEmpty(initialMembers)) {
            arg.putParcelableArrayList(EXTRA_INITIAL_MEMBERS, initialMembers);
        }
        return arg;
    }

    /**
     * 增加群聊成员入参构造方法
     *
     * @param conv ConvBean, 是你想添加人所在群聊的ConvBean
     * @return 参数 Bundle
     */
    public static Bundle makeAddMemberArgument(ConvBean conv) {
        // Rejects anything but a group (convType 2), since members can only be added to a group
        // conversation.
        Objects.requireNonNull(conv);
        if (conv.convType != 2) {
            throw new IllegalArgumentException("ConvBean must be a group conversation: " + conv);
        }
        Bundle arg = new Bundle();
        arg.putInt(EXTRA_MODE, 1);
        arg.putLong(EXTRA_CONV_ID, conv.convId);
        return arg;
    }

    public static CreateGroupConvFragment newInstance(Bundle argument) {
        // The Bundle must come from makeCreateGroupArgument or makeAddMemberArgument;
        // initArguments throws if arguments are missing or the mode is not 0 or 1.
        Objects.requireNonNull(argument);
        CreateGroupConvFragment fragment = new CreateGroupConvFragment();
        fragment.setArguments(argument);
        return fragment;
    }

    @Override
    public Context getPluginContext() {
        // Returns this fragment's own context.
        return getContext();
    }

    /**
     * Should be set before the view is created to receive the initial count reported at the end of
     * onViewCreated.
     */
    public void setCallback(Callback callback) {
        mCallback = callback;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.chatui_fragment_create_group_conv, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Read once per view; if it is null, getMyUserId returns null and the own id is left out
        // of the reserved set.
        mMyInfoBean = ChatUiSdk.getMyInfo();
        mImeHelper = new ImeHelper(getActivity());

        mSearchKeywordEditText = findView(view, R.id.chatui_group_create_et_search_keyword);
        mSearchIconImageView = findView(view, R.id.chatui_group_createiv_search_icon);
        mSearchKeywordEditText.addTextChangedListener(new SearchKeywordChangeWatcher());
        mSearchKeywordEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                updateSearchIconVisibility();
            }
        });
        // The search action only hides the keyboard; searching already runs on each text change in
        // SearchKeywordChangeWatcher.
        mSearchKeywordEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    mImeHelper.hideIme();
                    return true;
                }
                return false;
            }
        });

        mSelectedAvatarAdapter = new SelectedAvatarAdapter();
        // The adapter reports avatar removals through the same onSelectionStatusChanged used by
        // the child lists.
        mSelectedAvatarAdapter.setOnSelectionStatusChangeListener(this);

        mSelectedAvatarRecyclerView = findView(view, R.id.chatui_group_create_rv_selected_avatar);
        mSelectedAvatarRecyclerView.setAdapter(mSelectedAvatarAdapter);
        mSelectedAvatarRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));

        mContactsListFragment = new CreateGroupContactsListFragment();
        mContactsListFragment.setCallback(this);
        // The contacts list is committed before initArguments runs, so it shows even while the
        // add-mode detail fetch is still pending.
        changeToContactsListFragment();

        initArguments();
        updateSearchIconVisibility();
        // Reports the current selection size right away, zero on a first creation, so the host has
        // a starting count before any pick.
        if (mCallback != null) {
            mCallback.onSelectedMemberCountChanged(mSelectedUserMap.size());
        }
    }

    @Override
    public void onDestroyView() {
        // Cancels the pending detail fetch before the view goes away, so its callback does not run
        // against a destroyed view.
        mCompositeSubscription.unsubscribe();
        super.onDestroyView();
    }

    /**
     * Reads the mode first, then the initial members, and in add mode starts fetching the group
     * details needed for reserved ids and for the add request.
     */
    private void initArguments() {
        final Bundle arg = getArguments();
        if (arg == null) {
            throw new IllegalArgumentException("no argument set, see docs of newInstance()");
        }
        initMode(arg);
        initReadOnlyInitialMemberMap(arg);

        // Bundle.getLong returns 0 when the key is absent, so a create-mode Bundle yields 0 here
        // and add mode treats 0 as a missing id.
        long convId = arg != null ? arg.getLong(EXTRA_CONV_ID) : 0;
        if (mCreateGroupMode == 1) {
            if (convId == 0) {
                throw new IllegalArgumentException("convId is null");
            }
            mCompositeSubscription.add(IM.getInstance().fetchConvDetail(convId, new CallBackListener<ConvBean>() {
                @Override
                public void onResponse(ConvBean convBean) {
                    // A null conversation is treated like an error: a toast is shown and the
                    // hosting activity is closed.
                    if (convBean != null) {
                        mConvBean = convBean;
                        initReadOnlyExistingUserIdSet();
                    } else {
                        String error = getString(R.string.chatui_chat_wrong_argument);
                        ToastUtil.toast(getActivity(), error);
                        getActivity().finish();
                    }
                }

                @Override
                public void onError(IMException e) {
                    String error = getString(R.string.chatui_chat_wrong_argument);
                    ToastUtil.toast(getActivity(), error);
                    Logg.w(TAG, error, e);
                    getActivity().finish();
                }
            }));
        }
    }

    /**
     * Builds the ids that the lists must treat as already present. For a group with members A and
     * B and current user C the set is {A, B, C}.
     */
    private void initReadOnlyExistingUserIdSet() {
        Set<String> set = new HashSet<>();
        if (mCreateGroupMode == 1) {
            for (ShortUserInfo memberBean : mConvBean.members) {
                set.add(memberBean.ucid);
            }
        }
        if (mMyInfoBean != null) {
            set.add(mMyInfoBean.userId);
        }
        if (Version.atLeast(Build.VERSION_CODES.N)) {
            mExistingUserIdSet = Collections.unmodifiableSet(set);
        } else {
            mExistingUserIdSet = set;
        }
    }

    private void initReadOnlyInitialMemberMap(Bundle args) {
        // Duplicate ucids collapse to one entry, the last one in the list winning; for example [A,
        // B, A'] with A' sharing A's ucid maps that ucid to A'.
        List<ShortUserInfo> list = args.getParcelableArrayList(EXTRA_INITIAL_MEMBERS);
        if (CollectionUtil.isNotEmpty(list)) {
            Map<String, ShortUserInfo> map = new HashMap<>();
            for (ShortUserInfo userBean : list) {
                map.put(userBean.ucid, userBean);
            }
            mInitialMemberMap = Collections.unmodifiableMap(map);
        } else {
            mInitialMemberMap = Collections.emptyMap();
        }
    }

    private void initMode(Bundle arg) {
        // Bundle.getInt returns 0 for a missing key, so a Bundle without a mode falls back to
        // create mode; any value other than 0 or 1 throws.
        mCreateGroupMode = arg.getInt(EXTRA_MODE);
        if (mCreateGroupMode != 1 && mCreateGroupMode != 0) {
            throw new IllegalArgumentException("invalid mode = " + mCreateGroupMode);
        }
    }

    /**
     * Called on every text change that leaves the keyword empty; the identity check keeps this to
     * one replace per actual switch.
     */
    private void changeToContactsListFragment() {
        if (mCurrentShowingFragment != mContactsListFragment) {
            getChildFragmentManager()
                    .beginTransaction()
                    .replace(R.id.chatui_fragment_group_create_conv_user_list_container, mContactsListFragment)
                    .commitAllowingStateLoss();
            mCurrentShowingFragment = mContactsListFragment;
        }
    }

    /**
     * Called on every non-empty keyword; it creates the search fragment once and only replaces the
     * container when the search list is not already showing.
     */
    private void changeToSearchContactFragmentIfNeeded() {
        if (mSearchContactFragment == null) {
            mSearchContactFragment = new CreateGroupSearchContactsFragment();
            mSearchContactFragment.setCallback(this);
        }
        if (mCurrentShowingFragment != mSearchContactFragment) {
            getChildFragmentManager()
                    .beginTransaction()
                    .replace(R.id.chatui_fragment_group_create_conv_user_list_container, mSearchContactFragment)
                    .commitAllowingStateLoss();
            mCurrentShowingFragment = mSearchContactFragment;
        }
    }

    @Override
    public boolean isSingleChoose() {
        return false;
    }

    @Override
    public String getMyUserId() {
        return mMyInfoBean != null ? mMyInfoBean.userId : null;
    }

    @Override
    public boolean isUserReserved(String userId) {
        // A user is reserved if they are already in the group, are the current user (once the
        // add-mode fetch has filled the set), or came in as an initial member.
        return mExistingUserIdSet.contains(userId) || mInitialMemberMap.containsKey(userId);
    }

    @Override
    public boolean isUserSelected(String userId) {
        return mSelectedUserMap.containsKey(userId);
    }

    @Override
    public void onSelectionStatusChanged(ShortUserInfo member, boolean isSelected, int selType) {
        Logg.d(TAG, "SelectionStatusChange: name: %s, userId: %s, selected: %b", member.name, member.ucid, isSelected);

        if (isSelected) {
            mSelectedUserMap.put(member.ucid, member);
            mSelectedAvatarAdapter.addMember(member);
        } else {
            mSelectedUserMap.remove(member.ucid);
            mSelectedAvatarAdapter.removeMember(member.ucid);
        }
        final int dataSize = mSelectedAvatarAdapter.getItemCount();
        // Scrolls the avatar strip to its last item so the newest avatar stays visible.
        mSelectedAvatarRecyclerView.scrollToPosition(dataSize - 1);
        // 同步其它列表
        mContactsListFragment.onSelectionStatusChanged(member, isSelected, 3);
        if (mSearchContactFragment != null) {
            mSearchContactFragment.onSelectionStatusChanged(member, isSelected, 3);
        }
        // When a pick with selType 2 happens while search results are shown, the screen returns to
        // the full list and clears the keyword.
        if (selType == 2 && mCurrentShowingFragment == mSearchContactFragment) {
            changeToContactsListFragment();
            // Clearing the text also runs SearchKeywordChangeWatcher with an empty query, which
            // finds the contacts list already showing and does nothing.
            mSearchKeywordEditText.setText(null);
        }
        updateSearchIconVisibility();
        if (mCallback != null) {
            // Passes the adapter's item count, which the add and remove calls above keep equal to
            // the map size.
            mCallback.onSelectedMemberCountChanged(dataSize);
        }
    }

    /**
     * 点击创建群聊按钮
     */
    public rx.Subscription onClickCreateButton(CreateGroupCallback callback) {
        showProgressBar();
        // 先将初始成员和被选中的成员合并
        final List<String> userIdList = new ArrayList<>(mInitialMemberMap.keySet());
        userIdList.addAll(mSelectedUserMap.keySet());

        Logg.d(TAG, "CreateGroup, mode: %d, users: %s", mCreateGroupMode, userIdList);

        // Fails without a request when there are no initial members and no picks.
        if (userIdList.isEmpty()) {
            // 没有任何成员时直接失败
            dismissProgressBar();
            if (callback != null) {
                callback.onCreateFailed(mCreateGroupMode);
            }
            return null;
        }

        rx.Subscription subscription;

        switch (mCreateGroupMode) {
            case 0: {
                subscription = handleCreateConv(userIdList, callback);
                break;
            }
            case 1: {
                subscription = handleAddGroupMembers(userIdList, callback);
                break;
            }
            default:
                // Cannot be reached once initMode has accepted only 0 or 1.
                throw new AssertionError("invalid mode = " + mCreateGroupMode);
        }
        return subscription;
    }

    /**
     * handle add group user
     */

    private rx.Subscription handleAddGroupMembers(List<String> userIdList, final CreateGroupCallback callback) {
        // Covers an add request made before the detail fetch has answered, or after it answered
        // with a failure.
        if (mConvBean == null) {
            ToastUtil.toast(getContext(), R.string.chatui_group_create_add_group_member_failed);
            if (callback != null) {
                callback.onCreateFailed(mCreateGroupMode);
            }
            dismissProgressBar();
            return null;
        }
        // Every path below shows a toast, reports to the callback if set, and dismisses the
        // progress view.
        return IM.getInstance().addConvMembers(mConvBean.convId, userIdList, new LifecycleCallbackListener<BaseResponseInfo>(this) {
            @Override
            public void onResponseImpl(BaseResponseInfo response) {
                Context context = getContext();
                if (response != null) {
                    ToastUtil.toast(context, response.error);
                    if (callback != null) {
                        // errno 0 means success; the picked users are passed back as the added
                        // member list and no ConvBean is given in add mode.
                        if (response.errno == 0) {
                            ArrayList<ShortUserInfo> memberInfoList = new ArrayList<>();
                            memberInfoList.addAll(mSelectedUserMap.values());
                            callback.onCreateSucceed(null, memberInfoList, mCreateGroupMode);
                        } else {
                            callback.onCreateFailed(mCreateGroupMode);
                        }
                    }
                } else {
                    //添加群失败
                    ToastUtil.toast(context, R.string.chatui_group_create_add_group_member_failed);
                    if (callback != null) {
                        callback.onCreateFailed(mCreateGroupMode);
                    }
                }
                dismissProgressBar();
            }

            @Override
            public void onErrorImpl(IMException e) {
                ToastUtil.toast(getContext(), R.string.chatui_group_create_add_group_member_failed);
                Logg.e(TAG, "CreateGroup: addMember failed", e);
                if (callback != null) {
                    callback.onCreateFailed(mCreateGroupMode);
                }
                dismissProgressBar();
            }
        });
    }

    /**
     * handle create group conv
     */
    private rx.Subscription handleCreateConv(List<String> userIdList, final CreateGroupCallback callback) {
        // 只有一个成员时创建单聊（1），否则创建群聊（2）
        final int convType = userIdList.size() == 1 ? 1 : 2;
        return IM.getInstance().createConv(userIdList, convType, new LifecycleCallbackListener<ConvCreateBean>(this) {
            @Override
            public void onResponseImpl(ConvCreateBean response) {
                Logg.d(TAG, "CreateGroupSucceed: " + response);
                Context context = getContext();
                // The request counts as failed if the response, its data, or a zero errno is
                // missing; the toast shows the server text when a response exists.
                if (response == null || response.data == null || response.errno != 0) {
                    if (response != null) {
                        ToastUtil.toast(context, response.error);
                    } else {
                        ToastUtil.toast(context, R.string.chatui_group_create_create_group_failed);
                    }
                    if (callback != null) {
                        callback.onCreateFailed(mCreateGroupMode);
                    }
                } else {
                    ToastUtil.toast(context, response.error);
                    if (callback != null) {
                        // Only in create mode does success hand back a ConvBean, with no member
                        // list.
                        callback.onCreateSucceed(response.data, null, mCreateGroupMode);
                    }
                }
                dismissProgressBar();
            }

            @Override
            public void onErrorImpl(IMException e) {
                ToastUtil.toast(getContext(), R.string.chatui_group_create_create_group_failed);
                Logg.e(TAG, "CreateGroup failed", e);
                if (callback != null) {
                    callback.onCreateFailed(mCreateGroupMode);
                }
                dismissProgressBar();
            }
        });
    }

    /**
     * Creates the modal loading view once and reuses it on later clicks.
     */
    private void showProgressBar() {
        if (mProgressBar == null) {
            mProgressBar = new ModalLoadingView(getActivity());
        }
        mProgressBar.show();
    }

    /**
     * Safe to call before any show, since the view is only created on the first show.
     */
    private void dismissProgressBar() {
        if (mProgressBar != null) {
            mProgressBar.dismiss();
        }
    }

    private void updateSearchIconVisibility() {
        // The icon shows only while the field has no focus and nothing is picked; focusing the
        // field or making the first pick hides it.
        final boolean shouldShowIcon = !mSearchKeywordEditText.hasFocus() && mSelectedUserMap.isEmpty();
        int newVisibility = shouldShowIcon ? View.VISIBLE : View.GONE;
        mSearchIconImageView.setVisibility(newVisibility);
    }

    /**
     * Receives the number of picked members whenever it changes and once at the end of
     * onViewCreated.
     */
    public interface Callback {
        /**
         * Call by {@link CreateGroupConvFragment CreateGroupConvFragment} when the selected member count changed or
         * {@link CreateGroupConvFragment#onViewCreated(View, Bundle) onViewCreated} has been called.
         *
         * @param memberCount selected member count
         */
        void onSelectedMemberCountChanged(int memberCount);
    }

    public interface CreateGroupCallback {
        /**
         * On a create success, convBean is set and memberList is null. On an add success, convBean
         * is null and memberList holds the picked users.
         */
        void onCreateSucceed(ConvBean convBean, ArrayList<ShortUserInfo> memberList, int mode);

        void onCreateFailed(int mode);
    }


    /**
     * Switches the result area by keyword: a blank or whitespace-only keyword shows the contacts
     * list, anything else shows search results.
     */
    class SearchKeywordChangeWatcher extends SimpleTextWatcher {

        @Override
        public void afterTextChanged(Editable s) {
            final String query = s.toString().trim();
            if (TextUtils.isEmpty(query)) {
                changeToContactsListFragment();
            } else {
                changeToSearchContactFragmentIfNeeded();
                // Runs a new search on every non-empty change, even when the search list is
                // already showing.
                mSearchContactFragment.performSearch(getContext(), query);
            }
        }
    }

}
