/*
 * Displays a read-only chat for a user who is not logged in, built from messages passed in the
 * fragment arguments, and sends taps on the conversation area to login. onViewCreated parses the
 * arguments first, then sets up the title bar and list, then fills the adapter from
 * getPostLoginChatItems. That method turns each known message type into a matching item and falls
 * back to a single prompt item when none are usable. The back button closes the host activity.
 */
package com.cydetec.sdk.chatui.conv.chat.postlogin;

import android.content.Context;
import android.os.Bundle;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cydetec.common.utils.base.StringUtil;
import com.cydetec.common.utils.collect.CollectionUtil;
import com.cydetec.sdk.analytics.gradle.AnalyticsEventsBridge;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.base.ChatUiBaseFragment;
import com.cydetec.sdk.chatui.biz.msg.NewHouseMsgBean;
import com.cydetec.sdk.chatui.biz.msg.SecondHandHouseCardBean;
import com.cydetec.sdk.chatui.conv.chat.chatintent.ChatIntentExtrasAnalyser;
import com.cydetec.sdk.chatui.conv.chat.chatintent.ChatIntentExtrasInfo;
import com.cydetec.sdk.chatui.conv.chat.postlogin.item.IPostLoginChatItem;
import com.cydetec.sdk.chatui.conv.chat.postlogin.item.PostLoginNewHouseCardMsgItem;
import com.cydetec.sdk.chatui.conv.chat.postlogin.item.PostLoginOnlineDaikanHouseCardMsgItem;
import com.cydetec.sdk.chatui.conv.chat.postlogin.item.PostLoginPromptItem;
import com.cydetec.sdk.chatui.conv.chat.postlogin.item.PostLoginRushiHouseCardMsgItem;
import com.cydetec.sdk.chatui.conv.chat.postlogin.item.PostLoginSecondhandHouseCardMsgItem;
import com.cydetec.sdk.chatui.conv.chat.postlogin.item.PostLoginStaticUniversalCardItem;
import com.cydetec.sdk.chatui.conv.chat.postlogin.item.PostLoginTextMsgItem;
import com.cydetec.sdk.chatui.init.ChatUiSdk;
import com.cydetec.sdk.chatui.util.JsonUtil;
import com.cydetec.sdk.chatui.util.ViewHelper;
import com.cydetec.sdk.im.bean.UniversalCardBean;
import com.cydetec.sdk.im.db.table.Msg;

import java.util.ArrayList;
import java.util.List;

public class PostLoginChatFragment extends ChatUiBaseFragment {

    private RecyclerView mRecyclerView;
    private View mOverlayView;
    private PostLoginChatAdapter mPostLoginChatAdapter;
    private LinearLayoutManager mLinearLayoutManager;
    /**
     * Parsed from the arguments in onViewCreated and read by initTitleBar and
     * getPostLoginChatItems, so both must run after it is set.
     */
    private ChatIntentExtrasInfo mChatIntentExtrasInfo;
    protected TextView mBackView;
    protected TextView mTitleTextView;
    protected ImageButton mRightImageButton;
    protected ImageButton mRightImageButton1;

    public PostLoginChatFragment() {
        // Required empty public constructor
    }

