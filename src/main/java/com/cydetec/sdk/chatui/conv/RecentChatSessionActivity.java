/*
 * Screen for choosing a recent conversation to forward a message to. Message type and content
 * arrive in the extras built by buildIntentExtras. If either is missing, the screen closes before
 * any list is shown. Otherwise it hosts a RecentContactsFragment and receives its item clicks. A
 * click asks for confirmation with the target's display name; confirming opens the chat with the
 * message attached and closes this screen. Subclasses can override the layout, title bar,
 * parameter parsing and the conversation and user type filters passed to the fragment.
 */
package com.cydetec.sdk.chatui.conv;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.cydetec.common.utils.base.StringUtil;
import com.cydetec.sdk.analytics.gradle.AnalyticsEventsBridge;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.base.ChatUiBaseActivity;
import com.cydetec.sdk.chatui.conv.chat.ChatFragment;
import com.cydetec.sdk.chatui.conv.chat.adapter.OnItemClickListener;
import com.cydetec.sdk.chatui.init.ChatUiSdk;
import com.cydetec.sdk.chatui.util.JsonUtil;
import com.cydetec.sdk.chatui.view.MyAlertDialog;
import com.cydetec.sdk.im.bean.ConvBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 最近会话
 */

public class RecentChatSessionActivity extends ChatUiBaseActivity implements OnItemClickListener<ConvBean> {
    public static final String EXTRA_MSG_TYPE = "com.cydetec.sdk.chatui.conv.msgType";
    public static final String EXTRA_MSG_CONTENT = "com.cydetec.sdk.chatui.conv.msgContent";

    protected int mMsgType;
    protected String mMsgContent;

    /**
     * Callers put this bundle into the launching intent; getParams reads the same two keys back.
     */
    public static Bundle buildIntentExtras(int msgType, String msgContent) {
        Bundle extras = new Bundle();
        extras.putInt(EXTRA_MSG_TYPE, msgType);
        extras.putString(EXTRA_MSG_CONTENT, msgContent);
        return extras;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView();
        initTitleBar();

        // Layout and title bar are set up first, so finishing on bad parameters still happens
        // after setContentView.
        if (!getParams(getIntent().getExtras())) {
            finish();
            return;
        }

        initRecentContactsFragment();
    }

    protected boolean getParams(Bundle extras) {
        if (extras == null) {
            return false;
        }

        // getInt returns 0 for a missing key, so an absent type fails the check below just like an
        // explicit 0.
        mMsgType = extras.getInt(EXTRA_MSG_TYPE);
        mMsgContent = extras.getString(EXTRA_MSG_CONTENT);
        return mMsgType != 0 && !TextUtils.isEmpty(mMsgContent);
    }

    protected void setContentView() {
        setContentView(R.layout.chatui_activity_simple);
    }

    protected void initTitleBar() {
        findView(R.id.base_title_action_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the analytics bridge returns 1, the click is consumed and the screen stays
                // open.
                if (1 == AnalyticsEventsBridge.onViewClick(v, this)) return;
                finish();
            }
        });
        ((TextView) findView(R.id.base_title_center_title)).setText(R.string.chatui_group_create_contacts_recent_contacts);
    }

    protected void initRecentContactsFragment() {
        RecentContactsFragment fragment = RecentContactsFragment.newInstance(configConvTypes(), configUserTypes());
        fragment.setOnItemClickListener(this);
        // commitAllowingStateLoss does not throw when state has already been saved, but the
        // fragment may then not be shown after restoration.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.chatui_fragment_container, fragment)
                .commitAllowingStateLoss();
    }

    /**
     * Subclasses override these to pass filters to the fragment; the base class passes null for
     * both.
     */
    protected ArrayList<Integer> configConvTypes() {
        return null;
    }

    protected ArrayList<Integer> configUserTypes() {
        return null;
    }

    @Override
    public void onItemClick(int position, ConvBean item, View view) {
        transpondMsg(this, item, mMsgType, mMsgContent);
    }

    protected void transpondMsg(Context context, ConvBean convBean, final int msgType, final String msgContent) {
        new MyAlertDialog(context)
                .setIcon(R.drawable.chatui_common_icon_alert_prompt)
                .setMessage(StringUtil.getFromHtmlString(getString(R.string.chatui_transpond_to_someone_prompt), new String[]{ConvUiHelper.getDisplayAgentName(context, convBean)}))
                .setNegativeButton(R.string.chatui_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (1 == AnalyticsEventsBridge.onDialogButtonClick(dialog, which)) return;
                        dialog.dismiss();
                    }
                })
                .setPositiveButton(R.string.chatui_chat_send, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (1 == AnalyticsEventsBridge.onDialogButtonClick(dialog, which)) return;

                        // The extra map tags the chat screen launch with a port value and is
                        // passed as JSON together with the conversation id and message.
                        Map<String, String> extraMap = new HashMap<>(1);
                        extraMap.put("port", "im_zhuanfa");

                        // 跳转会话
                        Bundle bundle = ChatFragment.buildIntentExtras(JsonUtil.toJson(extraMap))
                                .convId(convBean.convId)
                                .msg(msgType, msgContent)
                                .get();
                        ChatUiSdk.getChatJumpActivityDependency().jumpToChatActivity(context, bundle);
                        // Closing after the jump keeps the back button from returning to this
                        // picker.
                        finish();
                    }
                }).show();
    }


}
