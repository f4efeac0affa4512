/*
 * Runs the caller's screen of a voice call: it binds the avatar, name, number, hint line and four
 * controls, and turns presenter and base-class callbacks into view changes. After initView the
 * screen waits with mic and hands-free dimmed and only the cancel control live.
 * switchToConnectedView enables them and starts the timer, whose ticks reach the hint line through
 * updateTime, and switchToFinishedView stops audio and timer and locks the controls. Clicks go
 * through onClick to the presenter, and the cancel control cancels or hangs up depending on
 * mCallViewState. Server UI items arrive through updateUiLocation1 as a middle toast and through
 * updateUiLocation2 as a template rendered in a dynamic view.
 */
package com.cydetec.sdk.chatui.component.voip.ui;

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

public class VoiceCallNewActivity extends BaseCallActivity<VoiceCallNewActivity, VoiceCallNewPresenter> implements
        View.OnClickListener {
    /**
     * Bound with findViewById in initView; every method here uses them without a null check, so
     * they rely on initView having bound them.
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
     * Built in code rather than inflated, and placed in initView as the only child of
     * mDVLocation2, where updateUiLocation2 renders templates into it.
     */
    private DynamicView mDynamicView;


    private final static String TAG = "VoiceCallNewActivity";
    /**
     * Image sources for dynamic views, created once in initView so that onResume and onPause add
     * and remove the very same instances on the shared DynamicManager.
     */
    AbsDynamicImageLoader loader;
    ILocalImageGet localImageGet;


    @Override
    protected int getContentLayout() {
        return R.layout.chatui_activity_new_voice_call;
    }

    @Override
    protected void initView() {
        Logg.i(TAG, "config Call starting View");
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
        setHeadImgAndName();
        // This class's setPhoneNum does not read its argument; the number is shown only when
        // mPhoneNum is non-empty.
        setPhoneNum(false);
        // The waiting hint stays until the first updateTime call writes the elapsed time over it.
        showHintOrTime(getString(R.string.chatui_voice_call_new_waiting_hint));
        setIconClickLIstener();
        mCallAudioController.setAudioPlaying(true);
        // setIconClickable(false) also makes the cancel control unclickable, so the next line
        // turns it back on; without that the caller could not cancel while waiting.
        setIconClickable(false);
        mConcelImg.setClickable(true);
        mDVLocation2 = (LinearLayout) findViewById(R.id.ll_dc_location2);
        // Clears whatever the layout put in the container so the dynamic view is its only child;
        // being added through LinearLayout.addView, it gets LinearLayout.LayoutParams, which
        // updateUiLocation2 casts to.
        mDVLocation2.removeAllViews();
        mDVLocation2.addView(mDynamicView);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registered only while the screen is in the foreground and removed again in onPause, so
        // the shared manager holds these loaders just between the two calls.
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
        // The same placeholder drawable is passed for both the loading and the failure
        // placeholder.
        CydetecImageLoader.loadCenterCrop(this, mHeadUrl, UiConstant.getImageDownloadFailPlaceholder(),
                UiConstant.getImageDownloadFailPlaceholder(), mHeadImg);
        if (!TextUtils.isEmpty(mNameStr)) {
            mNmaeTv.setVisibility(View.VISIBLE);
            mNmaeTv.setText(mNameStr);
        } else {
            // INVISIBLE rather than GONE keeps the space the name takes in the layout when the
            // name is empty.
            mNmaeTv.setVisibility(View.INVISIBLE);
        }
    }


    @Override
    protected void setIconClickable(boolean isClick) {
        mMicImg.setClickable(isClick);
        // Disabled controls are drawn at 20% opacity; the cancel control only changes clickability
        // and keeps its look.
        mMicImg.setAlpha(isClick ? 1.0f : 0.2f);
        mHandsFreeImg.setClickable(isClick);
        mHandsFreeImg.setAlpha(isClick ? 1.0f : 0.2f);
        mConcelImg.setClickable(isClick);
    }

    private void showHintOrTime(String str) {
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
        // The base class handles the time first; then the same text replaces the hint line, so
        // once connected the hint shows the call time.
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
    protected VoiceCallNewPresenter createPresenter() {
        return new VoiceCallNewPresenter();
    }

    @Override
    public void configWaitingView() {
        Logg.i(TAG, "config Call Connecting View");
    }

    @Override
    public void switchToConnectedView() {
        Logg.i(TAG, "config Call Established View");
        setIconClickable(true);
        // The first timer tick is posted 1000 ms after connecting, not at once.
        mtimeHandler.postDelayed(mTimerRunnable, 1000);
    }

    @Override
    public void switchToFinishedView() {
        Logg.i(TAG, "config Call HangUp View");
        // Audio and timer stop before the controls are locked; the cancel control is then made
        // unclickable and given the ended icon, so no further cancel or hang-up click reaches the
        // presenter.
        mCallAudioController.setAudioPlaying(false);
        mTimerRunnable.exitTime();
        setIconClickable(false);
        mConcelImg.setClickable(false);
        mConcelImg.setImageResource(R.drawable.chatui_voice_call_new_ended_icon);
        mHintTv.setVisibility(View.INVISIBLE);
        // Falls back to the generic call-over text when no notice is set; otherwise mNotice is
        // shown as is.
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
        if (!isMicMute) {
            mMicImg.setImageResource(R.drawable.chatui_voice_call_new_mic_on);
        } else {
            mMicImg.setImageResource(R.drawable.chatui_voice_call_new_mic_off);
        }
    }

    @Override
    protected void setPhoneNum(boolean isOpenPhone) {
        if (!TextUtils.isEmpty(mPhoneNum)) {
            mNumberTv.setVisibility(View.VISIBLE);
            mNumberTv.setText(mPhoneNum);
        } else {
            mNumberTv.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected void updateUiLocation1(UiResponseBean.UiItem item) {
        // uiModel is converted to ImVoipOne; a null result returns without a toast, and only text1
        // is shown.
        UiResponseBean.ImVoipOne imVoipOne = JsonUtil.fromJson(item.uiModel, UiResponseBean.ImVoipOne.class);
        if (imVoipOne == null) {
            return;
        }
        ToastUtil.showVoipMiddleToast(this, imVoipOne.text1);
    }

    @Override
    protected void updateUiLocation2(UiResponseBean.UiItem item) {
        Logg.i(TAG, "updateUiLocation2:" + JsonUtil.toJson(item));
        // The parsed object serves only as a gate: a null result returns before the container is
        // touched.
        UiResponseBean.ImVoipTwo imVoipOne = JsonUtil.fromJson(item.uiModel, UiResponseBean.ImVoipTwo.class);
        if (imVoipOne == null) {
            return;
        }
        // An empty template id hides the whole container instead of rendering.
        if (TextUtils.isEmpty(item.templeteId)) {
            mDVLocation2.setVisibility(View.GONE);
        } else {
            mDVLocation2.setVisibility(View.VISIBLE);
            mDynamicView.setTemplateName(item.templeteId);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mDynamicView.getLayoutParams();
            // marginBottom is a percentage of screen height, truncated to whole pixels: a 2000 px
            // screen with marginBottom 10 gives 2000 × 10 / 100 = 200 px.
            layoutParams.bottomMargin = (int) (DeviceUtil.getScreenHeight(this) * item.marginBottom / 100.0F);
            Logg.i(TAG, "margin bottom = " + item.marginBottom + ";bottomMargin:" + layoutParams.bottomMargin);
            mDynamicView.setLayoutParams(layoutParams);
            try {
                // uiModel is serialised back to JSON text to build the JSONObject; a parse or
                // render failure is only logged and the container stays visible.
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
            // still waiting for the callee: cancel the call instead of hanging up
            if (mCallViewState == WAITING_CALL_VIEW_STATE) {
                mPresenter.onConcelIconClick();
            } else {
                mPresenter.onHangUpIconClick();
            }
        } else if (id == R.id.iv_smallest) {
            mPresenter.checkPermissionAndSmall();
        }
    }
}
