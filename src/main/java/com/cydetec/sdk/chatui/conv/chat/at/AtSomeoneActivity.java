/*
 * Lets the user pick a group conversation member to mention and returns that member to the caller
 * as the activity result. The conversation id and an optional group config come in as intent
 * extras. The conversation details are fetched asynchronously, and only once they arrive can the
 * list or a search fill in. The member list leaves out the current user and may start with a
 * synthetic "all" entry. Typed text filters members off the main thread by name, pinyin or org.
 * mAtMembersItems always mirrors what the adapter shows, so a clicked position maps straight to a
 * ShortUserInfo.
 */
package com.cydetec.sdk.chatui.conv.chat.at;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.cydetec.common.log.Logg;
import com.cydetec.sdk.IM;
import com.cydetec.sdk.analytics.gradle.AnalyticsEventsBridge;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.base.ChatUiBaseActivity;
import com.cydetec.sdk.chatui.conv.ConvUiHelper;
import com.cydetec.sdk.chatui.util.ImeHelper;
import com.cydetec.sdk.chatui.util.SimpleTextWatcher;
import com.cydetec.sdk.chatui.util.ToastUtil;
import com.cydetec.sdk.chatui.util.TrimOnAddCompositeSubscription;
import com.cydetec.sdk.im.bean.ConvBean;
import com.cydetec.sdk.im.callback.CallBackListener;
import com.cydetec.sdk.im.exception.IMException;
import com.cydetec.sdk.im.net.response.GroupConvConfig;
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
 * Func: 选择@对象Activity
 */
public class AtSomeoneActivity extends ChatUiBaseActivity {
    /**
     * Sentinel ucid put on the synthetic "all" entry, so the receiver of the result can tell it
     * apart from a real member.
     */
    public static final String AT_ALL_UCID = "0";

    /**
     * Read with getLong and a default of 0, so a missing extra and an explicit 0 are both rejected
     * in onCreate.
     */
    public static final String EXTRA_CONV_ID = "com.cydetec.sdk.chatui.chat.convId"; //传入
    public static final String USER_INFO_TO_AT = "com.cydetec.sdk.chatui.conv.chat.at.user_info_to_at"; //传出

    private AtSomeoneAdapter mAdapter;

    private LinearLayout mSearchLayout;
    private EditText mSearchInputEt;
    private TextView mSearchHintTv;
    private ImageView mSearchDeleteIv;

    private long mConvId;
    private ConvBean mConvBean;
    private GroupConvConfig mGroupConvConfig;
    /**
     * The list currently handed to the adapter; item clicks index into it by position, so it must
     * be replaced together with the adapter data.
     */
    private List<ShortUserInfo> mAtMembersItems;

    private ImeHelper mImeHelper;
    /**
     * True only when a group config was passed and it allows mentioning everyone.
     */
    private boolean mCanAtAll;
    private String mMyUserId;

