/*
 * Shows the detail page of a conversation with one peer: the peer's avatar, name, extra line and
 * labels, switches for stick-to-top, do-not-disturb and blocking, an optional create-group entry
 * and a menu supplied by the server. On view creation it reads the conversation id from the
 * arguments and fetches the conversation. When that arrives it fills the UI and fetches the
 * conversation config, which is fetched again on every resume once the conversation is loaded. A
 * switch click works on the state the CheckBox has already taken, sends the matching request and
 * flips the box back if the request fails. Every network subscription goes into one composite that
 * is unsubscribed in onDestroyView, and event-bus registration spans onViewCreated to
 * onDestroyView.
 */
package com.cydetec.sdk.chatui.conv.common;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydetec.common.log.Logg;
import com.cydetec.sdk.IM;
import com.cydetec.sdk.analytics.gradle.AnalyticsEventsBridge;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.base.ChatUiBaseFragment;
import com.cydetec.sdk.chatui.component.contacts.search.SingleSearchActivity;
import com.cydetec.sdk.chatui.conv.ConvUiHelper;
import com.cydetec.sdk.chatui.conv.bean.MyInfoBean;
import com.cydetec.sdk.chatui.conv.chat.LifecycleCallbackListener;
import com.cydetec.sdk.chatui.conv.chat.chatfunc.ChatFunctionItem;
import com.cydetec.sdk.chatui.conv.chat.event.SearchChatMsgEvent;
import com.cydetec.sdk.chatui.conv.group.create.CreateGroupConvActivity;
import com.cydetec.sdk.chatui.conv.group.create.CreateGroupConvFragment;
import com.cydetec.sdk.chatui.conv.net.api.ReportAndBlockApi;
import com.cydetec.sdk.chatui.init.ChatUiSdk;
import com.cydetec.sdk.chatui.util.JsonUtil;
import com.cydetec.sdk.chatui.util.SchemeUtil;
import com.cydetec.sdk.chatui.util.ToastUtil;
import com.cydetec.sdk.chatui.util.TrimOnAddCompositeSubscription;
import com.cydetec.sdk.chatui.view.FlowLayout;
import com.cydetec.sdk.chatui.view.ModalLoadingView;
import com.cydetec.sdk.chatui.view.MyAlertDialog;
import com.cydetec.sdk.im.bean.ConvBean;
import com.cydetec.sdk.im.callback.CallBackListener;
import com.cydetec.sdk.im.event.IMEventBus;
import com.cydetec.sdk.im.exception.IMException;
import com.cydetec.sdk.im.net.IMNetManager;
import com.cydetec.sdk.im.net.response.BaseResponse;
import com.cydetec.sdk.im.net.response.BaseResponseInfo;
import com.cydetec.sdk.im.net.response.ConvConfigInfo;
import com.cydetec.sdk.im.net.response.ConvConfigMenuItem;
import com.cydetec.sdk.im.net.response.ShortUserInfo;
import com.cydetec.sdk.im.util.IMExecutor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * Acts as its own click listener for the member row, the create-group row and the three switches.
 * It also supplies the host activity as the plugin context.
 */
public class CommonConvDetailFragment extends ChatUiBaseFragment implements LifecycleCallbackListener.IGetActivityCallback, View.OnClickListener {
    /**
     * Argument keys read by processArguments. newInstance(ConvBean, String) fills both.
     */
    public static final String EXTRA_CONV_ID = "com.cydetec.sdk.chatui.conv.common.convId";
    public static final String EXTRA_CONV_BASE_PROFILE_URL = "com.cydetec.sdk.chatui.conv.common.baseprofileurl";
    /**
     * Every request made here is added to this composite, so unsubscribing it in onDestroyView
     * cancels callbacks that would otherwise touch views that are gone.
     */
    private final TrimOnAddCompositeSubscription mCompositeSubscription = new TrimOnAddCompositeSubscription();
    /**
     * A value of 0 means the argument was missing, and processArguments then closes the host
     * activity.
     */
    private long mConvId;
    private String mBaseProflileUrl;
    private View mCommonMember;
    /**
     * Peer shown in the header. It stays null until updateUserInfo finds a peer, so click handlers
     * check it before use.
     */
    private ShortUserInfo mCommonMemberInfo;
    private View mCreateGroupConv;
    /**
     * The last stick-top and do-not-disturb requests are kept so a new click can cancel the
     * earlier request before sending its own.
     */
    private Subscription mStickTopSubscription;
    private Subscription mDoNotDisturbSubscription;
    private ConvBean mConvBean;
    /**
     * Scheme URL from the conversation config. The block confirmation opens it instead of sending
     * a block request.
     */
    private String mSetBlockedUrl;

