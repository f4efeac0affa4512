/*
 * Shows a settings page for one conversation: the peer's profile summary, plus sticky-top,
 * do-not-disturb and block-messages switches. onViewCreated reads the arguments packed by
 * buildIntentExtras and finishes the activity if the conversation is missing. It then shows peer
 * info found locally and calls fetchConvConfigInfo, whose result sets the switches and the block
 * labels, and fills in user info if none was found locally. Each switch click sends the new state
 * as type 1 (on) or 2 (off) and flips the box back on any failure. Every request is added to one
 * composite subscription, which onDestroyView cancels.
 */
package com.cydetec.sdk.chatui.conv.common;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cydetec.common.log.Logg;
import com.cydetec.common.utils.base.StringUtil;
import com.cydetec.sdk.IM;
import com.cydetec.sdk.analytics.gradle.AnalyticsEventsBridge;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.base.ChatUiBaseFragment;
import com.cydetec.sdk.chatui.conv.ConvUiHelper;
import com.cydetec.sdk.chatui.conv.net.api.ReportAndBlockApi;
import com.cydetec.sdk.chatui.init.ChatUiSdk;
import com.cydetec.sdk.chatui.util.ToastUtil;
import com.cydetec.sdk.chatui.util.TrimOnAddCompositeSubscription;
import com.cydetec.sdk.chatui.view.FlowLayout;
import com.cydetec.sdk.chatui.view.ModalLoadingView;
import com.cydetec.sdk.im.bean.ConvBean;
import com.cydetec.sdk.im.callback.CallBackListener;
import com.cydetec.sdk.im.exception.IMException;
import com.cydetec.sdk.im.net.IMNetManager;
import com.cydetec.sdk.im.net.response.BaseResponse;
import com.cydetec.sdk.im.net.response.BaseResponseInfo;
import com.cydetec.sdk.im.net.response.ConvConfigInfo;
import com.cydetec.sdk.im.net.response.ShortUserInfo;
import com.cydetec.sdk.im.util.CollectionUtils;
import com.cydetec.sdk.im.util.IMExecutor;

