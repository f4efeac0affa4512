/*
 * Hosts one search screen whose result fragment is picked from the search type passed in the
 * launching Intent, and forwards every edit of the input field to that fragment's performSearch.
 * Two static helpers build the Intent: one for a plain type and keyword, and one for searching the
 * message records of a single conversation with its title and group config. The screen closes on
 * the back button, or when a sticky CancelSearchEvent arrives on the IM event bus, which the
 * cancel button posts.
 */
package com.cydetec.sdk.chatui.component.contacts.search;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.StringDef;

import com.cydetec.sdk.analytics.gradle.AnalyticsEventsBridge;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.base.ChatUiBaseActivity;
import com.cydetec.sdk.chatui.conv.chat.event.CancelSearchEvent;
import com.cydetec.sdk.chatui.util.SimpleTextWatcher;
import com.cydetec.sdk.chatui.util.ToastUtil;
import com.cydetec.sdk.im.event.IMEventBus;
import com.cydetec.sdk.im.net.response.GroupConvConfig;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SingleSearchActivity extends ChatUiBaseActivity implements View.OnClickListener{
    @StringDef({SearchType.TYPE_RECENTLY, SearchType.TYPE_GROUP, SearchType.TYPE_ACCOUNT, SearchType.TYPE_COLLEAGUE, SearchType.TYPE_HISTORY, SearchType.TYPE_HISTORY_SINGLE_CONV, SearchType.TYPE_UC, SearchType.TYPE_NATIVE_CONTACTS})
    @Retention(RetentionPolicy.SOURCE)
    public @interface SearchType {

        String TYPE_RECENTLY = "type_recently";
        String TYPE_GROUP = "type_group";
        String TYPE_ACCOUNT = "type_account";
        String TYPE_COLLEAGUE = "type_colleague";
        String TYPE_HISTORY = "type_history";
        String TYPE_HISTORY_SINGLE_CONV = "type_history_single_conv";
        String TYPE_UC = "type_uc";
        String TYPE_NATIVE_CONTACTS = "type_native_contacts";
    }

    private EditText mInputEditText;
    private ImageButton mDeleteButton;
    private String mSearchType;
    private SinglelSearchFragment mSearchFragment;
    private TextView mConvNameTv;

    /**
     * Read from the Intent in onCreate and handed only to the single-conversation message record
     * fragment.
     */
    private GroupConvConfig mGroupConfig;

    private static final String SEARCH_TYPE = "com.cydetec.sdk.chatui.component.contacts.search.singleSearch.type";
    private static final String SEARCH_KEYWORD = "com.cydetec.sdk.chatui.component.contacts.search.singleSearch.keyword";
    private static final String SEARCH_TITLE = "com.cydetec.sdk.chatui.component.contacts.search.singleSearch.title";

    /**
     * The extras are read back in onCreate; a type outside SearchType makes the screen close with
     * a wrong-argument toast right after it opens.
     */
    public static void startSingleSeatchActivity(Context context, @SearchType String type, String keyword) {
        Intent intent = new Intent(context, SingleSearchActivity.class);
        intent.putExtra(SEARCH_TYPE, type);
        intent.putExtra(SEARCH_KEYWORD, keyword);
        context.startActivity(intent);
    }

    /**
     * The conv config and convId keys are literal strings here. onCreate reads the config back
     * with the same literal, and the whole extras Bundle, convId included, becomes the fragment's
     * arguments.
     */
    public static void startSeatchMsgRecordForConvActivity(Context context, long convId, String title, String keyword, GroupConvConfig groupConvConfig) {
        Intent intent = new Intent(context, SingleSearchActivity.class);
        intent.putExtra(SEARCH_TYPE, SearchType.TYPE_HISTORY_SINGLE_CONV);
        intent.putExtra("com.cydetec.sdk.chatui.conv.group.conv_config", groupConvConfig);
        intent.putExtra("com.cydetec.sdk.chatui.component.contacts.search.msg_record_convId", convId);
        intent.putExtra(SEARCH_TITLE, title);
        intent.putExtra(SEARCH_KEYWORD, keyword);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onCancelSearch is a sticky subscriber, so a CancelSearchEvent left over from an earlier
        // cancel would be delivered as soon as this activity registers and would finish the new
        // screen at once; removing it first prevents that.
        IMEventBus.get().removeStickyEvent(CancelSearchEvent.class);
        setContentView(R.layout.chatui_activity_single_search);
        IMEventBus.get().register(this);
        String keyword = getIntent().getStringExtra(SEARCH_KEYWORD);
        mSearchType = getIntent().getStringExtra(SEARCH_TYPE);
        String title = getIntent().getStringExtra(SEARCH_TITLE);

        // Must be read before createSearchFragment, which passes mGroupConfig to the
        // single-conversation fragment.
        mGroupConfig = (GroupConvConfig) getIntent().getParcelableExtra("com.cydetec.sdk.chatui.conv.group.conv_config");

        mSearchFragment = createSearchFragment(getIntent().getExtras());
        // A null fragment means the type was missing or unknown. Returning here also keeps the
        // text watcher from being attached, so performSearch never runs with a null fragment.
        if (mSearchFragment == null) {
            ToastUtil.toast(this, R.string.chatui_chat_wrong_argument);
            finish();
            return;
        }
        // commitAllowingStateLoss does not throw if state was already saved, at the cost that the
        // transaction may be lost when the activity is restored.
        getSupportFragmentManager().beginTransaction().replace(R.id.chatui_contacts_search_result_container, mSearchFragment).commitAllowingStateLoss();

        mConvNameTv = (TextView) findView(R.id.chat_search_history_conv_name);
        // Only startSeatchMsgRecordForConvActivity passes a title; the other launcher sets none,
        // so the name view is hidden.
        if (TextUtils.isEmpty(title)) {
            mConvNameTv.setVisibility(View.GONE);
        } else {
            mConvNameTv.setVisibility(View.VISIBLE);
            mConvNameTv.setText(title);
        }

        findView(R.id.chatui_btn_total_search_cancel).setOnClickListener(this);
        findView(R.id.chatui_btn_search_back).setOnClickListener(this);
        mInputEditText = (EditText) findView(R.id.chatui_et_total_search_input);
        mInputEditText.addTextChangedListener(new TextChangeListener());

        mDeleteButton = (ImageButton) findView(R.id.chatui_ib_total_search_delete);
        mDeleteButton.setOnClickListener(this);

        // Setting the text fires the watcher, which runs the first search and shows the delete
        // button; posting defers that until after onCreate has returned. The cursor is then moved
        // to the end of the prefilled keyword.
        mInputEditText.post(new Runnable() {
            @Override
            public void run() {
                if (!TextUtils.isEmpty(keyword)) {
                    mInputEditText.setText(keyword);
                    mInputEditText.setSelection(keyword.length());
                }
            }
        });
    }

    /**
     * Compares the type against each SearchType value in turn and returns null when none match,
     * including when the type is null. Only the single-conversation fragment gets the group config
     * and the Intent extras as arguments.
     */
    private SinglelSearchFragment createSearchFragment(Bundle bundle) {
        SinglelSearchFragment singlelSearchFragment = null;
        if (TextUtils.equals(mSearchType, SearchType.TYPE_RECENTLY)) {
            singlelSearchFragment = new SinglelSearchRecentlyFragment();
        } else if (TextUtils.equals(mSearchType, SearchType.TYPE_GROUP)) {
            singlelSearchFragment = new SinglelSearchGroupFragment();
        } else if (TextUtils.equals(mSearchType, SearchType.TYPE_ACCOUNT)) {
            singlelSearchFragment = new SinglelSearchAccountFragment();
        } else if (TextUtils.equals(mSearchType, SearchType.TYPE_COLLEAGUE)) {
            singlelSearchFragment = new SinglelColleagueFragment();
        } else if (TextUtils.equals(mSearchType, SearchType.TYPE_HISTORY)) {
            singlelSearchFragment = new SinglelSearchMsgRecordFragment();
        } else if (TextUtils.equals(mSearchType, SearchType.TYPE_HISTORY_SINGLE_CONV)) {
            singlelSearchFragment = new SinglelSearchMsgRecordForSingleConvFragment();
            ((SinglelSearchMsgRecordForSingleConvFragment) singlelSearchFragment).setmGroupConvConfig(mGroupConfig);
            singlelSearchFragment.setArguments(bundle);
        } else if (TextUtils.equals(mSearchType, SearchType.TYPE_UC)) {
            singlelSearchFragment = new SinglelSearchUCFragment();
        } else if (TextUtils.equals(mSearchType, SearchType.TYPE_NATIVE_CONTACTS)) {
            singlelSearchFragment = new SinglelSearchContactsFragment();
        }
        return singlelSearchFragment;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        IMEventBus.get().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // A return of 1 from AnalyticsEventsBridge.onViewClick ends handling of the click before
        // any button logic runs.
        if(1 == AnalyticsEventsBridge.onViewClick(v, this)) {
           return;
        }
        int id = v.getId();
        if (id == R.id.chatui_btn_total_search_cancel) {
            // Posted sticky, so this activity's onCancelSearch finishes it, and the event stays on
            // the bus until removed, which is why onCreate clears it.
            IMEventBus.get().postSticky(new CancelSearchEvent());
        } else if (id == R.id.chatui_btn_search_back) {
            finish();
        } else if (id == R.id.chatui_ib_total_search_delete) {
            // Clearing the text goes through the watcher, which runs an empty search and hides
            // this button.
            mInputEditText.setText("");
        }
    }

    /**
     * Every change, including a setText from code, runs a search with the whole current text,
     * untrimmed.
     */
    private class TextChangeListener extends SimpleTextWatcher {

        @Override
        public void afterTextChanged(Editable s) {
            performSearch(s.toString());

            if (s.length() == 0) {
                mDeleteButton.setVisibility(View.INVISIBLE);
            } else {
                if (mDeleteButton.getVisibility() != View.VISIBLE) {
                    mDeleteButton.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    private void performSearch(String keyword) {
        mSearchFragment.performSearch(keyword);
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onCancelSearch(CancelSearchEvent event) {
        finish();
    }

}
