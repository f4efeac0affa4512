/*
 * Shows a group conversation's full member list in a RecyclerView and filters it as the user
 * types. processArguments reads the conversation id, members and conversation bean from the
 * fragment arguments. It builds one list item per member, with the admin moved to the front, and
 * hands that list to the adapter. A non-empty keyword runs doSearch, which matches members by
 * name, pinyin name, org or group nickname off the main thread and shows the matches or an
 * empty-state item; clearing the text puts the full list back. The host can push a new member
 * list, group config or profile URL through the public update methods.
 */
package com.cydetec.sdk.chatui.conv.group.detail;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cydetec.sdk.analytics.gradle.AnalyticsEventsBridge;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.base.ChatUiBaseFragment;
import com.cydetec.sdk.chatui.component.contacts.ui.ContactsOperationCallback;
import com.cydetec.sdk.chatui.component.contacts.ui.ContactsOperationCallbackImpl;
import com.cydetec.sdk.chatui.conv.chat.LifecycleCallbackListener;
import com.cydetec.sdk.chatui.conv.group.detail.listitem.GroupConvDetailMemberSelectListItem;
import com.cydetec.sdk.chatui.conv.group.detail.listitem.GroupConvMoreMembersEmptyItem;
import com.cydetec.sdk.chatui.conv.group.detail.listitem.GroupConvMoreMembersSearchItem;
import com.cydetec.sdk.chatui.conv.group.detail.listitem.IGroupConvDetailListItem;
import com.cydetec.sdk.chatui.util.ImeHelper;
import com.cydetec.sdk.chatui.util.ToastUtil;
import com.cydetec.sdk.chatui.util.TrimOnAddCompositeSubscription;
import com.cydetec.sdk.chatui.util.ViewHelper;
import com.cydetec.sdk.im.bean.ConvBean;
import com.cydetec.sdk.im.net.response.GroupConvConfig;
import com.cydetec.sdk.im.net.response.GroupConvLabel;
import com.cydetec.sdk.im.net.response.ShortUserInfo;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 群聊查看更多成员
 */
