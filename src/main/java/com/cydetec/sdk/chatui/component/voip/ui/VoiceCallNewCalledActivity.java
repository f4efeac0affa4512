/*
 * Runs the receiving side of a voice call. startReceiverVoiceCallActivity packs the avatar URL,
 * name and two mode flags into a Bundle and opens the screen through the SDK's jump dependency.
 * initView picks one of three setups from misFake and mIsNoMicPermissionMode: fake (reject and
 * accept shown, no ringing), no-mic (only reject, exit after two seconds) or a normal ringing,
 * vibrating call. Reject and accept reach the presenter through the two icon holders;
 * configWaitingView and switchToConnectedView stop the ring, and the connected view swaps the
 * holders for the in-call controls and starts the timer.
 */
package com.cydetec.sdk.chatui.component.voip.ui;

import android.content.Context;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bk.dynamic.DynamicManager;
import com.bk.dynamic.DynamicView;
import com.bk.dynamic.core.AbsDynamicImageLoader;
import com.bk.dynamic.core.ILocalImageGet;
import com.cydetec.common.log.Logg;
import com.cydetec.common.utils.device.DeviceUtil;
import com.cydetec.sdk.analytics.gradle.AnalyticsEventsBridge;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.component.voip.bean.UiResponseBean;
import com.cydetec.sdk.chatui.init.ChatUiSdk;
import com.cydetec.sdk.chatui.init.dv.IMAbsDynamicImageLoader;
import com.cydetec.sdk.chatui.init.dv.IMDVMsgExternalDataBean;
import com.cydetec.sdk.chatui.init.dv.IMDynamicViewEventInfo;
import com.cydetec.sdk.chatui.init.dv.IMLocalImageGet;
import com.cydetec.sdk.chatui.util.JsonUtil;
import com.cydetec.sdk.chatui.util.CydetecImageLoader;
import com.cydetec.sdk.chatui.util.ToastUtil;
import com.cydetec.sdk.chatui.util.UiConstant;
import com.cydetec.sdk.chatui.view.ChatImageView;

import org.json.JSONObject;

