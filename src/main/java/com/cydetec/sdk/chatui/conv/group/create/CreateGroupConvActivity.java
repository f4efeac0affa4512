/*
 * Hosts a member picker fragment for creating a new group chat and turns its result into
 * navigation or an activity result. onCreate passes the launch extras, optionally enriched with
 * members parsed from JSON, to the fragment and wires the title bar's back and create buttons. The
 * fragment reports selection changes through onSelectedMemberCountChanged, which relabels and
 * enables the create button. A create tap starts the fragment's request, whose success callback
 * either opens the new chat or returns the selected members, then finishes. The request's
 * subscription is held so onDestroy can cancel it.
 */
package com.cydetec.sdk.chatui.conv.group.create;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.cydetec.common.utils.collect.CollectionUtil;
import com.cydetec.sdk.analytics.gradle.AnalyticsEventsBridge;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.base.ChatUiBaseActivity;
import com.cydetec.sdk.chatui.conv.chat.ChatFragment;
import com.cydetec.sdk.chatui.init.ChatUiSdk;
import com.cydetec.sdk.im.bean.ConvBean;
import com.cydetec.sdk.im.net.response.ShortUserInfo;

import java.util.ArrayList;

import rx.Subscription;

/**
 * 群聊-创建新群
 */
public class CreateGroupConvActivity extends ChatUiBaseActivity implements View.OnClickListener, CreateGroupConvFragment.Callback {
    private CreateGroupConvFragment mCreateGroupConvFragment;
    private TextView mCreateGroupTextView;
    private Subscription mCreateGroupConvSubscription;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chatui_activity_create_group_conv);

        Bundle extras = getIntent().getExtras();
        // Launching without any extras is treated as a programming error and crashes immediately.
        if (extras == null) {
            // 未提供上下文参数
            throw new IllegalArgumentException("no argument provided, see docs of this Activity for detail");
        } else {
            // The same Bundle from the intent is passed on, after prepareExtras may have added the
            // initial-members list to it.
            mCreateGroupConvFragment = CreateGroupConvFragment.newInstance(prepareExtras(extras));
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.app_create_group_conv_fragment_container, mCreateGroupConvFragment)
                    .commit();
        }

        findView(R.id.base_title_action_back).setOnClickListener(this);
        ((TextView) findView(R.id.base_title_center_title)).setText(R.string.chatui_group_create_activity_title);
        mCreateGroupTextView = (TextView) findView(R.id.base_title_right_text_btn);
        mCreateGroupTextView.setVisibility(View.VISIBLE);
        mCreateGroupTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the analytics bridge returns 1 the click is consumed and no request starts.
                if (1 == AnalyticsEventsBridge.onViewClick(v, this))
                    return;
                // Keeps the returned subscription so onDestroy can unsubscribe it and the create
                // request cannot call back into a destroyed activity. A tap while a request is
                // still running is ignored, so only one request is in flight.
                if (mCreateGroupConvSubscription != null && !mCreateGroupConvSubscription.isUnsubscribed()) {
                    return;
                }
                mCreateGroupConvSubscription = mCreateGroupConvFragment.onClickCreateButton(mCreateGroupCallBack);
            }
        });
        // Registered after the fragment transaction so the fragment can drive the create button's
        // label and enabled state.
        mCreateGroupConvFragment.setCallback(this);
    }

    /**
     * Receives the outcome of the fragment's create request started by the create button.
     */
    private CreateGroupConvFragment.CreateGroupCallback mCreateGroupCallBack = new CreateGroupConvFragment.CreateGroupCallback() {
        @Override
        public void onCreateSucceed(ConvBean convBean, ArrayList<ShortUserInfo> selected, int createType) {
            // 0: 新建群后进入聊天页；1: 将选中成员作为结果返回
            if (createType == 0) {
                // Type 0 opens the newly created conversation through the SDK's chat jump
                // dependency, keyed by its conv id.
                Bundle bundle = ChatFragment.buildIntentExtras().convId(convBean.convId).get();
                ChatUiSdk.getChatJumpActivityDependency().jumpToChatActivity(CreateGroupConvActivity.this, bundle);
            } else if (createType == 1) {
                Intent intent = new Intent();
                // Type 1 returns the chosen members to the caller under this key with RESULT_OK.
                intent.putParcelableArrayListExtra("operation_result_shortuser_list", selected);
                setResult(RESULT_OK, intent);
            }
            // Runs for every createType; a value other than 0 or 1 finishes without setting a
            // result.
            finish();
        }

        @Override
        public void onCreateFailed(int code) {

        }
    };

    /**
     * Converts an external caller's JSON member list into the parcelable list the fragment reads
     * as initial members.
     */
    private Bundle prepareExtras(Bundle extras) {
        // 外部调用可能携带初始成员参数，以json做数据传递，来构造外部初始成员数据
        ArrayList<ShortUserInfo> externalInitialMembers = null;
        boolean isFromApp = extras.getBoolean("from_out_side", false);
        if (isFromApp) {
            String userInfoList = extras.getString("info");
            // Gson yields null for a missing "info" string, which the emptiness check below then
            // skips.
            externalInitialMembers = new Gson().fromJson(userInfoList,
                    new TypeToken<ArrayList<ShortUserInfo>>() {
                    }.getType());
        }
        // Only a non-empty list is stored, so an empty JSON array leaves the fragment with no
        // initial members.
        if (CollectionUtil.isNotEmpty(externalInitialMembers)) {
            extras.putParcelableArrayList("com.cydetec.sdk.chatui.conv.group.create.EXTRA_INITIAL_MEMBERS", externalInitialMembers);
        }
        return extras;
    }

    @Override
    protected void onDestroy() {
        // Cancels a pending create request so its callback cannot finish or navigate from a
        // destroyed activity.
        if (mCreateGroupConvSubscription != null) {
            mCreateGroupConvSubscription.unsubscribe();
            mCreateGroupConvSubscription = null;
        }
        super.onDestroy();
    }


    @Override
    public void onClick(View v) {
        if (1 == AnalyticsEventsBridge.onViewClick(v, CreateGroupConvActivity.this))
            return;
        if (v.getId() == R.id.base_title_action_back) {
            finishActivity(RESULT_CANCELED, null);
        }
    }

    @Override
    public void onSelectedMemberCountChanged(int selectedCount) {
        // For example, a count of 3 shows the numbered label with 3 and enables the button, while
        // 0 restores the plain label and disables it.
        if (selectedCount > 0) {
            mCreateGroupTextView.setText(getString(R.string.chatui_group_create_ok_btn_with_num, selectedCount));
            if (!mCreateGroupTextView.isEnabled()) {
                mCreateGroupTextView.setEnabled(true);
            }
        } else {
            mCreateGroupTextView.setText(R.string.chatui_group_create_ok_btn);
            mCreateGroupTextView.setEnabled(false);
        }
    }

    /**
     * A null intent is replaced with an empty one so the caller always receives non-null result
     * data.
     */
    private void finishActivity(int resCode, Intent intent) {
        if (intent == null) {
            intent = new Intent();
        }
        setResult(resCode, intent);
        finish();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Records RESULT_CANCELED, matching the title bar back button.
        finishActivity(RESULT_CANCELED, null);
    }
}
