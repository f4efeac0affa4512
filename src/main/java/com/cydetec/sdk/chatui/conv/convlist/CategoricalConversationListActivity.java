/*
 * Hosts the categorised conversation list. onCreate sets the shared simple layout, wires the title
 * bar's back button and title, then places a CategoricalConversationListFragment into the fragment
 * container. Each of these three steps is a protected method that a subclass can override.
 */
package com.cydetec.sdk.chatui.conv.convlist;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.cydetec.sdk.analytics.gradle.AnalyticsEventsBridge;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.base.ChatUiBaseActivity;

/**
 * 带分类功能的会话列表页面
 */
public class CategoricalConversationListActivity extends ChatUiBaseActivity {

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
                // When the analytics bridge returns 1, the click stops here and the activity stays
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
        CategoricalConversationListFragment currentFragment = new CategoricalConversationListFragment();
        // replace removes any fragment already in the container. commitAllowingStateLoss lets the
        // commit go through even after state was saved, but the change may then be lost on
        // restore.
        getSupportFragmentManager().beginTransaction().replace(R.id.chatui_fragment_container, currentFragment).commitAllowingStateLoss();
    }

}
