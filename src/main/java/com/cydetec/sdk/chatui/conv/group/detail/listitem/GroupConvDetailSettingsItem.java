/*
 * Settings row in a group conversation detail list, with the group name and number, do-not-disturb
 * and stick-to-top toggles, and rows for renaming, name card, owner transfer, member release, exit
 * and agreement, plus a menu built from server config. The host fills the conversation, config and
 * permission fields through the setters before binding, and binding reads them to decide
 * visibility and click targets. Row clicks go to the Callback. The two toggles call the IM service
 * directly, keep their Subscription in a shared composite and write confirmed state back into the
 * conversation and config objects. Recycling detaches listeners and cancels pending toggle
 * requests.
 */
package com.cydetec.sdk.chatui.conv.group.detail.listitem;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.cydetec.common.log.Logg;
import com.cydetec.sdk.IM;
import com.cydetec.sdk.analytics.gradle.AnalyticsEventsBridge;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.component.contacts.ui.ContactsUiHelper;
import com.cydetec.sdk.chatui.conv.bean.ConvAttrBean;
import com.cydetec.sdk.chatui.init.ChatUiSdk;
import com.cydetec.sdk.chatui.util.JsonUtil;
import com.cydetec.sdk.chatui.util.ToastUtil;
import com.cydetec.sdk.chatui.util.TrimOnAddCompositeSubscription;
import com.cydetec.sdk.chatui.util.ViewHelper;
import com.cydetec.sdk.im.bean.ConvBean;
import com.cydetec.sdk.im.callback.CallBackListener;
import com.cydetec.sdk.im.exception.IMException;
import com.cydetec.sdk.im.net.response.BaseResponseInfo;
import com.cydetec.sdk.im.net.response.ConvConfigInfo;
import com.cydetec.sdk.im.net.response.ConvConfigMenuItem;
import com.cydetec.sdk.im.net.response.GroupConvConfig;

import rx.Subscription;