public class GroupConvMoreMembersFragment extends ChatUiBaseFragment implements
        LifecycleCallbackListener.IGetActivityCallback {
    /**
     * Read from the arguments; a missing bundle or a value of zero makes processArguments close
     * the activity.
     */
    private long mConvId;
    /**
     * Source for both the full list and every search; replaced by updatePageList.
     */
    private ArrayList<ShortUserInfo> mListShortUsers;
    /**
     * Only set through updateGroupConvConfig; items built earlier keep the config they were given,
     * while matchNikeName reads the current value at each search.
     */
    private GroupConvConfig mConvConfig;
    private ConvBean mConvBean;
    /**
     * Full member list with the admin first; null until members are first generated, and shown
     * again whenever the search text becomes empty.
     */
    private List<IGroupConvDetailListItem> mGrouMembersListItems;

    private RecyclerView mGroupMemberRecyclerView;
    private GroupConvDetailAdapter mAdapter;
    private ContactsOperationCallback mContactsOperationCallback;
    /**
     * Read only when the view is created, to build mContactsOperationCallback, so
     * updateUserProfileUrl reaches search items only if called before onViewCreated.
     */
    private String mUerProfileUrl;

    private EditText mSearchInputEt;
    private ImageView mSearchDeleteIv;
    private TextView mSearchHintTv;
    private ImeHelper mImeHelper;
    private final TrimOnAddCompositeSubscription mCompositeSubscription = new TrimOnAddCompositeSubscription();
    private List<IGroupConvDetailListItem> mSearchListItems = new ArrayList<>();
    /**
     * Kept apart from the composite so the previous search can be cancelled on the next keystroke.
     */
    private Subscription mSearchSubscription;

    /**
     * The bundle must carry the keys processArguments reads: conversation id, users list and
     * conversation bean.
     */
    public static GroupConvMoreMembersFragment newInstance(Bundle bundle) {
        GroupConvMoreMembersFragment fragment = new GroupConvMoreMembersFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public Context getPluginContext() {
        return getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.chatui_fragment_group_conv_more_members, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mImeHelper = new ImeHelper(getActivity());

        mContactsOperationCallback = new ContactsOperationCallbackImpl(getActivity(), mUerProfileUrl);

        initRecyclerView(view);

        mSearchInputEt = ViewHelper.findView(view, R.id.more_members_search_input_et);
        mSearchDeleteIv = ViewHelper.findView(view, R.id.more_members_search_delete_iv);
        mSearchHintTv = ViewHelper.findView(view, R.id.more_members_search_hint_tv);

        //搜索
        ViewHelper.findView(view, R.id.chatui_layout_more_members_search_contacts)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // When the analytics bridge returns 1 the click is consumed and the search
                        // box is left as it is.
                        if (1 == AnalyticsEventsBridge.onViewClick(v, this)) {
                            return;
                        }
                        // Swaps the hint for the input and its delete icon, then raises the
                        // keyboard on the input.
                        mSearchInputEt.setVisibility(View.VISIBLE);
                        mSearchDeleteIv.setVisibility(View.VISIBLE);
                        mSearchHintTv.setVisibility(View.GONE);

                        mImeHelper.showIme(mSearchInputEt);
                    }
                });
        //点击删除关键字
        mSearchDeleteIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (1 == AnalyticsEventsBridge.onViewClick(v, this)) {
                    return;
                }
                // Clearing the text first fires afterTextChanged with an empty value, which hides
                // the delete icon and restores the full member list; the lines below then hide the
                // input and show the hint.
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
            public void afterTextChanged(Editable s) {
                // Example: typing "a" then "ab" starts two searches, the second cancelling the
                // first; deleting back to "" shows mGrouMembersListItems again without searching.
                if (!TextUtils.isEmpty(s)) {
                    mSearchDeleteIv.setVisibility(View.VISIBLE);
                    doSearch(s.toString());
                } else {
                    mSearchDeleteIv.setVisibility(View.GONE);
                    updateAdapterData(mGrouMembersListItems);
                }
            }
        });

        //点击软键盘回车时收起键盘
        mSearchInputEt.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the key-up half of Enter hides the keyboard; returning false lets the
                // EditText still handle the key.
                if ((keyCode == KeyEvent.KEYCODE_ENTER) && (event.getAction() == KeyEvent.ACTION_UP)) {
                    mImeHelper.hideIme();
                }
                return false;
            }
        });

        processArguments();
    }

    @Override
    public void onDestroyView() {
        // Stops any running search before the view goes, so no search result reaches the adapter
        // after the view is destroyed.
        mCompositeSubscription.unsubscribe();
        super.onDestroyView();
    }

    private void initRecyclerView(View view) {
        //群成员
        mGroupMemberRecyclerView = ViewHelper.findView(view, R.id.chatui_group_rv_group_members);
        //触屏时，收起键盘
        mGroupMemberRecyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                mImeHelper.hideIme();
                // Returning false leaves the touch to the RecyclerView, so scrolling still works
                // while the keyboard is hidden.
                return false;
            }
        });
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        mGroupMemberRecyclerView.setLayoutManager(layoutManager);
        mAdapter = new GroupConvDetailAdapter(getContext());
        mGroupMemberRecyclerView.setAdapter(mAdapter);
    }

    private void processArguments() {
        Bundle bundle = getArguments();
        // getLong returns 0 for a missing key, so a missing id and an id of 0 are handled the same
        // way below.
        mConvId = bundle != null ? bundle.getLong("com.cydetec.sdk.chatui.conv.group.convId") : 0;

        if (bundle == null || mConvId == 0) {
            ToastUtil.toast(getContext(), R.string.chatui_chat_wrong_argument);
            // Ends the host activity, not only this fragment; the return skips list building, so
            // no members are loaded.
            getActivity().finish();
            return;
        }

        mListShortUsers = bundle.getParcelableArrayList("com.cydetec.sdk.chatui.conv.group.users");
        mConvBean = bundle.getParcelable("com.cydetec.sdk.chatui.conv.group.conv_bean");
        doInitDataList();
    }

    /**
     * 初始化界面数据
     */
    private void doInitDataList() {
        /* 生成数据源 */
        generateMemberListWithData();
        /* 初始化数据到界面 */
        updateAdapterData(mGrouMembersListItems);


    }

    /**
     * 生成界面 UI 依赖的数据源
     */
    private void generateMemberListWithData() {
        // With no user list the previous items are kept; on the first call they are still null,
        // and null is what reaches the adapter.
        if (mListShortUsers == null) {
            return;
        }
        /* 初始化群成员展示列表 */
        mGrouMembersListItems = new ArrayList<>(mListShortUsers.size());

        // mConvBean is dereferenced without a check, so the arguments must carry it; a null admin
        // is replaced so equals has a non-null receiver.
        String adminUcid = mConvBean.admin != null ? mConvBean.admin : "";
        ShortUserInfo userInfo;
        for (int i = 0, size = mListShortUsers.size(); i < size; i++) {
            userInfo = mListShortUsers.get(i);
            // The admin goes to index 0 and everyone else is appended in input order, e.g. users
            // [A, B, C] with B as admin give [B, A, C].
            if (adminUcid.equals(userInfo.ucid)) {
                mGrouMembersListItems.add(0, new GroupConvDetailMemberSelectListItem(getActivity(), userInfo, mConvConfig, mConvBean));
            } else {
                mGrouMembersListItems.add(new GroupConvDetailMemberSelectListItem(getActivity(), userInfo, mConvConfig, mConvBean));
            }
        }
    }

    public void updatePageList(ArrayList<ShortUserInfo> listShortUsers) {
        // Rebuilds the full list and shows it even while search text is present; that text is not
        // searched again until it changes, and a search already running keeps filtering the list
        // it started with.
        mListShortUsers = listShortUsers;
        generateMemberListWithData();
        updateAdapterData(mGrouMembersListItems);
    }

    public void updateGroupConvConfig(GroupConvConfig config) {
        // Existing items are not rebuilt; the config reaches new items at the next
        // generateMemberListWithData and nickname matching at the next search.
        this.mConvConfig = config;
    }

    public void updateUserProfileUrl(String url) {
        mUerProfileUrl = url;
    }

    private void updateAdapterData(List<IGroupConvDetailListItem> data) {
        // The adapter exists only after onViewCreated, so lists pushed earlier are not shown here.
        if (mAdapter != null) {
            mAdapter.updateDataList(data);
        }
    }


    private void doSearch(final String keyword) {

        // Lowercased once so every matcher compares lowercase text, making matching
        // case-insensitive.
        final String lowerCaseWord = keyword.toLowerCase();

        // Each keystroke starts a new search and cancels the previous one, so only the latest
        // search writes its results. The subscription is added to mCompositeSubscription, so it
        // stops at onDestroyView.
        if (mSearchSubscription != null) {
            mSearchSubscription.unsubscribe();
        }
        // A null member list gives an empty stream, which completes at once and shows the
        // empty-state item.
        mSearchSubscription = Observable.from(mListShortUsers != null ? mListShortUsers : new ArrayList<ShortUserInfo>())
                .subscribeOn(Schedulers.computation())
                .filter(new Func1<ShortUserInfo, Boolean>() {
                    @Override
                    public Boolean call(ShortUserInfo userInfo) {
                        // A member matches if any of four fields contains the keyword; || stops at
                        // the first field that matches.
                        return matchName(userInfo, lowerCaseWord)
                                || matchNamePinYin(userInfo, lowerCaseWord)
                                || matchOrg(userInfo, lowerCaseWord)
                                || matchNikeName(userInfo, lowerCaseWord);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        // A new list is made when the search subscribes, on the calling thread,
                        // before any onNext runs, so the list on screen is not changed in place.
                        // That is why the list holds only this search's matches when onCompleted runs.
                        mSearchListItems = new ArrayList<>();
                    }
                })
                .subscribe(new Subscriber<ShortUserInfo>() {
                    @Override
                    public void onCompleted() {
                        // With no matches, a single empty-state item is shown instead of a blank
                        // list.
                        if (mSearchListItems == null || mSearchListItems.size() == 0) {
                            mSearchListItems.add(new GroupConvMoreMembersEmptyItem());
                        }
                        updateAdapterData(mSearchListItems);
                        mAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onError(Throwable e) {
                        //无需实现
                    }

                    @Override
                    public void onNext(ShortUserInfo user) {
                        // Search results use a different item type from the full list, built with
                        // the contacts callback and a flag that is true for type 1 or 3.
                        mSearchListItems.add(new GroupConvMoreMembersSearchItem(user, mContactsOperationCallback,
                                user.type == 1 || user.type == 3, mConvConfig, mConvBean));
                    }
                });
        mCompositeSubscription.add(mSearchSubscription);
    }

    private boolean matchName(ShortUserInfo user, String keyword) {
        String name = user.name;
        // Example: keyword "li" matches name "Zhang Li" because "zhang li" contains "li"; a null
        // or empty name never matches.
        return !TextUtils.isEmpty(name) && name.toLowerCase().contains(keyword);
    }

    private boolean matchNamePinYin(ShortUserInfo user, String keyword) {
        String namePinyin = user.namePinyin;
        return !TextUtils.isEmpty(namePinyin) && namePinyin.toLowerCase().contains(keyword);
    }

    private boolean matchOrg(ShortUserInfo user, String keyword) {
        String org = user.org;
        return !TextUtils.isEmpty(org) && org.toLowerCase().contains(keyword);
    }

    private boolean matchNikeName(ShortUserInfo user, String keyword) {
        String nick = null;
        // Without a config or labels, nick stays null and nothing matches by nickname.
        if (mConvConfig != null && mConvConfig.userLabels != null && mConvConfig.userLabels.size() > 0) {
            for (int index = 0; index < mConvConfig.userLabels.size(); index++) {
                GroupConvLabel item = mConvConfig.userLabels.get(index);
                // The loop does not stop at a match, so if several labels share the ucid the last
                // one's nick is used.
                if (item != null && TextUtils.equals(item.ucid, user.ucid)) {
                    nick = item.nick;
                }
            }
        }
        return !TextUtils.isEmpty(nick) && nick.toLowerCase().contains(keyword);
    }
}