//接收者
public class VoiceCallNewCalledActivity extends BaseCallActivity<VoiceCallNewCalledActivity,
        VoiceCallNewCalledPresenter> implements View.OnClickListener {


    /**
     * Bound in initView; mic, hands-free and hang-up stay GONE while ringing and only appear in
     * switchToConnectedView.
     */
    private ImageView mSmallestImg;
    private ImageView mHandsFreeImg;
    private ImageView mConcelImg;
    private ImageView mMicImg;
    private TextView mNmaeTv;
    private TextView mNumberTv;
    private TextView mHintTv;
    private ChatImageView mHeadImg;
    private LinearLayout mDVLocation2;

    /**
     * Created in code and added in initView as the only child of mDVLocation2, so it gets
     * LinearLayout.LayoutParams, which updateUiLocation2 casts to.
     */
    private DynamicView mDynamicView;


    /**
     * Wrappers for the left and right answer slots; initView always puts reject on the left and,
     * where shown, accept on the right, and both are hidden once the call connects.
     */
    private VoiceCallIconHandler.IconViewHolder mLeftIconViewHolder;
    private VoiceCallIconHandler.IconViewHolder mRightIconViewHolder;

    private final static String TAG = "VoiceCallNewCalledActivity";

    /**
     * Created once in initView so onResume and onPause add and remove the same instances on the
     * shared DynamicManager.
     */
    AbsDynamicImageLoader loader;
    ILocalImageGet localImageGet;

    /**
     * Each value goes under a fixed string key; the exclude-from-recents flag is set to true on
     * every call, whatever the caller passes, and the screen is opened through the app-context
     * jump of ChatUiSdk's dependency.
     */
    public static void startReceiverVoiceCallActivity(Context context,
                                                      String headUrl,
                                                      String name,
                                                      boolean isNoMicPermissionMode, boolean isfake) {
        Bundle bundle = new Bundle();
        bundle.putString("voice_call_head_url", headUrl);
        bundle.putString("voice_call_name", name);
        bundle.putBoolean("isNoMicPermissionMode", isNoMicPermissionMode);
        bundle.putBoolean("isfake", isfake);
        bundle.putBoolean("flag_activity_exclude_from_recents", true);
        ChatUiSdk.getChatJumpActivityDependency().jumpToActivityByAppContext(context, VoiceCallNewCalledActivity.class, bundle);
    }


    @Override
    protected int getContentLayout() {
        return R.layout.chatui_activity_new_called_voice_call;
    }

    @Override
    protected void initView() {
        Logg.i(TAG, "config Call starting View");
        mCallType = "s2e";
        loader = new IMAbsDynamicImageLoader(this);
        localImageGet = new IMLocalImageGet(this);
        mDynamicView = new DynamicView(this);
        mDynamicView.registerEventInfoHandler(new IMDynamicViewEventInfo());
        mSmallestImg = (ImageView) findViewById(R.id.iv_smallest);
        mHeadImg = (ChatImageView) findViewById(R.id.iv_avatar);
        mNmaeTv = (TextView) findViewById(R.id.tv_name);
        mNumberTv = (TextView) findViewById(R.id.tv_number);
        mHintTv = (TextView) findViewById(R.id.tv_hint);
        mMicImg = (ImageView) findViewById(R.id.iv_mic_icon);
        mConcelImg = (ImageView) findViewById(R.id.iv_concel_icon);
        mHandsFreeImg = (ImageView) findViewById(R.id.iv_hands_free_icon);
        mLeftIconViewHolder = new VoiceCallIconHandler.IconViewHolder(findView(R.id.ll_left_icon));
        mRightIconViewHolder = new VoiceCallIconHandler.IconViewHolder(findView(R.id.ll_right_icon));

        setHeadImgAndName();
        // Hidden with GONE, so the in-call controls take no space while the answer and reject
        // slots are shown.
        hideIcon(true);
        setPhoneNum(false);
        setIconClickLIstener();
        // Mic and hands-free are also dimmed to 20% opacity here, though they stay hidden until
        // connection.
        setIconClickable(false);
        mDVLocation2 = (LinearLayout) findViewById(R.id.ll_dc_location2);
        mDVLocation2.removeAllViews();
        mDVLocation2.addView(mDynamicView);

        // A fake call shows both slots but starts no vibration, ring or audio, and hides the
        // minimize control.
        if (misFake) {
            showSmallest(false);
            setRejectIcon(mLeftIconViewHolder);
            setAcceptIcon(mRightIconViewHolder);
            setIconClickable(false);
        } else if (mIsNoMicPermissionMode) {
            showSmallest(false);
            setRejectIcon(mLeftIconViewHolder);
            // 2秒之后自动关闭
            mtimeHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mPresenter.exitCall();
                }
            }, 2000);
        } else {
            // Within this class mVibrator is assigned only here, so the other modes rely on the
            // null checks in configWaitingView and switchToConnectedView; a repeat index of 0
            // makes the patter loop from its start until cancel() is called.
            mVibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
            mVibrator.vibrate(patter, 0);
            setRejectIcon(mLeftIconViewHolder);
            setAcceptIcon(mRightIconViewHolder);
            showSmallest(true);
            // The ring is stopped in configWaitingView or switchToConnectedView, while
            // setAudioPlaying stays true until switchToFinishedView.
            mCallAudioController.setAudioPlaying(true);
            mPresenter.playRing();
        }

    }

    /**
     * Each call replaces the slot's listener; inside onClick, this is the anonymous listener
     * rather than the activity, and that is what the analytics bridge receives.
     */
    private void setAcceptIcon(VoiceCallIconHandler.IconViewHolder holder) {
        holder.mRootView.setVisibility(View.VISIBLE);
        holder.mIconImg.setImageResource(R.drawable.chatui_ic_answer);
        holder.mIconTv.setText(R.string.chatui_voice_call_answer);
        holder.mRootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (1 == AnalyticsEventsBridge.onViewClick(v, this)) {
                    return;
                }
                mPresenter.onAcceptIconClick();
            }
        });
    }

    /**
     * Same shape as setAcceptIcon; a return of 1 from the analytics bridge swallows the click
     * before onRejectIconClick.
     */
    private void setRejectIcon(VoiceCallIconHandler.IconViewHolder holder) {
        holder.mRootView.setVisibility(View.VISIBLE);
        holder.mIconImg.setImageResource(R.drawable.chatui_ic_hang_up);
        holder.mIconTv.setText(R.string.chatui_voice_call_reject);
        holder.mRootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (1 == AnalyticsEventsBridge.onViewClick(v, this)) {
                    return;
                }
                mPresenter.onRejectIconClick();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registered only while in the foreground; onPause removes the same instances.
        DynamicManager.getInstance().addNetImageLoader(loader);
        DynamicManager.getInstance().addLocalImageLoader(localImageGet);
    }

    @Override
    protected void onPause() {
        super.onPause();
        DynamicManager.getInstance().removeNetImageLoader(loader);
        DynamicManager.getInstance().removeLocalImageLoader(localImageGet);
    }

    @Override
    protected void setHeadImgAndName() {
        mHeadImg.setVisibility(View.VISIBLE);
        // The same placeholder drawable is used for loading and for failure.
        CydetecImageLoader.loadCenterCrop(this, mHeadUrl, UiConstant.getImageDownloadFailPlaceholder(),
                UiConstant.getImageDownloadFailPlaceholder(), mHeadImg);
        if (!TextUtils.isEmpty(mNameStr)) {
            mNmaeTv.setVisibility(View.VISIBLE);
            mNmaeTv.setText(mNameStr);
        } else {
            // INVISIBLE keeps the name's layout space when the name is empty.
            mNmaeTv.setVisibility(View.INVISIBLE);
        }
    }


    @Override
    protected void setIconClickable(boolean isClick) {
        mMicImg.setClickable(isClick);
        // 20% opacity marks disabled controls; the hang-up control only changes clickability.
        mMicImg.setAlpha(isClick ? 1.0f : 0.2f);
        mHandsFreeImg.setClickable(isClick);
        mHandsFreeImg.setAlpha(isClick ? 1.0f : 0.2f);
        mConcelImg.setClickable(isClick);
    }

    private void hideIcon(boolean isHidden) {
        // GONE drops the controls from layout entirely; switchToConnectedView calls this with
        // false to reveal them.
        mMicImg.setVisibility(isHidden ? View.GONE : View.VISIBLE);
        mHandsFreeImg.setVisibility(isHidden ? View.GONE : View.VISIBLE);
        mConcelImg.setVisibility(isHidden ? View.GONE : View.VISIBLE);
    }

    private void showHintOrTime(String str) {
        // An empty string hides the hint line but keeps its space.
        if (!TextUtils.isEmpty(str)) {
            mHintTv.setVisibility(View.VISIBLE);
            mHintTv.setText(str);
        } else {
            mHintTv.setVisibility(View.INVISIBLE);
        }
    }

    private void setIconClickLIstener() {
        mSmallestImg.setOnClickListener(this);
        mConcelImg.setOnClickListener(this);
        mMicImg.setOnClickListener(this);
        mHandsFreeImg.setOnClickListener(this);
    }

    @Override
    public void updateTime(String time) {
        // After the base class handles the tick, the time text replaces the connecting hint.
        super.updateTime(time);
        showHintOrTime(time);
    }

    @Override
    protected void showSuggest(String msg) {
        // Null or empty messages show no toast.
        if (TextUtils.isEmpty(msg)) {
            return;
        }
        ToastUtil.toast(this, msg);
    }

    @Override
    protected VoiceCallNewCalledPresenter createPresenter() {
        return new VoiceCallNewCalledPresenter();
    }

    @Override
    public void configWaitingView() {
        Logg.i(TAG, "config Call Connecting View");
        // Stops the ring and vibration, then shows the connecting hint until updateTime replaces
        // it.
        mPresenter.stopRing();
        if (mVibrator != null) {
            mVibrator.cancel();
        }
        showHintOrTime(getString(R.string.chatui_voice_call_connecting));
    }

    @Override
    public void switchToConnectedView() {
        Logg.i(TAG, "config Call Established View");
        // stopRing and the vibration cancel are repeated in case connection arrives without
        // passing through the connecting state.
        mPresenter.stopRing();
        if (mVibrator != null) {
            mVibrator.cancel();
        }
        hideIcon(false);
        setIconClickable(true);
        // The answer and reject slots are removed once connected; hanging up now goes through the
        // in-call cancel control.
        mLeftIconViewHolder.mRootView.setVisibility(View.GONE);
        mRightIconViewHolder.mRootView.setVisibility(View.GONE);
        // The first timer tick is posted 1000 ms later, not at once.
        mtimeHandler.postDelayed(mTimerRunnable, 1000);
    }

    @Override
    public void switchToFinishedView() {
        Logg.i(TAG, "config Call HangUp View");
        // Audio and timer stop first; then every control, hang-up included, becomes unclickable
        // and hang-up shows the ended icon, so no more clicks reach the presenter.
        mCallAudioController.setAudioPlaying(false);
        mTimerRunnable.exitTime();
        setIconClickable(false);
        mConcelImg.setClickable(false);
        mConcelImg.setImageResource(R.drawable.chatui_voice_call_new_ended_icon);
        mHintTv.setVisibility(View.INVISIBLE);
        // Shows mNotice if set, otherwise the generic call-over text.
        if (TextUtils.isEmpty(mNotice)) {
            showSuggest(getString(R.string.chatui_voice_call_over));
        } else {
            showSuggest(mNotice);
        }
    }

    @Override
    public void updateOpenHandsFreeIcon(boolean isHandsFreeOff) {
        // The flag means hands-free off: false draws the on icon, true the off icon.
        if (!isHandsFreeOff) {
            mHandsFreeImg.setImageResource(R.drawable.chatui_voice_call_new_hands_free_on);
        } else {
            mHandsFreeImg.setImageResource(R.drawable.chatui_voice_call_new_hands_free_off);
        }
    }

    @Override
    public void updateMicIcon(boolean isMicMute) {
        // Same inverted reading: false means the mic is live and draws the on icon.
        if (!isMicMute) {
            mMicImg.setImageResource(R.drawable.chatui_voice_call_new_mic_on);
        } else {
            mMicImg.setImageResource(R.drawable.chatui_voice_call_new_mic_off);
        }
    }

    @Override
    protected void setPhoneNum(boolean isOpenPhone) {
        // The isOpenPhone argument is not read; visibility depends only on mPhoneNum.
        if (!TextUtils.isEmpty(mPhoneNum)) {
            mNumberTv.setVisibility(View.VISIBLE);
            mNumberTv.setText(mPhoneNum);
        } else {
            mNumberTv.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected void updateUiLocation1(UiResponseBean.UiItem item) {
        // A null parse result returns with no toast; only text1 is shown.
        UiResponseBean.ImVoipOne imVoipOne = JsonUtil.fromJson(item.uiModel, UiResponseBean.ImVoipOne.class);
        if (imVoipOne == null) {
            return;
        }
        ToastUtil.showVoipMiddleToast(this, imVoipOne.text1);
    }

    @Override
    protected void updateUiLocation2(UiResponseBean.UiItem item) {
        Logg.i(TAG, "updateUiLocation2:" + JsonUtil.toJson(item));
        // The parsed object only gates the update; a null result returns before the container is
        // touched.
        UiResponseBean.ImVoipTwo imVoipOne = JsonUtil.fromJson(item.uiModel, UiResponseBean.ImVoipTwo.class);
        if (imVoipOne == null) {
            return;
        }
        // An empty template id hides the container instead of rendering.
        if (TextUtils.isEmpty(item.templeteId)) {
            mDVLocation2.setVisibility(View.GONE);
        } else {
            mDVLocation2.setVisibility(View.VISIBLE);
            mDynamicView.setTemplateName(item.templeteId);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mDynamicView.getLayoutParams();
            // The bottom margin is marginBottom percent of screen height, truncated: on a 1600 px
            // screen, marginBottom 15 gives 1600 × 15 / 100 = 240 px.
            layoutParams.bottomMargin = (int) (DeviceUtil.getScreenHeight(this) * item.marginBottom / 100.0F);
            Logg.i(TAG,"margin bottom = " + item.marginBottom + ";bottomMargin:" + layoutParams.bottomMargin);
            mDynamicView.setLayoutParams(layoutParams);
            try {
                // Parse or render errors are only logged, and the container stays visible.
                mDynamicView.render(new JSONObject(JsonUtil.toJson(item.uiModel)));
                mDynamicView.setBusinessData(new IMDVMsgExternalDataBean(null, null, false, null));
            } catch (Exception e) {
                Logg.e(TAG, "render exception:", e);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // A return of 1 from the analytics bridge consumes the click, so the presenter is not
        // called.
        if (1 == AnalyticsEventsBridge.onViewClick(v, this)) {
            return;
        }
        int id = v.getId();
        if (id == R.id.iv_mic_icon) {
            mPresenter.onMicIconClick();
        } else if (id == R.id.iv_hands_free_icon) {
            mPresenter.onHandsFreeIconClick();
        } else if (id == R.id.iv_concel_icon) {
            // Unlike the caller screen, this control checks no call state and always hangs up.
            mPresenter.onHangUpIconClick();
        } else if (id == R.id.iv_smallest) {
            mPresenter.checkPermissionAndSmall();
        }
    }
}
