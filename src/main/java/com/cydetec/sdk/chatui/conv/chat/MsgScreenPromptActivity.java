/*
 * Shows a full-screen translucent prompt for one conversation. It vibrates in a loop and counts
 * down 60 seconds, then closes itself. The respond button opens that conversation's chat, adding a
 * redirect to the house card's scheme URL when the card JSON parses. Callers launch it through
 * startActivity or buildExtras, and checkExtraExist must accept the extras before any views,
 * listeners or vibration are set up. While it is open, it listens for IM pushes, to show a count
 * of requests from other conversations, and for notices that can close it.
 */
package com.cydetec.sdk.chatui.conv.chat;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydetec.sdk.IM;
import com.cydetec.sdk.analytics.gradle.AnalyticsEventsBridge;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.base.ChatUiBaseActivity;
import com.cydetec.sdk.chatui.biz.handler.SecondHandHouseMsgHelper;
import com.cydetec.sdk.chatui.biz.msg.SecondHandHouseCardBean;
import com.cydetec.sdk.chatui.component.voip.CallMgr;
import com.cydetec.sdk.chatui.conv.ConvUiHelper;
import com.cydetec.sdk.chatui.conv.chat.chatintent.ChatFragmentExtrasBuilder;
import com.cydetec.sdk.chatui.conv.chat.chatintent.IChatFragmentErtrasBuilderActions;
import com.cydetec.sdk.chatui.init.ChatUiSdk;
import com.cydetec.sdk.chatui.util.JsonUtil;
import com.cydetec.sdk.chatui.util.UiConstant;
import com.cydetec.sdk.chatui.view.corner.RoundCornerLinearLayout;
import com.cydetec.sdk.im.bean.ConvBean;
import com.cydetec.sdk.im.bean.IMPushBean;
import com.cydetec.sdk.im.bean.VRNoticeBean;
import com.cydetec.sdk.im.db.table.Msg;
import com.cydetec.sdk.im.itf.IMPushListener;
import com.cydetec.sdk.im.itf.NoticeListener;