import java.util.List;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class CommonConvSettingFragment extends ChatUiBaseFragment implements View.OnClickListener {

    /**
     * Bundle keys written by buildIntentExtras and read back in onViewCreated; the conversation is
     * required, the profile URL is optional.
     */
    public static final String EXTRA_CONV_BEAN = "conv_bean";
    public static final String EXTRA_CONV_USERPROFILEURL = "userprofile_url";
    private ConvBean convBean;
    private String mUserProfileUrl;

    private RelativeLayout rl_user_info;
    private ImageView iv_user_avatar;
    private TextView tv_user_name;
    private TextView tv_org_name;
    private CheckBox switch_stick_top;
    private CheckBox switch_disturb;
    private CheckBox switch_shield_msg;
    private FlowLayout mTagsLocContainer;
    private TextView tvBlackListTextHint;

    /**
     * Each holds the latest request for its switch, so a new click can cancel the previous request
     * before sending its own.
     */
    private Subscription mStickTopSubscription;
    private Subscription mDoNotDisturbSubscription;
    private Subscription mBlockSettingSubscription;

    /**
     * Block reason labels from the server config, offered by BlockSettingDialog; stays null until
     * fetchConvConfigInfo succeeds.
     */
    private List<String> mBlockLabels;
    /**
     * Peer info, taken first from ConvUiHelper.getPeerInfo and otherwise from the server config in
     * setupView; read by the statistics calls and jumpToUserProfile, which tolerate null.
     */
    private ShortUserInfo mUserInfo;
    private long mConvId;
    private ModalLoadingView mProgressBar;
    /**
     * Collects every request this page starts, so all of them can be cancelled together when the
     * view is destroyed.
     */
    private final TrimOnAddCompositeSubscription mCompositeSubscription = new TrimOnAddCompositeSubscription();

    /**
     * Packs the arguments that newInstance expects; a null profile URL is allowed and reads back
     * as null.
     */
    public static Bundle buildIntentExtras(ConvBean convBean, String userProfileUrl) {
        Bundle extras = new Bundle();
        extras.putParcelable(EXTRA_CONV_BEAN, convBean);
        extras.putString(EXTRA_CONV_USERPROFILEURL, userProfileUrl);
        return extras;
    }

    public static CommonConvSettingFragment newInstance(Bundle extras) {
        CommonConvSettingFragment fragment = new CommonConvSettingFragment();
        fragment.setArguments(extras);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.chatui_fragment_common_conv_setting, container, false);
    }

    @Override
    public void onDestroyView() {
        // Cancels pending requests before the view is torn down, so late callbacks do not toggle
        // checkboxes or dismiss the loading view of a dead page.
        mCompositeSubscription.unsubscribe();
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(View rootView, Bundle savedInstanceState) {
        super.onViewCreated(rootView, savedInstanceState);
        Bundle extras = getArguments();
        // Without a conversation there is no convId to act on, so the page closes with a toast,
        // and it does the same below when the parcel reads back as null.
        if (extras == null || !extras.containsKey(EXTRA_CONV_BEAN)){
            getActivity().finish();
            ToastUtil.toast(getPluginContext(), R.string.chatui_chat_wrong_argument);
            return;
        }
        convBean = extras.getParcelable(EXTRA_CONV_BEAN);
        if (convBean == null) {
            getActivity().finish();
            ToastUtil.toast(getPluginContext(), R.string.chatui_chat_wrong_argument);
            return;
        }
        // Kept only to be passed on when the user row is tapped.
        mUserProfileUrl = extras.getString(EXTRA_CONV_USERPROFILEURL, null);
        mConvId = convBean.convId;

        ChatUiSdk.getChatStatisticalAnalysisDependency().onConvSettingPageEnterEvent(convBean);
        mUserInfo = ConvUiHelper.getPeerInfo(convBean);
        // initView must run before the fetch, because the fetch shows mProgressBar and its
        // callback writes into the views that initView looks up.
        initView(rootView);
        fetchConvConfigInfo(mConvId);
    }

    private void initView(View rootView) {
        rl_user_info = findView(rootView, R.id.rl_user_info);
        iv_user_avatar = findView(rootView, R.id.iv_user_avatar);
        tv_user_name = findView(rootView, R.id.tv_user_name);
        tv_org_name = findView(rootView, R.id.tv_org_name);
        switch_stick_top = findView(rootView, R.id.switch_stick_top);
        switch_disturb = findView(rootView, R.id.switch_disturb);
        switch_shield_msg = findView(rootView, R.id.switch_shield_msg);
        mTagsLocContainer = findView(rootView, R.id.chatui_tags_loc_container);
        tvBlackListTextHint = findView(rootView, R.id.tv_hint_blacklist_tips);
        mProgressBar = new ModalLoadingView(getActivity());

        rl_user_info.setOnClickListener(this);
        switch_stick_top.setOnClickListener(this);
        switch_disturb.setOnClickListener(this);
        switch_shield_msg.setOnClickListener(this);

        setupUserInfo(mUserInfo);

    }

    private void setupView(ConvConfigInfo convConfigInfo) {

        // Server user info is used only when the local lookup found nothing, so it never replaces
        // local peer info that is already shown.
        if (mUserInfo == null && convConfigInfo.user_info != null) {
            mUserInfo = convConfigInfo.user_info;
            setupUserInfo(mUserInfo);
        }

        mBlockLabels = convConfigInfo.block_reason;
        // setChecked does not fire the OnClickListener, so restoring the server state here sends
        // no new setting requests.
        switch_stick_top.setChecked(convConfigInfo.is_stickytop);
        switch_disturb.setChecked(convConfigInfo.is_nodisturb);
        switch_shield_msg.setChecked(convConfigInfo.is_blocked);
    }

    private void setupUserInfo(ShortUserInfo userInfo) {
        // With no peer info the whole profile row is hidden, which also keeps it from being
        // tapped.
        if (userInfo == null) {
            rl_user_info.setVisibility(View.GONE);
            return;
        }
        rl_user_info.setVisibility(View.VISIBLE);
        ConvUiHelper.loadAvatar(getContext(), userInfo.avatar, iv_user_avatar, R.dimen.chatui_dimen_64dp, R.dimen.chatui_dimen_64dp, false);
        String name = ConvUiHelper.getPeerDisplayName(userInfo);
        tv_user_name.setText(StringUtil.trim(name));
        tv_org_name.setText(getUserInfo(userInfo.org, userInfo.position));
        // Label tags are drawn only when the user has a label object; otherwise the container
        // stays as laid out.
        if (userInfo.label != null) {
            ConvUiHelper.showLabelLoc(getContext(), userInfo.label.common, mTagsLocContainer);
        }
        // 对方类型为 2 且当前用户 ID 以 200 开头时，显示拉黑提示
        if (userInfo.type == 2 && ChatUiSdk.getMyInfo().userId != null && ChatUiSdk.getMyInfo().userId.startsWith("200")) {
            tvBlackListTextHint.setText(R.string.chatui_chat_add_to_blacklist_tips2);
        }
    }

    /**
     * Builds the organisation/position line: org "A" and position "B" give "A·B", an empty org
     * gives just "B", and both empty give "".
     */
    private String getUserInfo(String org, String position) {
        StringBuilder stringBuilder = new StringBuilder();
        if (TextUtils.isEmpty(org)) {
            if (!TextUtils.isEmpty(position)) {
                stringBuilder.append(position);
            }
        } else {
            stringBuilder.append(org);
            if (!TextUtils.isEmpty(position)) {
                stringBuilder.append("·").append(position);
            }
        }
        return stringBuilder.toString();
    }

    @Override
    public void onClick(View v) {
        // When the analytics bridge returns 1 the click is consumed and no setting or navigation
        // happens.
        if(1== AnalyticsEventsBridge.onViewClick(v, this)){
            return;
        }
        int id = v.getId();
        if (id == R.id.rl_user_info) {
            jumpToUserProfile();
        } else if (id == R.id.switch_stick_top) {
            sticktopSetting(v);
        } else if (id == R.id.switch_disturb) {
            disturbSetting(v);
        } else if (id == R.id.switch_shield_msg) {
            shieldMsgSetting(v);
        }
    }

    private void jumpToUserProfile() {
        // Nothing to open without peer info, since the ucid and type come from it.
        if (mUserInfo == null) {
            return;
        }
        ChatUiSdk.getChatStatisticalAnalysisDependency().onConvSettingPageUserInfoClickEvent(convBean, mUserInfo.ucid);
        ChatUiSdk.getChatJumpActivityDependency().jumpToUserProfileActivity(getActivity(), mUserInfo.ucid, mUserInfo.type, mUserProfileUrl);
    }

    private void sticktopSetting(View view) {
        // A CheckBox has already flipped its checked state when onClick runs, so isChecked is the
        // state the user asked for: checked gives type 1, unchecked gives 2.
        final CheckBox checkBox = (CheckBox) view;

        final int type = checkBox.isChecked() ? 1 : 2;
        // Disabled until a callback arrives, so the user cannot send another request while one is
        // still in flight.
        checkBox.setEnabled(false);

        // Cancels any earlier sticky-top request so its late callback cannot toggle the box after
        // this one.
        if (mStickTopSubscription != null) {
            mStickTopSubscription.unsubscribe();
        }
        mStickTopSubscription = IM.getInstance().setConvStickyTop(mConvId, type, new CallBackListener<BaseResponseInfo>() {
            @Override
            public void onResponse(BaseResponseInfo response) {
                checkBox.setEnabled(true);
                // A null response and a non-zero errno both count as failure: the box flips back
                // to its previous state and a toast shows, using the server's message when there
                // is one.
                if (response == null) {
                    checkBox.toggle();
                    ToastUtil.toast(getPluginContext(),
                            R.string.chatui_chat_detail_set_stick_top_failed);
                    return;
                }
                if (response.errno != 0) {
                    checkBox.toggle();
                    ToastUtil.toast(getPluginContext(), response.error);
                    return;
                }
                //统计置顶开关
                ChatUiSdk.getChatStatisticalAnalysisDependency().onConvSettingPageToppingSwitchEvent(convBean, mUserInfo == null ? null : mUserInfo.ucid,
                        type);
            }

            @Override
            public void onError(IMException e) {
                // A transport error also restores the previous checked state and re-enables the
                // box.
                checkBox.toggle();
                checkBox.setEnabled(true);
                ToastUtil.toast(getPluginContext(),
                        R.string.chatui_chat_detail_set_stick_top_failed);
            }
        });
        mCompositeSubscription.add(mStickTopSubscription);
    }

    private void disturbSetting(View view) {
        final CheckBox checkBox = (CheckBox) view;

        // Same flow as sticktopSetting, using the do-not-disturb endpoint, messages and statistics
        // event.
        final int type = checkBox.isChecked() ? 1 : 2;
        checkBox.setEnabled(false);

        if (mDoNotDisturbSubscription != null) {
            mDoNotDisturbSubscription.unsubscribe();
        }
        mDoNotDisturbSubscription = IM.getInstance().setDisturb(mConvId, type, new CallBackListener<BaseResponseInfo>() {
            @Override
            public void onResponse(BaseResponseInfo response) {
                checkBox.setEnabled(true);
                if (response == null) {
                    checkBox.toggle();
                    ToastUtil.toast(getPluginContext(),
                            R.string.chatui_chat_detail_set_do_not_disturb_failed);
                    return;
                }
                if (response.errno != 0) {
                    checkBox.toggle();
                    ToastUtil.toast(getPluginContext(), response.error);
                    return;
                }
                //统计免打扰开关
                ChatUiSdk.getChatStatisticalAnalysisDependency().onConvSettingPageDisturbSwitchEvent(convBean, mUserInfo == null ? null : mUserInfo.ucid,type);
            }

            @Override
            public void onError(IMException e) {
                checkBox.toggle();
                checkBox.setEnabled(true);
                ToastUtil.toast(getPluginContext(),
                        R.string.chatui_chat_detail_set_do_not_disturb_failed);
            }
        });
        mCompositeSubscription.add(mDoNotDisturbSubscription);
    }

    private void shieldMsgSetting(View view) {
        final CheckBox checkBox = (CheckBox) view;
        final int type = checkBox.isChecked() ? 1 : 2;

        // Blocking first asks for reasons in a dialog and sends only on confirm; unblocking sends
        // at once with no reasons.
        if (type == 1) {
            BlockSettingDialog dialog = new BlockSettingDialog(getPluginContext(), mBlockLabels,
                    new BlockSettingDialog.BlockConfirmListener() {
                        @Override
                        public void confirmBlock(List<String> labels, String otherReason) {
                            String blockReason = null;
                            // Selected labels are joined with commas, for example ["a","b"] gives
                            // "a,b"; an empty selection leaves the reason null.
                            if (!CollectionUtils.isEmpty(labels)) {
                                String dr = ",";
                                blockReason = TextUtils.join(dr, labels);
                            }
                            ChatUiSdk.getChatStatisticalAnalysisDependency().onConvSettingPageShieldConfirmEvent(convBean, mUserInfo == null ? null : mUserInfo.ucid, blockReason, otherReason);
                            shieldMsgSetting(checkBox, type, labels, otherReason);
                        }
                    }
            );
            // Cancelling the dialog sends nothing, so the box is flipped back to unchecked by
            // hand.
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    checkBox.toggle();
                }
            });
            dialog.show();
        } else {
            shieldMsgSetting(checkBox, type, null, null);
        }
    }

    /**
     * Sends the block setting itself; labels and otherReason are null when unblocking.
     */
    private void shieldMsgSetting(final CheckBox checkBox,
                                  final int type,
                                  List<String> labels,
                                  String otherReason) {
        // Cancels any earlier block request so only the latest result updates the box.
        if (mBlockSettingSubscription != null) {
            mBlockSettingSubscription.unsubscribe();
        }
        String blockReason = null;
        if (!CollectionUtils.isEmpty(labels)) {
            String dr = ",";
            blockReason = TextUtils.join(dr, labels);
        }
        // The request runs on the IM scheduler and its result is observed on the main thread,
        // because both callbacks change the checkbox and show toasts; an empty otherReason is sent
        // as null.
        mBlockSettingSubscription = IMNetManager.getInstance().createApi(ReportAndBlockApi.class)
                .blockSetting(mConvId, type,
                        TextUtils.isEmpty(otherReason) ? null : otherReason, blockReason)
                .subscribeOn(IMExecutor.getIMScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<BaseResponseInfo>() {
                    @Override
                    public void call(BaseResponseInfo response) {
                        checkBox.setEnabled(true);
                        // Null response or non-zero errno flips the box back and shows a toast, as
                        // in the other switches.
                        if (response == null) {
                            checkBox.toggle();
                            ToastUtil.toast(getPluginContext(), R.string.chatui_chat_shield_set_failed);
                            return;
                        }
                        if (response.errno != 0) {
                            checkBox.toggle();
                            ToastUtil.toast(getPluginContext(), response.error);
                            return;
                        }
                        // A success toast shows only after blocking; a successful unblock is
                        // silent apart from the statistics event.
                        if (type == 1) {
                            ToastUtil.toast(getPluginContext(), R.string.chatui_chat_shield_success);
                        }
                        //统计屏蔽消息开关
                        ChatUiSdk.getChatStatisticalAnalysisDependency().onConvSettingPageShieldSwitchEvent(convBean, mUserInfo == null ? null : mUserInfo.ucid,type);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // Errors restore the previous state without a toast.
                        checkBox.toggle();
                        checkBox.setEnabled(true);
                    }
                });
        mCompositeSubscription.add(mBlockSettingSubscription);
    }

    private void fetchConvConfigInfo(long convId) {
        // The loading view is dismissed in both callbacks, so it stays up only while the fetch is
        // running.
        mProgressBar.show();
        mCompositeSubscription.add(IM.getInstance().fetchConvConfigInfo(convId,
                new CallBackListener<BaseResponse<ConvConfigInfo>>() {
                    @Override
                    public void onResponse(BaseResponse<ConvConfigInfo> response) {
                        mProgressBar.dismiss();
                        // A null response, a non-zero errno and missing data all end with a toast
                        // and leave the switches in their layout defaults.
                        if (response == null) {
                            ToastUtil.toast(getPluginContext(), R.string.chatui_chat_detail_get_info_failed);
                            return;
                        }
                        if (response.errno != 0) {
                            ToastUtil.toast(getPluginContext(), response.error);
                            return;
                        }
                        ConvConfigInfo convConfigInfo = response.data;
                        if (convConfigInfo == null) {
                            ToastUtil.toast(getPluginContext(), R.string.chatui_chat_detail_get_info_failed);
                            return;
                        }
                        setupView(convConfigInfo);
                    }

                    @Override
                    public void onError(IMException error) {
                        mProgressBar.dismiss();
                        // Logs the convId and error message before showing the generic failure
                        // toast.
                        Logg.e(TAG, "fetchConvConfigInfo.onError, convId: %d,error: %s", convId, error.getMessage());
                        ToastUtil.toast(getPluginContext(), R.string.chatui_chat_detail_get_info_failed);
                    }
                }));
    }

}