    private final TrimOnAddCompositeSubscription mCompositeSubscription = new TrimOnAddCompositeSubscription();
    /**
     * The latest search; it is cancelled before a new search or a reset, so a slower earlier
     * search cannot overwrite newer results.
     */
    private Subscription mSearchSubscription;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chatui_activity_at_someone);
        mImeHelper = new ImeHelper(this);
        Bundle arguments = getIntent().getExtras();
        if (arguments == null) {
            Toast.makeText(this, R.string.chatui_chat_wrong_argument, Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        mConvId = arguments.getLong(EXTRA_CONV_ID, 0);
        if (mConvId == 0) { // 为空
            Toast.makeText(this, R.string.chatui_chat_wrong_argument, Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        // The config may be absent, leaving it null; the adapter then also receives null and
        // mCanAtAll stays false.
        mGroupConvConfig = arguments.getParcelable("com.cydetec.sdk.chatui.conv.group.conv_config");
        mCanAtAll = mGroupConvConfig != null && mGroupConvConfig.canAtAllPeople();
        mMyUserId = ConvUiHelper.getMyUserId();
        // Views and mAdapter must exist before the fetch starts, because the response callback
        // calls showAllMember, which writes to the adapter.
        initViews();

        mCompositeSubscription.add(
                IM.getInstance().fetchConvDetail(mConvId, new CallBackListener<ConvBean>() {
                    @Override
                    public void onResponse(ConvBean response) {
                        // A null response is handled like an error: a message is shown and the
                        // screen closes.
                        if (response != null) {
                            mConvBean = response;
                            showAllMember();
                        } else {
                            String msg = getString(R.string.chatui_chat_wrong_argument);
                            ToastUtil.toast(AtSomeoneActivity.this, msg);
                            finish();
                        }
                    }

                    @Override
                    public void onError(IMException e) {
                        String msg = getString(R.string.chatui_chat_wrong_argument);
                        ToastUtil.toast(AtSomeoneActivity.this, msg);
                        Logg.w(TAG, msg, e);
                        finish();
                    }
                }));
    }

    private void initViews() {
        ((TextView) findView(R.id.base_title_center_title)).setText(R.string.chatui_at_someone_title);
        findView(R.id.base_title_action_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A return of 1 from the analytics bridge stops the click from being handled any
                // further.
                if (AnalyticsEventsBridge.onViewClick(v, this) == 1) return;
                finish();
            }
        });
        mSearchLayout = (LinearLayout) findView(R.id.chatui_at_someone_search_layout);
        mSearchHintTv = (TextView) findView(R.id.chatui_at_someone_search_hint_tv);
        mSearchInputEt = (EditText) findView(R.id.chatui_at_someont_search_input_et);
        mSearchDeleteIv = (ImageView) findView(R.id.chatui_at_someone_search_delete_icon);
        mSearchDeleteIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AnalyticsEventsBridge.onViewClick(v, this) == 1) return;
                // Clearing the text fires afterTextChanged with empty text, which hides this icon
                // and restores the full member list.
                mSearchInputEt.setText("");
            }
        });

        mSearchLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AnalyticsEventsBridge.onViewClick(v, this) == 1) return;
                // The hint and the input share the search bar; tapping swaps the hint out for the
                // editable field.
                mSearchHintTv.setVisibility(View.GONE);
                mSearchInputEt.setVisibility(View.VISIBLE);
                mSearchInputEt.requestFocus();
                // Posting defers the keyboard request until after the field, hidden until just
                // now, has been made visible and focused.
                mSearchInputEt.post(new Runnable() {
                    @Override
                    public void run() {
                        mImeHelper.showIme(mSearchInputEt);
                    }
                });
            }
        });

        mSearchInputEt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // When focus leaves an empty field, the bar goes back to showing the hint; typed
                // text keeps the input visible.
                if (!hasFocus) {
                    if (TextUtils.isEmpty(mSearchInputEt.getText())) {
                        mSearchHintTv.setVisibility(View.VISIBLE);
                        mSearchInputEt.setVisibility(View.GONE);
                    }
                }
            }
        });

        mSearchInputEt.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(final Editable s) {
                // A search runs on every text change, and each call cancels the one before it.
                if (!TextUtils.isEmpty(s)) {
                    mSearchDeleteIv.setVisibility(View.VISIBLE);
                    doSearch(s.toString());
                } else {
                    mSearchDeleteIv.setVisibility(View.GONE);
                    showAllMember();
                }
            }
        });

        ListView listView = (ListView) findView(R.id.lv_members);
        listView.setAdapter(mAdapter = new AtSomeoneAdapter(this, mGroupConvConfig));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (AnalyticsEventsBridge.onItemClick(parent, view, position, id) == 1) return;
                // The size check skips a position that is not in the current list.
                if (mAtMembersItems != null && mAtMembersItems.size() > position) {
                    ShortUserInfo shortUserInfo = mAtMembersItems.get(position);
                    if (shortUserInfo != null) {
                        Intent intent = new Intent();
                        intent.putExtra(USER_INFO_TO_AT, shortUserInfo);
                        // The chosen member goes back under USER_INFO_TO_AT; for the "all" entry
                        // its ucid is AT_ALL_UCID.
                        setResult(Activity.RESULT_OK, intent);
                        finish();
                    }
                }
            }
        });
    }

    /**
     * Rebuilds the unfiltered list; it returns without effect until the conversation details have
     * loaded.
     */
    private void showAllMember() {
        // 会话详情尚未加载完成
        if (mConvBean == null) {
            return;
        }
        // Cancels any running search so its onCompleted cannot replace the full list after it is
        // shown.
        if (mSearchSubscription != null) {
            mSearchSubscription.unsubscribe();
        }
        mAtMembersItems = new ArrayList<>(mConvBean.members.size());
        // The "all" entry goes first, so it sits at position 0, and it uses the conversation's
        // avatar.
        if (mCanAtAll) {
            ShortUserInfo allPeopleInfo = new ShortUserInfo();
            allPeopleInfo.name = getString(R.string.chatui_at_some_all);
            allPeopleInfo.ucid = AtSomeoneActivity.AT_ALL_UCID;
            allPeopleInfo.avatar = mConvBean.avatarUrl;
            mAtMembersItems.add(allPeopleInfo);
        }
        // Skips the current user by ucid; for example, members [A, me, B] with mCanAtAll true give
        // [All, A, B].
        for (final ShortUserInfo info : mConvBean.members) {
            if (TextUtils.equals(mMyUserId, info.ucid)) {
                continue;
            }
            mAtMembersItems.add(info);
        }
        mAdapter.setDatas(mAtMembersItems);
    }

    /**
     * Filters members on a background thread and swaps in the matches in one step when the search
     * finishes. The "all" entry never appears in results.
     */
    private void doSearch(final String matchText) {
        // 会话详情尚未加载完成
        if (mConvBean == null) {
            return;
        }
        // The query is lowercased once here, and each match helper lowercases its field, giving
        // case-insensitive substring matching: "li" matches a name of "Li Lei" or a pinyin of
        // "lilei".
        final String lowerCaseMatchText = matchText.toLowerCase();
        if (mSearchSubscription != null) {
            mSearchSubscription.unsubscribe();
        }
        final List<ShortUserInfo> results = new ArrayList<>();
        mSearchSubscription = Observable.from(mConvBean.members)
                .subscribeOn(Schedulers.computation())
                .filter(new Func1<ShortUserInfo, Boolean>() {
                    @Override
                    public Boolean call(ShortUserInfo shortUserInfo) {
                        // The current user is excluded, as in showAllMember; the checks
                        // short-circuit in the order name, pinyin, org.
                        return !TextUtils.equals(mMyUserId, shortUserInfo.ucid)
                                && (matchName(shortUserInfo, lowerCaseMatchText)
                                || matchNamePinYin(shortUserInfo, lowerCaseMatchText)
                                || matchOrg(shortUserInfo, lowerCaseMatchText)
                        );
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        // Matches are collected in a separate list and handed to the adapter
                        // in onCompleted.
                        results.clear();
                    }
                })
                .subscribe(new Subscriber<ShortUserInfo>() {
                    @Override
                    public void onCompleted() {
                        // The adapter is updated only once, after all matches have been added.
                        mAtMembersItems = results;
                        mAdapter.setDatas(mAtMembersItems);
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onNext(ShortUserInfo shortUserInfo) {
                        results.add(shortUserInfo);
                    }
                });
        // Holding the search in the composite lets onDestroy cancel it along with the fetch.
        mCompositeSubscription.add(mSearchSubscription);
    }

    /**
     * A null or empty name never matches; the pinyin and org helpers below follow the same rule
     * for their fields.
     */
    private boolean matchName(ShortUserInfo shortUserInfo, String matchText) {
        String name = shortUserInfo.name;
        return !TextUtils.isEmpty(name) && name.toLowerCase().contains(matchText);
    }


    private boolean matchNamePinYin(ShortUserInfo info, String matchText) {
        String namePinYin = info.namePinyin;
        return !TextUtils.isEmpty(namePinYin) && namePinYin.toLowerCase().contains(matchText);
    }

    private boolean matchOrg(ShortUserInfo info, String matchText) {
        String org = info.org;
        return !TextUtils.isEmpty(org) && org.toLowerCase().contains(matchText);
    }

    @Override
    protected void onDestroy() {
        // This cancels the pending fetchConvDetail callback so it cannot touch a destroyed
        // activity, along with any pending search.
        mCompositeSubscription.unsubscribe();
        super.onDestroy();
    }
}
