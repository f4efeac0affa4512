/*
 * Shows a screen listing the conversations grouped under one folded official-account entry. A
 * caller builds the intent extras with either buildExtras overload, which passes the folder key
 * and display name. onCreate reads both back and shows a toast and finishes if either is missing
 * or empty. Otherwise it sets the layout, puts the name in the title bar and attaches the fragment
 * for that key, in that order. The three setup steps are protected, so a subclass can swap the
 * layout, title or fragment.
 */
package com.cydetec.sdk.chatui.conv.convlist;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.cydetec.sdk.analytics.gradle.AnalyticsEventsBridge;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.base.ChatUiBaseActivity;
import com.cydetec.sdk.chatui.util.ToastUtil;

/**
 * 折叠会话列表Activity
 */
public class FoldedConversationListActivity extends ChatUiBaseActivity {

    public static final String EXTRA_FOLDED_OFFICIAL_ACCOUNT_CONFIG_KEY = "com.cydetec.im.conv.folded_official_account_config_key";

    public static final String EXTRA_FOLDED_OFFICIAL_ACCOUNT_CONFIG_NAME = "com.cydetec.im.conv.folded_official_account_config_name";

    protected FoldedConversationListFragment foldedConversationListFragment;

    protected TextView mTitleTextView;

    /**
     * Reads key and name from the bean's mFoldedAccountBean, so that field must be non-null. Both
     * are stored under the same extras onCreate reads.
     */
    public static Bundle buildExtras(ConvListFoldedAccountBean convListFoldedAccountBean) {
        Bundle bundle = new Bundle();
        bundle.putString(EXTRA_FOLDED_OFFICIAL_ACCOUNT_CONFIG_KEY, convListFoldedAccountBean.mFoldedAccountBean.key);
        bundle.putString(EXTRA_FOLDED_OFFICIAL_ACCOUNT_CONFIG_NAME, convListFoldedAccountBean.mFoldedAccountBean.name);
        return bundle;
    }

    public static Bundle buildExtras(String key, String name) {
        Bundle bundle = new Bundle();
        bundle.putString(EXTRA_FOLDED_OFFICIAL_ACCOUNT_CONFIG_KEY, key);
        bundle.putString(EXTRA_FOLDED_OFFICIAL_ACCOUNT_CONFIG_NAME, name);
        return bundle;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String configKey = getIntent().getStringExtra(EXTRA_FOLDED_OFFICIAL_ACCOUNT_CONFIG_KEY);
        String configName = getIntent().getStringExtra(EXTRA_FOLDED_OFFICIAL_ACCOUNT_CONFIG_NAME);
        if (TextUtils.isEmpty(configKey) || TextUtils.isEmpty(configName)) {
            ToastUtil.toast(this, R.string.chatui_chat_wrong_argument);
            finish();
            return;
        }
        setContentView();
        initTitleBar(configName);
        initFoldedConversationListFragment(configKey);
    }

    protected void setContentView() {
        setContentView(R.layout.chatui_activity_simple);
    }

    protected void initTitleBar(String title) {
        findView(R.id.base_title_action_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the analytics bridge returns 1, the handler returns early and the screen is
                // not closed.
                if (1 == AnalyticsEventsBridge.onViewClick(v, this)) {
                    return;
                }
                finish();
            }
        });
        mTitleTextView = (TextView) findView(R.id.base_title_center_title);
        mTitleTextView.setText(title);
    }

    protected void initFoldedConversationListFragment(String key) {
        foldedConversationListFragment = FoldedConversationListFragment.newInstance(key);
        // commitAllowingStateLoss lets the replace go through even after the activity state is
        // saved. The fragment reads the folder key back from its own arguments.
        getSupportFragmentManager().beginTransaction().replace(R.id.chatui_fragment_container, foldedConversationListFragment).commitAllowingStateLoss();
    }
}
