package com.cydetec.sdk.chatui.conv.chat.main.controller;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.conv.ConvUiHelper;
import com.cydetec.sdk.chatui.conv.chat.chatintent.ChatIntentExtrasInfo;
import com.cydetec.sdk.chatui.conv.chat.event.TopBarFoldChangeEvent;
import com.cydetec.sdk.chatui.conv.common.CommonConvDetailActivity;
import com.cydetec.sdk.chatui.conv.account.AccountConvDetailActivity;
import com.cydetec.sdk.chatui.conv.group.detail.GroupConvDetailActivity;
import com.cydetec.sdk.chatui.util.ViewHelper;
import com.cydetec.sdk.im.event.IMEventBus;
import com.cydetec.sdk.im.bean.ConvBean;
import com.cydetec.sdk.im.net.response.ShortUserInfo;

public class ChatTitleBarController implements IChatTitleBarController {
    /**
     * Title bar of the chat: back, the conversation's name, the settings button that opens the
     * conversation's detail page, and the button that folds or unfolds the top bar.
     */
    private final Activity mActivity;
    private final ChatIntentExtrasInfo mExtrasInfo;
    private final TextView mTitleView;
    private final ImageView mSettingsButton;
    private final ImageView mFoldButton;
    private ConvBean mConvBean;
    private String mUserProfileUrl;
    private boolean mTopBarFolded;

    public ChatTitleBarController(Activity activity, View rootView, ChatIntentExtrasInfo extrasInfo) {
        mActivity = activity;
        mExtrasInfo = extrasInfo;
        mTitleView = ViewHelper.findView(rootView, R.id.chatui_chat_title_text);
        mSettingsButton = ViewHelper.findView(rootView, R.id.chatui_chat_title_settings);
        mFoldButton = ViewHelper.findView(rootView, R.id.chatui_chat_title_fold);
        ViewHelper.findView(rootView, R.id.chatui_chat_title_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mActivity.onBackPressed();
            }
        });
        mSettingsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openConvDetail();
            }
        });
        mFoldButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IMEventBus.get().post(new TopBarFoldChangeEvent(true, !mTopBarFolded));
            }
        });
    }

    @Override
    public void setupConvBean(ConvBean convBean) {
        mConvBean = convBean;
        String title = ConvUiHelper.getDisplayAgentName(mActivity, convBean);
        if (convBean.convType == 2 && convBean.members != null && !convBean.members.isEmpty()) {
            title = title + "(" + convBean.members.size() + ")";
        }
        mTitleView.setText(title);
        refreshRightButton(convBean);
    }

    @Override
    public void setupUserProfileUrl(String userProfileUrl) {
        mUserProfileUrl = userProfileUrl;
    }

    @Override
    public void refreshRightButton(ConvBean convBean) {
        mSettingsButton.setVisibility(convBean == null ? View.GONE : View.VISIBLE);
    }

    @Override
    public void setUpTopBarFoldConfig(ConvBean convBean, Context context, boolean needShow, boolean isFold) {
        mTopBarFolded = isFold;
        mFoldButton.setVisibility(needShow ? View.VISIBLE : View.GONE);
        mFoldButton.setSelected(isFold);
    }

    @Override
    public void onDestoryView() {
        mSettingsButton.setOnClickListener(null);
        mFoldButton.setOnClickListener(null);
    }

    /** Group (2): group detail; official account (3): account settings; else the one-to-one detail. */
    private void openConvDetail() {
        if (mConvBean == null) {
            return;
        }
        if (mConvBean.convType == 2) {
            mActivity.startActivity(GroupConvDetailActivity.getStartIntent(mActivity, mConvBean, mUserProfileUrl));
        } else if (mConvBean.convType == 3) {
            ShortUserInfo peer = ConvUiHelper.getPeerInfo(ConvUiHelper.getMyUserId(), mConvBean);
            if (peer != null) {
                mActivity.startActivity(AccountConvDetailActivity.getStartIntent(mActivity, peer.ucid));
            }
        } else {
            mActivity.startActivity(CommonConvDetailActivity.getStartIntent(mActivity, mConvBean, mUserProfileUrl));
        }
    }
}