public class MsgScreenPromptActivity extends ChatUiBaseActivity implements
        View.OnClickListener, IMPushListener, NoticeListener {

    /**
     * Bundle keys written by buildExtras and read back by checkExtraExist; both sides must use the
     * same keys.
     */
    private static final String EXTRA_AVATAR = "avatar";
    private static final String EXTRA_DISPLAYNAME = "displayName";
    private static final String EXTRA_CONVID = "convId";
    private static final String EXTRA_MSGID = "msgId";
    private static final String EXTRA_HOUSEINFO = "houseInfo";

    private ImageView mAvatarIv;
    private TextView mUserNameTv;
    private TextView mTitleTv;
    private TextView mCountdownTv;
    private LinearLayout mResponseImmediatelyBtn;
    private TextView mPromptTv;
    private RoundCornerLinearLayout mChatMsgCardContainer;

    private Vibrator mVibrator;

    private String mAvatar;
    private String mDisplayName;
    private long mConvId;
    private long mMsgId;
    private String mHouseInfo;

    /**
     * Number of type-2 push messages from other conversations received while this prompt is open;
     * it is shown through mPromptTv.
     */
    private int mCurrentOnlineDaikanNum = 0;

    /**
     * Passed to Vibrator.vibrate with repeat index 0, so the pattern (1 s off, 1 s on, twice)
     * loops until cancel() in onDestroy.
     */
    private long[] patter = {1000, 1000, 1000, 1000};
    /**
     * A 60 s timer with 1 s ticks. It is created with the activity but only started in initView,
     * so the early finish in onCreate never starts it.
     */
    private CountDownTimer mCountDownTimer = new CountDownTimer(60 * 1000, 1000) {

        @Override
        public void onTick(long millisUntilFinished) {

            // Shows "00:" plus whole seconds left, unpadded. For example, 45300 ms left gives
            // "00:45" and 9000 ms gives "00:9".
            mCountdownTv.setText(new StringBuilder("00").append(":").append(millisUntilFinished/1000));
        }

        @Override
        public void onFinish() {
            finish();
        }
    };

    public static void startActivity(Context context, String avatar,
                                     String displayName, long convId,
                                     long msgId, String houseInfo) {
        Intent intent = new Intent(context, MsgScreenPromptActivity.class);
        Bundle extras = buildExtras(avatar, displayName, convId, msgId, houseInfo);
        intent.putExtras(extras);
        context.startActivity(intent);
    }

    /**
     * Public so a caller can attach these extras to an Intent of its own; checkExtraExist reads
     * them back.
     */
    public static Bundle buildExtras(String avatar,
                                     String displayName, long convId,
                                     long msgId, String houseInfo) {
        Bundle bundle = new Bundle();
        bundle.putString(EXTRA_AVATAR, avatar);
        bundle.putString(EXTRA_DISPLAYNAME, displayName);
        bundle.putLong(EXTRA_CONVID, convId);
        bundle.putLong(EXTRA_MSGID, msgId);
        bundle.putString(EXTRA_HOUSEINFO, houseInfo);
        return bundle;
    }

    /**
     * Copies the extras into fields, then reports whether the required ones are present. convId
     * and msgId default to -1 when absent, so an explicit -1 is also treated as missing. houseInfo
     * must be non-null, while avatar and display name may be null.
     */
    private boolean checkExtraExist(Bundle bundle) {
        if (bundle == null) {
            return false;
        }

        mAvatar = bundle.getString(EXTRA_AVATAR);
        mDisplayName = bundle.getString(EXTRA_DISPLAYNAME);
        mHouseInfo = bundle.getString(EXTRA_HOUSEINFO);
        mConvId = bundle.getLong(EXTRA_CONVID, -1);
        mMsgId = bundle.getLong(EXTRA_MSGID, -1);

        if (mConvId == -1 || mMsgId == -1 || mHouseInfo == null) {
            return false;
        }

        return true;
    }

    @Override
    protected int initThemeResId() {
        return android.R.style.Theme_Translucent_NoTitleBar;
    }

    @Override
    protected boolean isFullScreen() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setTheme runs before super.onCreate and setContentView so the translucent theme applies.
        // A window animation of 0 shows the prompt without a transition.
        setTheme(initThemeResId());
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        getWindow().setWindowAnimations(0);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chatui_activity_msg_screen_prompt);
        // With bad extras the activity finishes before the vibrator is obtained, so onDestroy has
        // to null-check mVibrator.
        if (!checkExtraExist(getIntent().getExtras())) {
            finish();
            return;
        }
        initView();
        IM.getInstance().registerIMPushListener(this);
        CallMgr.getInstance().setVrScreenPrompt(true);
        IM.getInstance().registerNoticeListener(this);
        mVibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        mVibrator.vibrate(patter, 0);
        // Set only after setup succeeds; onDestroy clears it.
        sIsShowing = true;
    }

    @Override
    protected void onDestroy() {
        // Teardown undoes each onCreate step: vibration, timer, both listeners and the CallMgr
        // flag.
        sIsShowing = false;
        if (mVibrator != null) {
            mVibrator.cancel();
        }
        mCountDownTimer.cancel();
        IM.getInstance().unregisterIMPushListener(this);
        CallMgr.getInstance().setVrScreenPrompt(false);
        IM.getInstance().unregisterNoticeListener(this);
        super.onDestroy();
    }

    /**
     * The empty body swallows the back key. The prompt closes only through the button, the timeout
     * or a matching notice.
     */
    @Override
    public void onBackPressed() {

    }

    private void initView() {
        mAvatarIv = findView(R.id.iv_avatar);
        mUserNameTv = findView(R.id.tv_user_name);
        mTitleTv = findView(R.id.tv_title);
        mCountdownTv = findView(R.id.tv_countdown);
        mChatMsgCardContainer = findView(R.id.chat_msg_card_container);
        mResponseImmediatelyBtn = findView(R.id.ll_response_immediately);
        mPromptTv = findView(R.id.tv_prompt);
        // An empty avatar or display name leaves the layout's default image or text in place.
        if (!TextUtils.isEmpty(mAvatar)) {
            ConvUiHelper.loadAvatar(this, mAvatar, mAvatarIv, R.dimen.chatui_dimen_50dp, R.dimen.chatui_dimen_50dp, false);
        }
        if (!TextUtils.isEmpty(mDisplayName)) {
            mUserNameTv.setText(mDisplayName);
        }
        initMsgCardView();
        mResponseImmediatelyBtn.setOnClickListener(this);
        mCountDownTimer.start();
        ChatUiSdk.getChatStatisticalAnalysisDependency().onVrOnlinePromptAppearEvent(2, mMsgId, mConvId);
    }

    private void initMsgCardView() {
        mTitleTv.setText(R.string.chatui_request_online_daikan);
        initSecondHandCardView();
    }

    /**
     * If the house JSON does not parse, the card views are left unpopulated and the rest of the
     * prompt still shows.
     */
    private void initSecondHandCardView() {
        SecondHandHouseCardBean cardBean = JsonUtil.fromJson(mHouseInfo, SecondHandHouseCardBean.class);
        if (cardBean == null) {
            return;
        }

        SecondHandHouseMsgHelper.setupHouseCardView(this,
                new SecondHandHouseMsgHelper.ViewHolder(this),
                cardBean, null, null,
                UiConstant.getHouseDefaultImageLong());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    public void onClick(View v) {
        // A return value of 1 from the analytics bridge stops the click here.
        if (1 == AnalyticsEventsBridge.onViewClick(v, this)) {
            return;
        }
        if (v.getId() == R.id.ll_response_immediately) {
            immediately();
        }
    }

    /**
     * Opens the chat for mConvId. The house JSON is parsed again; on success the card's schemeUrl
     * is added as a redirect and passed to the click event, and otherwise null is passed. finish()
     * then closes the prompt, which stops vibration and the timer in onDestroy.
     */
    private void immediately() {
        IChatFragmentErtrasBuilderActions extrasBuilder = new ChatFragmentExtrasBuilder().convId(mConvId);
        SecondHandHouseCardBean cardBean = JsonUtil.fromJson(mHouseInfo,
                SecondHandHouseCardBean.class);

        if (cardBean != null) {
            extrasBuilder.redirect(cardBean.schemeUrl, null);
        }
        ChatUiSdk.getChatStatisticalAnalysisDependency().onVrOnlinePromptClickEvent(2, mMsgId, mConvId,
                cardBean != null ? cardBean.schemeUrl : null);

        Bundle extras = extrasBuilder.get();
        ChatUiSdk.getChatJumpActivityDependency().jumpToChatActivity(this, extras);
        finish();
    }

    /**
     * Static, so it is shared by all instances: true from the end of a successful onCreate until
     * onDestroy.
     */
    public static boolean sIsShowing;

    @Override
    public void onIMPushArrived(IMPushBean data) {
        ConvBean conv = data.convBean;
        Msg msg = data.msg;
        // Only type-2 messages that carry both a conversation and a message count.
        if (conv != null && msg != null && msg.getMsgType() == 2) {
            handleSecondHandHouseOnlineDiakanMsg(conv);
        }
    }

    private void handleSecondHandHouseOnlineDiakanMsg(ConvBean conv) {
        // Requests for the conversation already being prompted are ignored. For any other
        // conversation the counter goes up and is formatted into the prompt string, for example 1,
        // then 2.
        if (mConvId == conv.convId) {
            return;
        }
        mCurrentOnlineDaikanNum++;
        if (mCurrentOnlineDaikanNum > 0) {
            mPromptTv.setVisibility(View.VISIBLE);
            mPromptTv.setText(getString(R.string.chatui_request_online_daikan_prompt, mCurrentOnlineDaikanNum));
        }
    }

    @Override
    public void onVRNoticeArrived(VRNoticeBean vrNoticeBean) {
        // A notice for this conversation with action 2 closes the prompt; other notices are
        // ignored.
        if (vrNoticeBean == null) {
            return;
        }
        if (vrNoticeBean.conv_id != mConvId) {
            return;
        }
        if (vrNoticeBean.action == 2) {
            finish();
        }
    }
}
