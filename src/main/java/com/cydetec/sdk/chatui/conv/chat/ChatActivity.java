/*
 * Routing screen with no chat of its own: it reads the intent extras, works out a conversation id
 * and type, starts the matching chat activity and finishes. Users not logged in go to
 * PostLoginChatActivity with the same extras. Otherwise an id with a type routes at once, an id
 * alone is resolved through fetchConvDetail, a user id creates a conversation first, and a
 * jump-to-current flag reopens the topmost chat named in CHAT_ACTIVITY_TASK. mExtras is the shared
 * state: jumpToConv writes the id and type into it and it is forwarded to the target.
 */
package com.cydetec.sdk.chatui.conv.chat;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.cydetec.common.log.Logg;
import com.cydetec.sdk.IM;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.base.ChatUiBaseActivity;
import com.cydetec.sdk.chatui.conv.chat.chatintent.ChatIntentExtrasAnalyser;
import com.cydetec.sdk.chatui.conv.chat.chatintent.ConvInfoExtras;
import com.cydetec.sdk.chatui.conv.chat.chatintent.IUserInfo;
import com.cydetec.sdk.chatui.conv.chat.main.AccountConvChatActivity;
import com.cydetec.sdk.chatui.conv.chat.main.CommonAndGroupConvChatActivity;
import com.cydetec.sdk.chatui.conv.chat.postlogin.PostLoginChatActivity;
import com.cydetec.sdk.chatui.init.ChatUiSdk;
import com.cydetec.sdk.chatui.util.ToastUtil;
import com.cydetec.sdk.im.bean.ConvBean;
import com.cydetec.sdk.im.bean.ConvCreateBean;
import com.cydetec.sdk.im.callback.CallBackListener;
import com.cydetec.sdk.im.exception.IMException;
import com.cydetec.sdk.im.function.OfficialAccountConfigManager;
import com.cydetec.sdk.im.util.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

public class ChatActivity extends ChatUiBaseActivity {
    public static long sCurrentConvId;
    /**
     * Static, shared by all instances; read only by jumpToCurrentChatActivity, which treats its
     * last entry as the topmost chat and matches it against simple class names.
     */
    public static final List<String> CHAT_ACTIVITY_TASK = new ArrayList<>();
    /**
     * Read from the extras and used only to report a post-login chat after a conversation is
     * created.
     */
    private boolean mIsFromPostLogin;
    private Bundle mExtras;

    /**
     * Both overloads delegate to ChatFragment, so the extras builder is shared with the fragment.
     */
    public static IUserInfo buildExtras() {
        return ChatFragment.buildIntentExtras();
    }

    public static IUserInfo buildExtras(String source) {
        return ChatFragment.buildIntentExtras(source);
    }