public class GroupConvDetailSettingsItem implements IGroupConvDetailListItem,
        View.OnClickListener {
    private static final String TAG = "GroupConvDetailSettings";

    /**
     * Holds every pending toggle request so onViewRecycled can cancel them all at once.
     */
    private final TrimOnAddCompositeSubscription mCompositeSubscription
            = new TrimOnAddCompositeSubscription();
    private GroupConvConfig mGroupConvConfig;
    private ConvBean mConvBean;
    private ConvConfigInfo mConvConfigInfo;
    private boolean mIsGroupAdmin;
    /**
     * Latest request per toggle; a new tap unsubscribes the previous one before sending another,
     * so only the newest reply updates the checkbox.
     */
    private Subscription mDoNotDisturbSubscription;
    private Subscription mStickTopSubscription;
    private Callback mCallback;

    /**
     * Whether the user may rename the group; together with mIsGroupAdmin it also gates owner
     * transfer.
     */
    private boolean mCapableOfModifyGroup;

    /**
     * Inflates the settings layout without attaching it to the parent, as RecyclerView requires,
     * and wraps it in a ViewHolder.
     */
    public static RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.chatui_group_detail_item_settings, parent, false);
        return new ViewHolder(itemView);
    }


    public void setConvConfigInfo(ConvConfigInfo convConfigInfo) {
        mConvConfigInfo = convConfigInfo;
    }

    public void setGroupConvConfig(GroupConvConfig groupConvConfig) {
        mGroupConvConfig = groupConvConfig;
    }

    public void setConvBean(ConvBean convBean) {
        mConvBean = convBean;
    }

    public void setGroupAdmin(boolean groupAdmin) {
        mIsGroupAdmin = groupAdmin;
    }

    public void setCapableOfModifyGroup(boolean capableOfModifyGroup) {
        mCapableOfModifyGroup = capableOfModifyGroup;
    }

    public void setCallback(Callback callback) {
        mCallback = callback;
    }

    /**
     * Fills the row from the fields set beforehand; most branches set visibility both ways so a
     * reused holder does not keep state from an earlier bind.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ViewHolder vh = (ViewHolder) holder;
        boolean isShowAgreement = false;
        // With no conversation the row is reset to blank text and unchecked toggles, and the
        // agreement entry is hidden.
        if (mConvBean == null) {
            vh.mAgreementContainer.setVisibility(View.GONE);
            vh.mAgreementLineView.setVisibility(View.GONE);
            vh.mGroupNameTextView.setText("");
            vh.mGroupNameCardTextView.setText("");
            vh.mDoNotDisturbCheckBox.setChecked(false);
            vh.mStickTopCheckBox.setChecked(false);
        } else {
            vh.mGroupNameTextView.setText(mConvBean.name);
            //群号
            vh.mGroupNameCardTextView.setText(mConvBean.convId + "");

            if (mConvBean.convAttr != null) {
                // convAttr is a JSON string; only its biz_src is read, and the agreement entry is
                // a candidate only when it equals newHouseGroup.
                ConvAttrBean convAttrBean = new Gson().fromJson(mConvBean.convAttr, ConvAttrBean.class);
                if (convAttrBean != null) {
                    isShowAgreement = TextUtils.equals(convAttrBean.biz_src, "newHouseGroup");
                }
            }
            // The entry needs both the page switch, which defaults to false when unset, and the
            // matching biz_src; the config flag below can still hide it.
            if (ChatUiSdk.getChatUiPageConfigDependency().getPageSwitchConfig("chatui.group.show_agreement_entrance.boolean",false) && isShowAgreement) {
                vh.mAgreementContainer.setVisibility(View.VISIBLE);
                vh.mAgreementLineView.setVisibility(View.VISIBLE);
                vh.mAgreementContainer.setOnClickListener(this);
            } else {
                vh.mAgreementContainer.setVisibility(View.GONE);
                vh.mAgreementLineView.setVisibility(View.GONE);
            }
            if (mConvConfigInfo != null) {
                // Server config overrides the conversation's own flags, mapped true to 1 and false
                // to 0, before the checkboxes are synced below.
                mConvBean.stickyTopStatus = mConvConfigInfo.is_stickytop ? 1 : 0;
                mConvBean.disturbStatus = mConvConfigInfo.is_nodisturb ? 1 : 0;
                if (mConvConfigInfo.hide_agreement_entrance) {
                    vh.mAgreementContainer.setVisibility(View.GONE);
                    vh.mAgreementLineView.setVisibility(View.GONE);
                }
                buildMenu(vh.mConvConfigMenuContainer, mConvConfigInfo);
            }

            // toggle() runs only when the box disagrees with the stored status (1 means on); for
            // example, status 1 with an unchecked box flips it to checked, while a matching box is
            // left alone.
            if ((mConvBean.stickyTopStatus == 1) != vh.mStickTopCheckBox.isChecked()) {
                vh.mStickTopCheckBox.toggle();
            }
            if ((mConvBean.disturbStatus == 1) != vh.mDoNotDisturbCheckBox.isChecked()) {
                vh.mDoNotDisturbCheckBox.toggle();
            }
        }
        // Re-enabled on every bind because a toggle disables itself while its request is in
        // flight.
        vh.mDoNotDisturbCheckBox.setEnabled(true);
        vh.mStickTopCheckBox.setEnabled(true);
        vh.mDoNotDisturbCheckBox.setOnClickListener(this);
        vh.mStickTopCheckBox.setOnClickListener(this);
        if (mCapableOfModifyGroup) {
            vh.mChangeGroupNameLayout.setOnClickListener(this);
            vh.mChangeGroupNameRightArrowImageView.setVisibility(View.VISIBLE);
        } else {
            vh.mChangeGroupNameLayout.setOnClickListener(null);
            vh.mChangeGroupNameRightArrowImageView.setVisibility(View.GONE);
        }
        vh.mExitGroupButton.setOnClickListener(this);
        // An admin gets no exit button; release is offered instead, and only when the group has
        // more than one member, so a group holding just the admin shows neither.
        vh.mExitGroupButton.setVisibility(mIsGroupAdmin ? View.GONE : View.VISIBLE);
        vh.mReleaseGroupMembers.setOnClickListener(this);
        if (mIsGroupAdmin && mConvBean != null && mConvBean.members.size() > 1) {
            vh.mReleaseGroupMembers.setVisibility(View.VISIBLE);
        } else {
            vh.mReleaseGroupMembers.setVisibility(View.GONE);
        }
        // Owner transfer and its divider appear only for an admin who may also modify the group.
        int ownerShow = (mCapableOfModifyGroup && mIsGroupAdmin) ? View.VISIBLE : View.GONE;
        vh.mTransferOwnerLayout.setVisibility(ownerShow);
        vh.mTransferOwnerDivider.setVisibility(ownerShow);
        if (mCapableOfModifyGroup && mIsGroupAdmin) {
            vh.mTransferOwnerLayout.setOnClickListener(this);
        }

        vh.mCheckNameCardLayout.setOnClickListener(this);
        // These rows are hidden when a config forbids invites and shown again otherwise, so a
        // reused holder follows the current config.
        if (mGroupConvConfig != null && !mGroupConvConfig.canInvitePeople()) {
            vh.mCheckNameCardLayout.setVisibility(View.GONE);
            vh.mCheckNameTopDivider.setVisibility(View.GONE);
        } else {
            vh.mCheckNameCardLayout.setVisibility(View.VISIBLE);
            vh.mCheckNameTopDivider.setVisibility(View.VISIBLE);
        }
        // Group nickname text is derived from the group config and the current user's info.
        ContactsUiHelper.setGroupNikeName(mGroupConvConfig, ChatUiSdk.getMyInfo(), vh.mTextViewGroupNike);
    }

    /**
     * Detaches click listeners and clears the composite, unsubscribing toggle requests still in
     * flight so their callbacks no longer touch this holder's checkboxes.
     */
    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        ViewHolder vh = (ViewHolder) holder;
        vh.mDoNotDisturbCheckBox.setOnClickListener(null);
        vh.mStickTopCheckBox.setOnClickListener(null);
        vh.mChangeGroupNameLayout.setOnClickListener(null);
        vh.mTransferOwnerLayout.setOnClickListener(null);
        vh.mCheckNameCardLayout.setOnClickListener(null);
        if (mCompositeSubscription != null) {
            mCompositeSubscription.clear();
        }
    }

    @Override
    public int getItemViewType() {
        return 1;
    }


    public void onClick(View v) {
        // When the analytics bridge returns 1 the click is consumed and no action runs.
        if(1 == AnalyticsEventsBridge.onViewClick(v,this)){
            return;
        }
        int id = v.getId();
        if (id == R.id.chatui_group_ll_change_group_name) {
            if (mCallback != null) {
                mCallback.modifyGroupConvTitle(v);
            }
        } else if (id == R.id.chatui_group_ll_transfer_owner) {
            // Both permission flags are checked again at click time, not only at bind.
            if (mCapableOfModifyGroup && mIsGroupAdmin && mCallback != null) {
                mCallback.transferGroupConvOwner(v);
            }
        } else if (id == R.id.chatui_chat_detail_btn_do_not_disturb) {
            toggleDoNotDisturbSetting(v);
        } else if (id == R.id.chatui_chat_detail_btn_stick_top) {
            toggleStickTopSetting(v);
        } else if (id == R.id.chatui_chat_tv_delete_quit_group) {
            if (mCallback != null) {
                mCallback.deleteAndExitGroup(v);
            }
        } else if (id == R.id.chatui_group_ll_change_group_name_card) {
            if (mCallback != null) {
                mCallback.checkGroupNameCard(v);
            }
        } else if (id == R.id.chatui_release_group_members) {
            if (mCallback != null) {
                mCallback.releaseGroupMembers(v);
                // The analytics event fires after the callback, and only when a callback is set.
                ChatUiSdk.getChatStatisticalAnalysisDependency().onDismissGroupConvClickEvent(mConvBean);
            }
        } else if (id == R.id.chatui_group_ll_agreement) {
            if (mCallback != null) {
                mCallback.agreementItemClick(v);
                ChatUiSdk.getChatStatisticalAnalysisDependency().onGroupConvAgreementClickEvent(mConvBean);
            }
        }
    }

    /**
     * CheckBox has already flipped its state before onClick runs, so isChecked is the requested
     * state: checked sends opType 1 (stick), unchecked sends 2 (unstick). The box stays disabled
     * until a reply or error arrives.
     */
    private void toggleStickTopSetting(final View v) {
        if (mConvBean == null) {
            return;
        }
        final CheckBox checkBox = (CheckBox) v;
        final int opType = checkBox.isChecked() ? 1 : 2;
        Logg.i(TAG, "setStickyTop, opType: %d", opType);
        checkBox.setEnabled(false);
        if (mStickTopSubscription != null) {
            mStickTopSubscription.unsubscribe();
        }
        mStickTopSubscription = IM.getInstance().setConvStickyTop(mConvBean.convId, opType, new CallBackListener<BaseResponseInfo>() {
            @Override
            public void onResponse(BaseResponseInfo response) {
                // A null reply or a nonzero errno counts as failure and flips the box back to its
                // state before the tap.
                if (response == null || response.errno != 0) {
                    checkBox.toggle();
                    Logg.e(TAG, "setStickyTop.onResponse: convId: %d, opType: %d, result: %s",
                            mConvBean.convId, opType, JsonUtil.toJson(response));
                } else {
                    Logg.i(TAG, "setStickyTop.onResponse: convId: %d, opType: %d, result: %s",
                            mConvBean.convId, opType, JsonUtil.toJson(response));
                    // Only on success is the new state stored: opType 1 becomes status 1 and true,
                    // opType 2 becomes 0 and false, so a later bind shows the same state.
                    mConvBean.stickyTopStatus = opType == 1 ? 1 : 0;
                    if (mConvConfigInfo != null) {
                        mConvConfigInfo.is_stickytop = opType == 1;
                    }
                }
                checkBox.setEnabled(true);
            }

            @Override
            public void onError(IMException e) {
                // Transport errors also revert the box, and additionally show a toast.
                checkBox.toggle();
                checkBox.setEnabled(true);
                ToastUtil.toast(v.getContext(), R.string.chatui_chat_detail_set_stick_top_failed);
                Logg.e(TAG, "setStickyTop.onError, convId: %d, opType: %d, error: %s",
                        mConvBean.convId, opType, e.getMessage());
            }
        });
        mCompositeSubscription.add(mStickTopSubscription);
    }

    /**
     * Same flow as toggleStickTopSetting, for do-not-disturb: opType 1 turns it on, 2 turns it
     * off, and the box is reverted on any failure.
     */
    private void toggleDoNotDisturbSetting(final View v) {
        if (mConvBean == null) {
            return;
        }
        final CheckBox checkBox = (CheckBox) v;
        final int opType = checkBox.isChecked() ? 1 : 2;
        Logg.i(TAG, "setDoNotDisturb, opType: %d", opType);
        checkBox.setEnabled(false);
        if (mDoNotDisturbSubscription != null) {
            mDoNotDisturbSubscription.unsubscribe();
        }
        mDoNotDisturbSubscription = IM.getInstance().setDisturb(mConvBean.convId, opType,
                new CallBackListener<BaseResponseInfo>() {
                    @Override
                    public void onResponse(BaseResponseInfo response) {
                        if (response == null || response.errno != 0) {
                            checkBox.toggle();
                            Logg.e(TAG, "setDoNotDisturb.onResponse: convId: %d, opType: %d, result: %s",
                                    mConvBean.convId, opType, JsonUtil.toJson(response));
                        } else {
                            Logg.i(TAG, "setDoNotDisturb.onResponse: convId: %d, opType: %d, result: %s",
                                    mConvBean.convId, opType, JsonUtil.toJson(response));
                            mConvBean.disturbStatus = opType == 1 ? 1 : 0;
                            if (mConvConfigInfo != null) {
                                mConvConfigInfo.is_nodisturb = opType == 1;
                            }
                        }
                        checkBox.setEnabled(true);
                    }

                    @Override
                    public void onError(IMException e) {
                        checkBox.toggle();
                        checkBox.setEnabled(true);
                        ToastUtil.toast(v.getContext(), R.string.chatui_chat_detail_set_do_not_disturb_failed);
                        Logg.e(TAG, "setDoNotDisturb.onError, convId: %d, opType: %d, error: %s",
                                mConvBean.convId, opType, e.getMessage());
                    }
                });
        mCompositeSubscription.add(mDoNotDisturbSubscription);
    }


    /**
     * Removes previous menu views first so a rebind does not duplicate them, then adds one titled
     * row per config menu item; an empty or missing list leaves the container empty.
     */
    private void buildMenu(LinearLayout mConvConfigMenuContainer, ConvConfigInfo info) {
        mConvConfigMenuContainer.removeAllViews();
        if (info == null || info.menulist == null || info.menulist.size() <= 0) {
            return;
        }
        LayoutInflater inflater = LayoutInflater.from(mConvConfigMenuContainer.getContext());
        for (ConvConfigMenuItem item : info.menulist) {
            View menuItem = inflater.inflate(R.layout.chatui_fragment_common_conv_menu, null);
            menuItem.setOnClickListener(new MenuClickListner(item));
            TextView titleTV = menuItem.findViewById(R.id.chatui_look_customer_menu);
            titleTV.setText(item.title);
            mConvConfigMenuContainer.addView(menuItem);
        }
    }

    /**
     * Captures one menu item so the shared callback learns which entry was tapped.
     */
    class MenuClickListner implements View.OnClickListener {
        private ConvConfigMenuItem menuItem;

        MenuClickListner(ConvConfigMenuItem menuItem) {
            this.menuItem = menuItem;
        }

        @Override
        public void onClick(View v) {
            if(1 == AnalyticsEventsBridge.onViewClick(v,this)){
                return;
            }
            if (mCallback != null) {
                mCallback.menuItemClick(v, menuItem);
            }
        }
    }

    /**
     * Implemented by the host; each method receives the clicked view and carries out the action
     * that the row only requests.
     */
    public interface Callback {
        void modifyGroupConvTitle(View v);

        void transferGroupConvOwner(View v);

        void deleteAndExitGroup(View v);

        void checkGroupNameCard(View v);

        void releaseGroupMembers(View v);

        void menuItemClick(View v, ConvConfigMenuItem menuItem);

        void agreementItemClick(View v);

    }

    /**
     * Looks up all child views once at creation; the arrow is searched inside the rename row
     * rather than the whole item.
     */
    private static final class ViewHolder extends RecyclerView.ViewHolder {

        private final TextView mGroupNameTextView;
        private final TextView mGroupNameCardTextView;
        private final CheckBox mDoNotDisturbCheckBox;
        private final CheckBox mStickTopCheckBox;
        private final LinearLayout mChangeGroupNameLayout;
        private final ImageView mChangeGroupNameRightArrowImageView;
        private final LinearLayout mTransferOwnerLayout;
        private final View mTransferOwnerDivider;
        private final TextView mExitGroupButton;
        private final TextView mReleaseGroupMembers;
        private final View mCheckNameTopDivider;
        private final LinearLayout mCheckNameCardLayout;
        private final TextView mTextViewGroupNike;
        private LinearLayout mConvConfigMenuContainer;
        private LinearLayout mAgreementContainer;
        private View mAgreementLineView;

        public ViewHolder(View itemView) {
            super(itemView);
            mGroupNameTextView = ViewHelper.findView(itemView, R.id.chatui_chat_tv_group_name);
            mGroupNameCardTextView = ViewHelper.findView(itemView, R.id.chatui_chat_tv_group_name_card);
            mDoNotDisturbCheckBox = ViewHelper.findView(itemView, R.id.chatui_chat_detail_btn_do_not_disturb);
            mStickTopCheckBox = ViewHelper.findView(itemView, R.id.chatui_chat_detail_btn_stick_top);
            mChangeGroupNameLayout = ViewHelper.findView(itemView, R.id.chatui_group_ll_change_group_name);
            mChangeGroupNameRightArrowImageView = ViewHelper.findView(mChangeGroupNameLayout, R.id.chatui_group_detail_change_group_name_right_arrow);
            mTransferOwnerLayout = ViewHelper.findView(itemView, R.id.chatui_group_ll_transfer_owner);
            mTransferOwnerDivider = ViewHelper.findView(itemView, R.id.chatui_group_detail_settings_transfer_group_divider);
            mExitGroupButton = ViewHelper.findView(itemView, R.id.chatui_chat_tv_delete_quit_group);
            mReleaseGroupMembers = ViewHelper.findView(itemView, R.id.chatui_release_group_members);
            mCheckNameTopDivider = ViewHelper.findView(itemView, R.id.chatui_group_name_top_divider);
            mCheckNameCardLayout = ViewHelper.findView(itemView, R.id.chatui_group_ll_change_group_name_card);
            mTextViewGroupNike = ViewHelper.findView(itemView, R.id.chatui_chat_tv_group_nick);
            mConvConfigMenuContainer = ViewHelper.findView(itemView, R.id.chatui_conv_config_menucontainer);
            mAgreementContainer = ViewHelper.findView(itemView, R.id.chatui_group_ll_agreement);
            mAgreementLineView = ViewHelper.findView(itemView, R.id.chatui_group_detail_settings_agreement_divider);
        }
    }
}
