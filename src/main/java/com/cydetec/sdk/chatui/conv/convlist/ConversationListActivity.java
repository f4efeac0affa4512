/*
 * Hosts the plain conversation list. onCreate sets the simple layout, hooks up the back button and
 * title, then places a ConversationListFragment into the container. Each step is a protected
 * method that a subclass may override.
 */
package com.cydetec.sdk.chatui.conv.convlist;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.cydetec.sdk.analytics.gradle.AnalyticsEventsBridge;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.base.ChatUiBaseActivity;

/**
 * IM 会话列表页面
 */
public class ConversationListActivity extends ChatUiBaseActivity {

    private TextView mTitleTextView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView();
        initTitleBar();
        initConversationListFragment();
    }

    protected void setContentView() {
        setContentView(R.layout.chatui_activity_simple);
    }

    protected void initTitleBar() {
        findView(R.id.base_title_action_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If the analytics bridge returns 1, the click ends here and the activity stays
                // open.
                if (1 == AnalyticsEventsBridge.onViewClick(v, this)) {
                    return;
                }
                finish();
            }
        });
        mTitleTextView = (TextView) findView(R.id.base_title_center_title);
        mTitleTextView.setText(R.string.chatui_conv_list_title);
    }

    protected void initConversationListFragment() {
        ConversationListFragment currentFragment = new ConversationListFragment();
        // replace removes any fragment already in the container. commitAllowingStateLoss avoids an
        // exception when state was already saved.
        getSupportFragmentManager().beginTransaction().replace(R.id.chatui_fragment_container, currentFragment).commitAllowingStateLoss();
    }
}