    @Override
    protected boolean isFullScreen() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chatui_activity_chat_router);

        Intent intent = getIntent();

        if (intent == null) {
            finish();
            return;
        } else {
            // The hook sees the intent before the extras are checked, so it runs even when the
            // activity then finishes for lack of extras.
            handleIntent(intent);
            mExtras = intent.getExtras();
            if (mExtras == null) {
                finish();
                return;
            }
        }

        if (!ChatUiSdk.isLogin()) {
            jumpToPostLoginChatActivity();
            return;
        }

        mIsFromPostLogin = mExtras.getBoolean("com.cydetec.sdk.chatui.conv.is_from_post_login", false);
        ConvInfoExtras convInfoExtras = ChatIntentExtrasAnalyser.analyseConvInfoExtras(mExtras);
        long convId = convInfoExtras.convId;
        int convType = convInfoExtras.convType;
        String userId = convInfoExtras.userId;
        boolean isJumpToCurrentConv = convInfoExtras.isJumpToCurrentConv;

        // The checks run in order: convId 42 with type 0 goes to fetchConvDetail, convId 0 with
        // userId "u1" goes to createConv, and a positive id wins over a user id.
        if (convId > 0) {
            if (convType > 0) {
                jumpToConv(convId, convType);
            } else {
                fetchConvDetail(convId);
            }
        } else if (!TextUtils.isEmpty(userId)) {
            createConv(userId, convType);
        } else if (isJumpToCurrentConv) {
            jumpToCurrentChatActivity();
        } else {
            finish();
        }
    }

    /**
     * Empty hook for subclasses.
     */
    protected void handleIntent(Intent intent) {
    }

    @Override
    public void finish() {
        super.finish();
        // Every exit path goes through this override, so the router leaves with no transition
        // animation.
        overridePendingTransition(0, 0);
    }

    private void jumpToPostLoginChatActivity() {
        Intent intent = new Intent(this, PostLoginChatActivity.class);
        intent.putExtras(mExtras);
        startActivity(intent);
        finish();
    }

    private void jumpToCurrentChatActivity() {
        //查找当前最上层的 ConvChatActivity，然后延续上层的intent
        if (CollectionUtils.isEmpty(CHAT_ACTIVITY_TASK)) {
            finish();
            return;
        }
        // Only CommonAndGroupConvChatActivity and AccountConvChatActivity are recognised; any
        // other name finishes without starting anything.
        String className = CHAT_ACTIVITY_TASK.get(CHAT_ACTIVITY_TASK.size() - 1);
        switch (className) {
            case "CommonAndGroupConvChatActivity":
                startConvChatActivity(mExtras, CommonAndGroupConvChatActivity.class);
                break;

            case "AccountConvChatActivity":
                startConvChatActivity(mExtras, AccountConvChatActivity.class);
                break;

            default:
                finish();
                break;
        }
    }

    private void fetchConvDetail(long convId) {
        mCompositeSubscription.add(IM.getInstance().fetchConvDetail(convId, new CallBackListener<ConvBean>() {
            @Override
            public void onResponse(ConvBean data) {
                // A null detail counts as failure; otherwise the fetched type, not the one in the
                // extras, picks the target.
                if (data == null) {
                    ToastUtil.toast(ChatActivity.this, R.string.chatui_chat_fail_to_get_conv_detail);
                    finish();
                } else {
                    jumpToConv(data.convId, data.convType);
                }
            }

            @Override
            public void onError(IMException e) {
                Logg.e(TAG, "fetchConvDetail error", e);
                finish();
            }
        }));
    }

    private void createConv(final String userId, int convType) {
        // 未指定会话类型时，根据是否为公众号决定
        if (convType == 0) {
            boolean isOfficialAccount = OfficialAccountConfigManager.getInstance().isOfficialAccount(userId);
            // An official-account user with type 0 gets type 3 and later routes to
            // AccountConvChatActivity; any other user gets 1.
            convType = isOfficialAccount ? 3 : 1;
        }

        List<String> peers = new ArrayList<>(1);
        peers.add(userId);
        mCompositeSubscription.add(IM.getInstance().createConv(peers, convType,
                new CallBackListener<ConvCreateBean>() {
                    @Override
                    public void onResponse(ConvCreateBean data) {
                        // Three failures are told apart: no reply and no conversation toast a
                        // generic message, while a non-zero errno toasts the server's error text.
                        if (data == null) {
                            ToastUtil.toast(ChatActivity.this, R.string.chatui_chat_conv_creation_failed);
                            finish();
                        } else if (data.errno != 0) {
                            ToastUtil.toast(ChatActivity.this, data.error);
                            finish();
                        } else if (data.data == null) {
                            ToastUtil.toast(ChatActivity.this, R.string.chatui_chat_conv_creation_failed);
                            finish();
                        } else {
                            ConvBean target = data.data;
                            jumpToConv(target.convId, target.convType);
                            // The statistics hook fires only after a successful creation reached
                            // through post-login.
                            if (mIsFromPostLogin) {
                                ChatUiSdk.getChatStatisticalAnalysisDependency().onPostLoginGotoChat(target.convId);
                            }
                        }
                    }

                    @Override
                    public void onError(IMException e) {
                        Logg.e(TAG, "fetchConvDetail error", e);
                        finish();
                    }
                }));
    }

    private void jumpToConv(long convId, int convType) {
        // The id and type are written into the shared extras so the started activity reads the
        // resolved values, not the original ones.
        mExtras.putLong("com.cydetec.sdk.chatui.conv.conv_id", convId);
        mExtras.putInt("com.cydetec.sdk.chatui.conv.conv_type", convType);
        // Types 1 and 2 share one activity and 3 has its own; any other type starts nothing and
        // this activity stays open.
        switch (convType) {
            case 3:
                startConvChatActivity(mExtras, AccountConvChatActivity.class);
                break;

            case 2:
            case 1:
                startConvChatActivity(mExtras, CommonAndGroupConvChatActivity.class);
                break;
        }
    }

    private void startConvChatActivity(Bundle extras, Class<?> targetActivityClazz) {
        try {
            Intent intent = new Intent(this, targetActivityClazz);
            intent.putExtras(extras);
            startActivity(intent);
        } catch (Exception e) {
            Logg.e(TAG, "startConvChatActivity error", e);
        }
        // Finishing outside the try means the router closes even when starting the target throws.
        finish();
    }
}