    /**
     * Arguments set here are read back in onViewCreated through getArguments.
     */
    public static PostLoginChatFragment newInstance(Bundle arguments) {
        PostLoginChatFragment fragment = new PostLoginChatFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public Context getPluginContext() {
        return null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.chatui_fragment_post_login_chat, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Must run before initTitleBar and getPostLoginChatItems, which both dereference this
        // result.
        mChatIntentExtrasInfo = ChatIntentExtrasAnalyser.analyseIntentExtras(getArguments());

        initTitleBar(view);
        mRecyclerView = ViewHelper.findView(view, R.id.chat_list_view);
        mOverlayView = ViewHelper.findView(view,R.id.overlay_view);
        mLinearLayoutManager = new LinearLayoutManager(getContext());
        mRecyclerView.setLayoutManager(mLinearLayoutManager);
        mPostLoginChatAdapter = new PostLoginChatAdapter();
        mRecyclerView.setAdapter(mPostLoginChatAdapter);
        // The adapter is attached before its items are set; setItems then calls
        // notifyDataSetChanged to draw them.
        mPostLoginChatAdapter.setItems(getPostLoginChatItems());
        LinearLayout llBottomFunction = (LinearLayout)ViewHelper.findView(view, R.id.ll_bottom_function);
        llBottomFunction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When the analytics bridge returns 1 the click ends here and login is not
                // started; the same check guards each click listener in this fragment.
                if (1 == AnalyticsEventsBridge.onViewClick(view, this)) {
                    return;
                }
                ChatUiSdk.goToLogin(getActivity());
            }
        });

        // Tapping the overlay does the same as the bottom bar but also reports a post-login click
        // event, after the login screen has been requested.
        mOverlayView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (1 == AnalyticsEventsBridge.onViewClick(view, this)) {
                    return;
                }
                ChatUiSdk.goToLogin(getActivity());
                ChatUiSdk.getChatStatisticalAnalysisDependency().onPostLoginClickEvent();
            }
        });

    }

    private void initTitleBar(View v) {
        mBackView = ViewHelper.findView(v, R.id.base_title_action_back);
        mTitleTextView = ViewHelper.findView(v, R.id.base_title_center_title);
        mRightImageButton = ViewHelper.findView(v, R.id.base_title_right_image_btn);
        mRightImageButton1 = ViewHelper.findView(v, R.id.base_title_right_image_btn1);
        mBackView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (1 == AnalyticsEventsBridge.onViewClick(view, this)) {
                    return;
                }
                getActivity().finish();
            }
        });

        // The conversation user's name, trimmed, becomes the title.
        mTitleTextView.setText(StringUtil.trim(mChatIntentExtrasInfo.convInfoExtras.userName));
    }

    /**
     * Builds the list in message order from two parallel lists, types and contents, paired by
     * index; the loop runs over the type list, so the content list must be at least as long.
     * Unknown types and content that fails to parse are skipped. For example types [1, 99, -1]
     * yield a second-hand card item and a text item, while types [99] yield nothing, so only the
     * prompt item is returned.
     */
    private List<IPostLoginChatItem> getPostLoginChatItems() {
        List<IPostLoginChatItem> result = new ArrayList<>();
        PostLoginPromptItem postLoginPromptItem = new PostLoginPromptItem();
        // With no messages at all the result stays empty and the prompt item is used.
        if (mChatIntentExtrasInfo.msgInfoExtras.msgs != null) {
            Pair<List<Integer>, List<String>> stringListPair = mChatIntentExtrasInfo.msgInfoExtras.msgs.parseToMsgTypeListAndMsgContentList();
            List<Integer> msgTypeList = stringListPair.first;
            List<String> msgContentList = stringListPair.second;
            for (int i = 0; i < msgTypeList.size(); i++) {
                int msgType = msgTypeList.get(i);
                String msgContent = msgContentList.get(i);
                // Types 1, 3 and 2 all parse the content as SecondHandHouseCardBean and differ
                // only in which item class wraps it.
                if (msgType == 1) {
                    SecondHandHouseCardBean cardBean = JsonUtil.fromJson(msgContent, SecondHandHouseCardBean.class);
                    if (cardBean != null) {
                        result.add(new PostLoginSecondhandHouseCardMsgItem(cardBean));
                    }
                } else if (msgType == 6) {
                    NewHouseMsgBean newHouseMsgBean = JsonUtil.fromJson(msgContent, NewHouseMsgBean.class);
                    if (newHouseMsgBean != null) {
                        result.add(new PostLoginNewHouseCardMsgItem(newHouseMsgBean));
                    }
                } else if (msgType == 3) {
                    SecondHandHouseCardBean cardBean = JsonUtil.fromJson(msgContent, SecondHandHouseCardBean.class);
                    if (cardBean != null) {
                        result.add(new PostLoginRushiHouseCardMsgItem(cardBean));
                    }
                } else if (msgType == 2) {
                    SecondHandHouseCardBean cardBean = JsonUtil.fromJson(msgContent, SecondHandHouseCardBean.class);
                    if (cardBean != null) {
                        result.add(new PostLoginOnlineDaikanHouseCardMsgItem(cardBean));
                    }
                } else if (msgType == 331) {
                    // The universal card item gets both the parsed bean and a Msg holding the raw
                    // content and type.
                    UniversalCardBean universalCardBean = JsonUtil.fromJson(msgContent, UniversalCardBean.class);
                    if (universalCardBean != null) {
                        Msg msg = new Msg();
                        msg.setMsgContent(msgContent);
                        msg.setMsgType(msgType);
                        result.add(new PostLoginStaticUniversalCardItem(msg, universalCardBean));
                    }
                } else if (msgType == -1) {
                    // Text messages are not parsed; the raw content goes straight into a Msg.
                    Msg textMsg = new Msg();
                    textMsg.setMsgContent(msgContent);
                    textMsg.setMsgType(msgType);
                    result.add(new PostLoginTextMsgItem(textMsg));
                }
            }
        }
        // The prompt item appears only when no message produced an item, never alongside them.
        if (CollectionUtil.isEmpty(result)) {
            result.add(postLoginPromptItem);
        }
        return result;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
