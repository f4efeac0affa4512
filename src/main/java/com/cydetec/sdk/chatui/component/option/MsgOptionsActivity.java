/*
 * Shows the message options screen: a title bar with a back button, and rows for auto reply, text
 * size, blocked list and the user's own card. Each row hands off to a jump method from ChatUiSdk,
 * and every row except the user card also reports the click to the statistical analysis
 * dependency. initView must run after setContentView because it looks up views in the inflated
 * layout. The text size and blocked list rows appear only when their page config switches are on.
 * onResume rereads the auto reply flag from MsgOptionsConfigSP, so the value text is refreshed
 * each time the screen returns to the front.
 */
package com.cydetec.sdk.chatui.component.option;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydetec.sdk.analytics.gradle.AnalyticsEventsBridge;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.base.ChatUiBaseActivity;
import com.cydetec.sdk.chatui.init.ChatUiSdk;

public class MsgOptionsActivity extends ChatUiBaseActivity implements View.OnClickListener {

    private LinearLayout mAutoReplyLinearLayout;
    /**
     * Shows opened or closed for the auto reply switch, and its current text is also sent as the
     * item value when the auto reply row is clicked.
     */
    private TextView mAutoReplyValueTextView;
    //修改字体大小界面
    private LinearLayout mTextSizeSettingLinearLayout;
    //通讯录屏蔽名单
    private LinearLayout mBlockedListLinearLayout;

    private LinearLayout mMyUserCardLinearLayout;

    /**
     * Starts the screen with no extras, because everything it shows is read from ChatUiSdk and
     * MsgOptionsConfigSP.
     */
    public static void startActivity(Activity activity) {
        Intent intent = new Intent(activity, MsgOptionsActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chatui_activity_msg_options);
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Done here rather than in onCreate so the text is current on every resume, including the
        // first one right after onCreate.
        updateReplyStatus();
    }

    private void updateReplyStatus() {
        // When no user id is known the config has no store, so getAutoReplySwitcher returns false
        // and the row shows closed; with a store but no saved value, it shows opened.
        if (MsgOptionsConfigSP.getInstance().getAutoReplySwitcher()) {
            mAutoReplyValueTextView.setText(getString(R.string.chatui_msg_options_switch_opened));
        } else {
            mAutoReplyValueTextView.setText(getString(R.string.chatui_msg_options_switch_closed));
        }
    }

    private void initView() {
        ((TextView) findView(R.id.base_title_center_title))
                .setText(getString(R.string.chatui_conversation_menu_msg_options));

        findView(R.id.base_title_action_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A return of 1 from the analytics bridge consumes the click, so the screen stays
                // open.
                if (1 == AnalyticsEventsBridge.onViewClick(v, this)) {
                    return;
                }
                finish();
            }
        });

        mAutoReplyLinearLayout = (LinearLayout) findView(R.id.chatui_msg_options_auto_reply);
        mAutoReplyValueTextView = (TextView) findView(R.id.chatui_msg_options_auto_reply_value);
        mAutoReplyLinearLayout.setOnClickListener(this);

        mTextSizeSettingLinearLayout = (LinearLayout) findView(R.id.chatui_msg_options_set_text_size);
        mTextSizeSettingLinearLayout.setOnClickListener(this);
        mBlockedListLinearLayout = (LinearLayout) findView(R.id.chatui_msg_options_blocked_list);
        mBlockedListLinearLayout.setOnClickListener(this);

        mMyUserCardLinearLayout = (LinearLayout) findView(R.id.chatui_my_user_card);
        mMyUserCardLinearLayout.setOnClickListener(this);
        //修改字体大小页面的开关
        boolean isTextSize = ChatUiSdk.getChatUiPageConfigDependency().getPageSwitchConfig("chatui.msg.option.textsize_setting_display", false);
        mTextSizeSettingLinearLayout.setVisibility(isTextSize ? View.VISIBLE : View.GONE);
        //通讯录屏蔽消息页面开关
        boolean isBlockedList = ChatUiSdk.getChatUiPageConfigDependency().getPageSwitchConfig("chatui.msg.option.blocked_list_display", false);
        mBlockedListLinearLayout.setVisibility(isBlockedList ? View.VISIBLE : View.GONE);
        // The divider follows the blocked list row, so no stray line is left when the row is
        // hidden.
        findView(R.id.chatui_blocked_list_divider).setVisibility(isBlockedList ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        // As with the back button, a return of 1 stops the click before any jump or report.
        if (1 == AnalyticsEventsBridge.onViewClick(v, this)) {
            return;
        }

        if (v.getId() == R.id.chatui_msg_options_auto_reply) {
            ChatUiSdk.getChatJumpActivityDependency().jumpToAutoReplySettingActivity(this);
            // Reports the item title and the switch text currently shown; the blocked list and
            // text size rows pass empty strings in both extra fields.
            ChatUiSdk.getChatStatisticalAnalysisDependency().onMsgOptionPageItemClick(getString(R.string.chatui_msg_options_auto_reply), mAutoReplyValueTextView.getText().toString(),"");
        } else if (v.getId() == R.id.chatui_msg_options_blocked_list) {
            ChatUiSdk.getChatJumpActivityDependency().jumpToBlockedListActivity(this);
            ChatUiSdk.getChatStatisticalAnalysisDependency().onMsgOptionPageItemClick(getString(R.string.chatui_msg_options_blocked_list), "","");
        }
        //跳转修改字体大小页面
        else if (v.getId() == R.id.chatui_msg_options_set_text_size) {
            ChatUiSdk.getChatJumpActivityDependency().jumpToTextSizeChangeActivity(this);
            ChatUiSdk.getChatStatisticalAnalysisDependency().onMsgOptionPageItemClick(getString(R.string.chatui_msg_options_text_size), "","");
        }  else if (v.getId() == R.id.chatui_my_user_card) {
            // Passes -1L as the second argument, and unlike the other rows, this one reports no
            // click.
            ChatUiSdk.getChatJumpActivityDependency().jumpToUserCardDetailActivity(this, -1L);
        }
    }
}