    private CheckBox mDoNotDisturbCheckBox;
    private CheckBox mStickTopCheckBox;
    private CheckBox mSetBlockedCheckBox;
    private ImageView mMyAvatarIv;
    private TextView mMyNameTv;
    private TextView mMyExtraTv;
    private MyInfoBean mMyInfoBean;
    private ModalLoadingView mProgressBar;
    private LinearLayout mConvConfigMenuContainer;
    private FlowLayout mTagsLocContainer;//标签及位置信息

    public static CommonConvDetailFragment newInstance(Bundle args) {
        CommonConvDetailFragment fragment = new CommonConvDetailFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Only convBean.convId is stored, so convBean must be non-null; the full conversation is
     * fetched again in processArguments.
     */
    public static CommonConvDetailFragment newInstance(ConvBean convBean, String jumpToProfileUrl) {
        Bundle args = new Bundle();
        args.putLong(EXTRA_CONV_ID, convBean.convId);
        args.putString(EXTRA_CONV_BASE_PROFILE_URL, jumpToProfileUrl);
        return newInstance(args);
    }


    /**
     * Returns the host activity, which is null while the fragment is detached.
     */
    @Override
    public Context getPluginContext() {
        return getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.chatui_fragment_common_conv_detail,
                container, false);
        return contentView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        mMyInfoBean = ChatUiSdk.getMyInfo();
        processArguments();
        IMEventBus.get().register(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshConcConfig();
    }

    @Override
    public void onDestroyView() {
        IMEventBus.get().unregister(this);
        if (mProgressBar != null) {
            mProgressBar.dismiss();
        }
        mCompositeSubscription.unsubscribe();
        super.onDestroyView();
    }

    /**
     * The bus delivers search events for every conversation, so only the one whose id matches this
     * page opens the message search.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSearchChatMsgClick(SearchChatMsgEvent event) {
        if (event.convId == mConvId) {
            SingleSearchActivity.startSeatchMsgRecordForConvActivity(getActivity(), mConvBean.convId, mConvBean.name, "", null);
        }
    }

    private void initView(View parentView) {
        // The modal loading view appears at once. It is dismissed only by either refreshConcConfig
        // callback or by onDestroyView.
        mProgressBar = new ModalLoadingView(getActivity());
        mProgressBar.show();
        mCommonMember = findView(parentView, R.id.chatui_common_member);
        mCreateGroupConv = findView(parentView, R.id.chatui_common_add);
        mDoNotDisturbCheckBox = findView(parentView, R.id.chatui_chat_detail_btn_do_not_disturb);
        mStickTopCheckBox = findView(parentView, R.id.chatui_chat_detail_btn_stick_top);
        mSetBlockedCheckBox = findView(parentView, R.id.chatui_chat_detail_btn_set_blocked);
        mMyAvatarIv = findView(parentView, R.id.chatui_common_avatar_iv);
        mMyNameTv = findView(parentView, R.id.chatui_common_user_name_tv);
        mConvConfigMenuContainer = findView(parentView, R.id.chatui_conv_config_menucontainer);
        mTagsLocContainer = findView(parentView, R.id.chatui_tags_loc_container);
        mMyExtraTv = findView(parentView, R.id.chatui_common_user_phone_tv);
    }

    private void processArguments() {
        final Bundle args = getArguments();
        // Missing arguments give convId 0 and a null profile URL. The check below then shows the
        // wrong-argument toast and closes the activity before any request is sent.
        mConvId = args != null ? args.getLong(EXTRA_CONV_ID) : 0L;
        mBaseProflileUrl = args != null ? args.getString(EXTRA_CONV_BASE_PROFILE_URL) : null;
        if (mConvId == 0 || mMyInfoBean == null) {
            ToastUtil.toast(getContext(), R.string.chatui_chat_wrong_argument);
            getActivity().finish();
            return;
        }
        // A null conversation or an error both close the host activity after a toast. Only a
        // non-null result is stored and drawn.
        mCompositeSubscription.add(IM.getInstance().fetchConvDetail(mConvId, new CallBackListener<ConvBean>() {
            @Override
            public void onResponse(ConvBean convBean) {
                if (null != convBean) {
                    mConvBean = convBean;
                    refreshUiWithData();
                } else {
                    String error = getString(R.string.chatui_chat_wrong_argument);
                    ToastUtil.toast(getContext(), error);
                    getActivity().finish();
                }
            }

            @Override
            public void onError(IMException e) {
                String error = getString(R.string.chatui_chat_wrong_argument);
                ToastUtil.toast(getContext(), error);
                Logg.w(TAG, error, e);
                getActivity().finish();
            }
        }));
    }

    /**
     * Syncs the switches from the locally fetched conversation first, then attaches the click
     * listeners. Switches therefore ignore taps until the conversation has loaded. The config
     * fetch at the end may flip them again to the server's values.
     */
    private void refreshUiWithData() {
        if (mConvBean == null || mMyInfoBean == null) {
            return;
        }

        updateUserInfo();

        // A status of 1 means on. Example: stickyTopStatus 1 with the box unchecked gives true !=
        // false, so the box toggles to checked. Any other status on an unchecked box leaves it
        // alone. toggle() is used only when the state differs.
        if ((mConvBean.stickyTopStatus == 1) != mStickTopCheckBox.isChecked()) {
            mStickTopCheckBox.toggle();
        }
        if ((mConvBean.disturbStatus == 1) != mDoNotDisturbCheckBox.isChecked()) {
            mDoNotDisturbCheckBox.toggle();
        }

        mCommonMember.setOnClickListener(this);
        mCreateGroupConv.setOnClickListener(this);
        mDoNotDisturbCheckBox.setOnClickListener(this);
        mStickTopCheckBox.setOnClickListener(this);
        mSetBlockedCheckBox.setOnClickListener(this);
        refreshConcConfig();
    }


    /**
     * Fills the header from the peer found for the current user in the conversation, and returns
     * quietly if there is none. The remark takes the place of the name when present.
     */
    private void updateUserInfo() {
        mCommonMemberInfo = ConvUiHelper.getPeerInfo(mMyInfoBean.userId, mConvBean);
        if (mCommonMemberInfo == null) {
            return;
        }
        ConvUiHelper.loadAvatar(getContext(), mCommonMemberInfo.avatar, mMyAvatarIv,
                R.dimen.chatui_contacts_detaile_avatar_size,
                R.dimen.chatui_contacts_detaile_avatar_size, false);
        String name ;
        if(TextUtils.isEmpty(mCommonMemberInfo.remark)){
            name = mCommonMemberInfo.name;
        } else {
            name = mCommonMemberInfo.remark;
        }
        String extra;
        // For type 2 the extra line shows the real name under a remark, and is hidden when there
        // is no remark. For other types it joins org and position. Example: org "Sales", position
        // "Lead" gives "Sales・Lead". A null org with position "Lead" gives just "Lead".
        if (mCommonMemberInfo.type == 2) {
            extra = TextUtils.isEmpty(mCommonMemberInfo.remark) ? null : mCommonMemberInfo.name;
        } else {
            extra = mCommonMemberInfo.org;
            if (!TextUtils.isEmpty(mCommonMemberInfo.position)) {
                if (extra == null) {
                    extra = mCommonMemberInfo.position;
                } else {
                    extra += "・" + mCommonMemberInfo.position;
                }
            }
        }
        if (!TextUtils.isEmpty(name)) {
            mMyNameTv.setVisibility(View.VISIBLE);
            mMyNameTv.setText(name);
        } else {
            mMyNameTv.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(extra)) {
            mMyExtraTv.setVisibility(View.VISIBLE);
            mMyExtraTv.setText(extra);
        } else {
            mMyExtraTv.setVisibility(View.GONE);
        }

        //展示标签和位置信息
        if (mCommonMemberInfo.label != null) {
            ConvUiHelper.showLabelLoc(getContext(), mCommonMemberInfo.label.common, mTagsLocContainer);
        }
    }

    /**
     * Runs only after both the conversation and the current user are known. The result overrides
     * the three switches, shows or hides create-group through add_member_switch, stores the block
     * URL and rebuilds the menu.
     */
    private void refreshConcConfig() {
        if (mConvBean == null || mMyInfoBean == null) {
            return;
        }
        mCompositeSubscription.add(IM.getInstance().fetchConvConfigInfo(mConvBean.convId, new CallBackListener<BaseResponse<ConvConfigInfo>>() {
            @Override
            public void onResponse(BaseResponse<ConvConfigInfo> result) {
                // Both callbacks dismiss the loading view, so it never stays up after the first
                // config reply.
                mProgressBar.dismiss();
                if (result == null || null == result.data) {
                    ToastUtil.toast(mStickTopCheckBox.getContext(), R.string.chatui_chat_detail_get_info_failed);
                    return;
                }
                if (result.data.is_stickytop != mStickTopCheckBox.isChecked()) {
                    mStickTopCheckBox.toggle();
                }
                mCreateGroupConv.setVisibility(result.data.add_member_switch ? View.VISIBLE : View.GONE);//是否显示发起群聊按钮
                if (result.data.is_nodisturb != mDoNotDisturbCheckBox.isChecked()) {
                    mDoNotDisturbCheckBox.toggle();
                }
                if (result.data.is_blocked != mSetBlockedCheckBox.isChecked()) {
                    mSetBlockedCheckBox.toggle();
                }
                mSetBlockedUrl = result.data.set_block_url;
                buildMenu(result.data);
            }

            @Override
            public void onError(IMException e) {
                mProgressBar.dismiss();
                Logg.e(TAG, "fetchConvConfigInfo.onError, convId: %d,error: %s", mConvBean.convId, e.getMessage());
                ToastUtil.toast(mStickTopCheckBox.getContext(), R.string.chatui_chat_detail_get_info_failed);
            }
        }));
    }

    /**
     * Called from onClick after the CheckBox has already changed state, so isChecked is the state
     * the user asks for: 1 sets it and 2 clears it. The box stays disabled until a reply arrives,
     * which stops repeat taps.
     */
    private void toggleStickTopSetting(final View view) {
        if (mConvBean == null) {
            return;
        }

        final CheckBox checkBox = (CheckBox) view;
        final int opType = checkBox.isChecked() ? 1 : 2;
        Logg.i(TAG, "setStickyTop, opType: %d", opType);
        checkBox.setEnabled(false);
        if (mStickTopSubscription != null) {
            mStickTopSubscription.unsubscribe();
        }
        mStickTopSubscription = IM.getInstance().setConvStickyTop(mConvBean.convId, opType,
                new CallBackListener<BaseResponseInfo>() {
                    @Override
                    public void onResponse(BaseResponseInfo baseBeenRes) {
                        // A null reply or a non-zero errno counts as failure. The box flips back
                        // to its earlier state, without a toast.
                        if (baseBeenRes == null || baseBeenRes.errno != 0) {
                            checkBox.toggle();
                            Logg.e(TAG, "setStickyTop.onResponse: convId: %d, opType: %d, result: %s",
                                    mConvBean.convId, opType, JsonUtil.toJson(baseBeenRes));
                        } else {
                            Logg.i(TAG, "setStickyTop.onResponse: convId: %d, opType: %d, result: %s",
                                    mConvBean.convId, opType, JsonUtil.toJson(baseBeenRes));
                        }
                        checkBox.setEnabled(true);
                    }

                    @Override
                    public void onError(IMException e) {
                        checkBox.toggle();
                        checkBox.setEnabled(true);
                        ToastUtil.toast(view.getContext(), R.string.chatui_chat_detail_set_stick_top_failed);
                        Logg.e(TAG, "setStickyTop.onError, convId: %d, opType: %d, error: %s",
                                mConvBean.convId, opType, e.getMessage());
                    }
                }
        );
        mCompositeSubscription.add(mStickTopSubscription);
    }

    /**
     * Same flow as toggleStickTopSetting for do-not-disturb, with its own saved subscription and
     * failure toast.
     */
    private void toggleDoNotDisturbSetting(final View view) {
        if (mConvBean == null) {
            return;
        }
        final CheckBox checkBox = (CheckBox) view;
        final int opType = checkBox.isChecked() ? 1 : 2;
        Logg.i(TAG, "setDoNotDisturb, opType: %d", opType);
        checkBox.setEnabled(false);
        if (mDoNotDisturbSubscription != null) {
            mDoNotDisturbSubscription.unsubscribe();
        }
        mDoNotDisturbSubscription = IM.getInstance().setDisturb(mConvBean.convId, opType,
                new CallBackListener<BaseResponseInfo>() {
                    @Override
                    public void onResponse(BaseResponseInfo baseBeenRes) {
                        if (baseBeenRes == null || baseBeenRes.errno != 0) {
                            checkBox.toggle();
                            Logg.e(TAG, "setDoNotDisturb.onResponse: convId: %d, opType: %d, result: %s",
                                    mConvBean.convId, opType, JsonUtil.toJson(baseBeenRes));
                        } else {
                            Logg.i(TAG, "setDoNotDisturb.onResponse: convId: %d, opType: %d, result: %s",
                                    mConvBean.convId, opType, JsonUtil.toJson(baseBeenRes));
                        }
                        checkBox.setEnabled(true);
                    }

                    @Override
                    public void onError(IMException e) {
                        checkBox.toggle();
                        checkBox.setEnabled(true);
                        ToastUtil.toast(view.getContext(), R.string.chatui_chat_detail_set_do_not_disturb_failed);
                        Logg.e(TAG, "setDoNotDisturb.onError, convId: %d, opType: %d, error: %s",
                                mConvBean.convId, opType, e.getMessage());
                    }
                }
        );
        mCompositeSubscription.add(mDoNotDisturbSubscription);
    }


    /**
     * Asks for confirmation before anything changes. Turning blocking on (opType 1) opens the
     * config's evidence-upload scheme and sends no request; the later config fetch on resume
     * brings the box back in line with the server. Turning it off (opType 2) sends the unblock
     * request.
     */
    private void toggleSetBlockedSetting(View disturbSwitch) {
        if (mConvBean == null) {
            return;
        }
        final ShortUserInfo peer = ConvUiHelper.getPeerInfo(mConvBean);
        if (peer == null) {
            return;
        }
        final CheckBox checkBox = (CheckBox) disturbSwitch;
        final int opType = checkBox.isChecked() ? 1 : 2;
        // The analytics event is reported on every switch tap, before the user confirms.
        ChatUiSdk.getChatStatisticalAnalysisDependency().onSetBlockSwitchClickEvent(peer.ucid, opType);
        MyAlertDialog dialog = new MyAlertDialog(getActivity());
        if (opType == 1) {
            dialog.setMessage(R.string.chatui_chat_shield_shield);
        } else {
            dialog.setMessage(R.string.chatui_chat_shield_release_shield);
        }
        dialog.setPositiveButton(opType == 1 ? R.string.chatui_chat_shield_upload_evidence :
                        R.string.chatui_group_detail_ok_btn,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // When the analytics bridge returns 1 the handler stops without acting and
                        // without dismissing the dialog.
                        if (1 == AnalyticsEventsBridge.onDialogButtonClick(dialog, which))
                            return;
                        if (opType == 1) {
                            ChatUiSdk.getChatStatisticalAnalysisDependency().onSetBlockUploadEvidenceClickEvent(peer.ucid, mConvId);
                            //屏蔽则上传证据
                            SchemeUtil.handUrlSchemeClick(getActivity(), mConvId, mSetBlockedUrl);
                        } else {
                            setBlockedRequest(peer, checkBox, opType);
                        }
                        dialog.dismiss();
                    }
                }

        );
        dialog.setNegativeButton(R.string.chatui_group_detail_cancel_btn, null);
        // Cancelling the dialog undoes the flip the tap already made, so the box shows the
        // unchanged state again.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                checkBox.toggle();
            }
        });
        dialog.show();
    }

    /**
     * Reached only with opType 2 from the confirmation dialog. Failure in either callback flips
     * the box back, and both callbacks enable it again.
     */
    private void setBlockedRequest(final ShortUserInfo peerInfo, final CheckBox checkBox, final int opType) {
        checkBox.setEnabled(false);
        // The request runs on the IM scheduler and the result is delivered on the main thread,
        // because the callbacks touch the CheckBox. This subscription is added to
        // mCompositeSubscription, so it is cancelled in onDestroyView.
        mCompositeSubscription.add(IMNetManager.getInstance().createApi(ReportAndBlockApi.class).blockUser(peerInfo.ucid, opType)
                .subscribeOn(IMExecutor.getIMScheduler()).observeOn(AndroidSchedulers.mainThread()).subscribe(
                new Action1<BaseResponse<ChatFunctionItem>>() {
                    @Override
                    public void call(BaseResponse<ChatFunctionItem> baseBeenRes) {
                        // A null reply or a non-zero errno is treated as failure, as in the other
                        // switch requests.
                        if (baseBeenRes == null || baseBeenRes.errno != 0) {
                            checkBox.toggle();
                            Logg.e(TAG, "setBlockedRequest.onResponse: userId: %s, opType: %d, result: %s",
                                    peerInfo.ucid, opType, JsonUtil.toJson(baseBeenRes));
                        } else {
                            Logg.i(TAG, "setBlockedRequest.onResponse: userId: %s, opType: %d, result: %s",
                                    peerInfo.ucid, opType, JsonUtil.toJson(baseBeenRes));
                        }
                        checkBox.setEnabled(true);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        checkBox.toggle();
                        checkBox.setEnabled(true);
                        Logg.e(TAG, "setBlockedRequest.onError, userId: %s, opType: %d, error: %s",
                                peerInfo.ucid, opType, throwable.getMessage());
                    }
                }
        ));
    }

    /**
     * Clearing first keeps repeated config refreshes on resume from piling up duplicate rows. A
     * null or empty menulist leaves the container empty.
     */
    private void buildMenu(ConvConfigInfo convConfigInfo) {
        mConvConfigMenuContainer.removeAllViews();
        if (convConfigInfo != null && null != convConfigInfo.menulist && convConfigInfo.menulist.size() > 0) {
            for (ConvConfigMenuItem menuItem : convConfigInfo.menulist) {
                View menuItemView = getLayoutInflater().inflate(R.layout.chatui_fragment_common_conv_menu, null);
                // Each row gets its own listener holding its menu item, so a tap acts on that
                // item's scheme and event id.
                menuItemView.setOnClickListener(new MenuClickListner(menuItem));
                ((TextView) menuItemView.findViewById(R.id.chatui_look_customer_menu)).setText(menuItem.title);
                // The description view is set and shown only for a non-empty summary; otherwise it
                // keeps the layout's default state.
                if (!TextUtils.isEmpty(menuItem.summary)) {
                    TextView descView = ((TextView) menuItemView.findViewById(R.id.chatui_look_customer_menu_desc));
                    descView.setText(menuItem.summary);
                    descView.setVisibility(View.VISIBLE);
                }
                mConvConfigMenuContainer.addView(menuItemView);
            }
        }
    }

    @Override
    public void onClick(View view) {
        // A return value of 1 from the analytics bridge consumes the click before any action.
        if (1 == AnalyticsEventsBridge.onViewClick(view, this))
            return;
        final int id = view.getId();
        if (id == R.id.chatui_common_member) {
            if (mCommonMemberInfo != null) {
                ChatUiSdk.getChatJumpActivityDependency().jumpToUserProfileActivity(getActivity(),
                        mCommonMemberInfo.ucid, mCommonMemberInfo.type, mBaseProflileUrl);
            }

        } else if (id == R.id.chatui_chat_detail_btn_do_not_disturb) {
            toggleDoNotDisturbSetting(view);

        } else if (id == R.id.chatui_chat_detail_btn_stick_top) {
            toggleStickTopSetting(view);

        } else if (id == R.id.chatui_chat_detail_btn_set_blocked) {
            toggleSetBlockedSetting(view);

        } else if (id == R.id.chatui_common_add) {
            // The known peer is preselected for the new group; with no peer info the picker opens
            // with no one selected.
            ArrayList<ShortUserInfo> initCheckedUsers = new ArrayList<>(1);
            if (mCommonMemberInfo != null) {
                initCheckedUsers.add(mCommonMemberInfo);
            }
            Intent intent = new Intent(getContext(), CreateGroupConvActivity.class);
            intent.putExtras(CreateGroupConvFragment.makeCreateGroupArgument(initCheckedUsers));
            startActivity(intent);
        }
    }

    /**
     * Opens the item's scheme, then reports a click event only when the item has an eventid.
     */
    class MenuClickListner implements View.OnClickListener {
        private ConvConfigMenuItem menuItem;

        MenuClickListner(ConvConfigMenuItem menuItem) {
            this.menuItem = menuItem;
        }

        @Override
        public void onClick(View view) {
            if (1 == AnalyticsEventsBridge.onViewClick(view, this))
                return;
            SchemeUtil.handUrlSchemeClick(getActivity(), mConvId, menuItem.jump_scheme);
            if (!TextUtils.isEmpty(menuItem.eventid)) {
                final Map<String, String> map = new HashMap<>();
                if (null != mMyInfoBean) {
                    map.put("click_ucid", mMyInfoBean.userId);
                }
                final Uri uri = Uri.parse(menuItem.jump_scheme);
                if (!TextUtils.isEmpty(uri.getQueryParameter("convId"))) {
                    map.put("conv_id", uri.getQueryParameter("convId"));
                }
                if (!TextUtils.isEmpty(uri.getQueryParameter("customerUcid"))) {
                    map.put("target_ucid", uri.getQueryParameter("customerUcid"));
                }
                ChatUiSdk.getChatStatisticalAnalysisDependency().onPersonPageMenuClick(menuItem.eventid, map, mConvBean);
            }
        }
    }
}
