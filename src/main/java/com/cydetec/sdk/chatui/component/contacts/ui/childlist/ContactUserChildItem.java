/*
 * Renders one contact as a child row of the contacts expandable list and sends its taps to a
 * ContactsOperationCallback. getView inflates or reuses a row with a holder and then calls
 * renderHolderView. That method fills the name, org, call and chat buttons, time span, avatar,
 * text icon and location tags from the ShortUserInfo. The same renderHolderView also serves the
 * bridge item that shows a user as a top-level row. A row tap opens user details, the call button
 * places a phone call and the chat button opens a chat; the analytics bridge gets the first chance
 * to consume each button click.
 */
package com.cydetec.sdk.chatui.component.contacts.ui.childlist;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydetec.common.utils.base.StringUtil;
import com.cydetec.common.utils.java.Objects;
import com.cydetec.sdk.analytics.gradle.AnalyticsEventsBridge;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.component.contacts.ui.ContactsOperationCallback;
import com.cydetec.sdk.chatui.component.contacts.ui.ContactsUiHelper;
import com.cydetec.sdk.chatui.conv.ConvUiHelper;
import com.cydetec.sdk.chatui.util.ContactsUtil;
import com.cydetec.sdk.chatui.util.CydetecImageLoader;
import com.cydetec.sdk.chatui.util.ViewHelper;
import com.cydetec.sdk.chatui.view.FlowLayout;
import com.cydetec.sdk.im.net.response.ShortUserInfo;
import com.cydetec.sdk.im.net.response.UserConfigInfo;
import com.cydetec.sdk.im.util.UserConfigSP;

public class ContactUserChildItem implements IContactListChildItem, View.OnClickListener {

    private final ShortUserInfo mUserInfo;
    private final ContactsOperationCallback mCallback;
    /**
     * When true, the org name and call button are hidden, so the row offers only the chat button
     * and the row tap.
     */
    private final boolean mIsClientOrOwner;


    public ContactUserChildItem(ShortUserInfo userInfo,
                                ContactsOperationCallback mCallback, boolean isClientOrOwner) {
        // The user is checked for null up front because rendering, clicks and toString all read
        // its fields.
        Objects.requireNonNull(userInfo);
        this.mUserInfo = userInfo;
        this.mCallback = mCallback;
        this.mIsClientOrOwner = isClientOrOwner;
    }

    @Override
    public View getView(LayoutInflater layoutInflater, int groupPosition, int childPosition,
                        boolean isLastChild, View convertView, ViewGroup parent, IConversationInfoCallback callback) {
        ViewHolder holder;
        // Marks a recycled row. The flag is passed to loadAvatar together with the reused avatar
        // ImageView.
        boolean hasCachedView = false;
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.chatui_contacts_list_tag_child_item, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
            hasCachedView = true;
        }

        renderHolderView(holder, convertView, callback, hasCachedView);
        return convertView;
    }

    /**
     * Takes the holder as Object so callers that only have a view's tag can pass it. Anything that
     * is not this class's ViewHolder is ignored and nothing is drawn. Each branch below sets
     * visibility in both directions, because a recycled row still holds the previous user's state.
     */
    public void renderHolderView(Object object, View convertView, IConversationInfoCallback callback, boolean hasCachedView) {
        if (object instanceof ViewHolder) {
            ViewHolder holder = (ViewHolder) object;
            ContactsUiHelper.setupUserName(mUserInfo, holder.userNameTextView);
            // Both branches set the call button's visibility, so a reused row never keeps another
            // user's call button. The click listener is attached only in the branch where the
            // button can be shown.
            if (mIsClientOrOwner) {
                holder.orgNameTextView.setVisibility(View.GONE);
                holder.callPhoneButton.setVisibility(View.GONE);
            } else {
                ContactsUiHelper.setupOrgName(mUserInfo, holder.orgNameTextView);
                holder.callPhoneButton.setOnClickListener(this);
                holder.callPhoneButton.setVisibility(
                        ContactsUtil.hasPhoneNumber(mUserInfo) ? View.VISIBLE : View.GONE);
            }
            holder.goToChatButton.setOnClickListener(this);
            // The first and last contact time labels are filled only when a conversation-info
            // callback is supplied.
            if (callback != null)
                callback.renderTimeSpan(mUserInfo, holder.comunicateFirstTv, holder.comunicateLastTv);
            final Context context = convertView.getContext();
            ConvUiHelper.loadAvatar(context, mUserInfo.avatar, holder.avatarImageView
                    , R.dimen.chatui_contacts_list_avatar_size,
                    R.dimen.chatui_contacts_list_avatar_size, hasCachedView);

            // The text icon appears only when a stored message config exists, its
            // show_user_text_icon flag is on, and the user has a non-empty textIcon. In every
            // other case it is hidden, which also clears it on recycled rows.
            UserConfigInfo msgConfig = UserConfigSP.getInstance(context).getMsgConfig();
            if (msgConfig != null && msgConfig.show_user_text_icon && !TextUtils.isEmpty(mUserInfo.textIcon) ) {
                holder.textIconImageView.setVisibility(View.VISIBLE);
                CydetecImageLoader.loadCenterInside(context, mUserInfo.textIcon, R.drawable.chatui_bg_save_gallery_im, R.drawable.chatui_bg_save_gallery_im, holder.textIconImageView);
            } else {
                holder.textIconImageView.setVisibility(View.GONE);
            }
            
            // Users without label data get the tag container hidden. With labels, showLabelLoc
            // receives the common labels and the container.
            if (mUserInfo.label != null) {
                ConvUiHelper.showLabelLoc(context, mUserInfo.label.common, holder.mTagsLocContainer);
            } else {
                holder.mTagsLocContainer.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View convertView,
                                int groupPosition, int childPosition, long id) {
        // The callback is used without a null check, so a row click requires that a non-null
        // callback was given to the constructor.
        mCallback.goToUserDetail(mUserInfo);
        return true;
    }

    @Override
    public int getItemType() {
        return 1;
    }

    @Override
    public String toString() {
        return StringUtil.format("User: name=%s, ucid=%s, org=%s",
                mUserInfo.name, mUserInfo.ucid, mUserInfo.org);
    }

    @Override
    public void onClick(View v) {
        // A return value of 1 from the analytics bridge means the click is consumed, and no
        // contact action runs.
        if (1 == AnalyticsEventsBridge.onViewClick(v, this))
            return;
        // One listener serves both buttons and dispatches by view id; any other id does nothing.
        int id = v.getId();
        if (id == R.id.chatui_ib_contacts_call_phone) {
            mCallback.makePhoneCall(this.mUserInfo);
        } else if (id == R.id.chatui_ib_contacts_send_msg) {
            mCallback.goToUserChat(this.mUserInfo);
        }
    }

    /**
     * Caches the row's child views. They are found once at inflation and reused through the view
     * tag.
     */
    private static class ViewHolder {
        final ImageView avatarImageView;
        final ImageView textIconImageView;

        final TextView userNameTextView;
        final TextView orgNameTextView;
        final ImageButton callPhoneButton;
        final ImageButton goToChatButton;
        final TextView comunicateFirstTv;
        final TextView comunicateLastTv;
        final FlowLayout mTagsLocContainer;

        private ViewHolder(View convertView) {
            avatarImageView = (ImageView) ViewHelper.findView(convertView, R.id.chatui_iv_contacts_avatar);
            textIconImageView = (ImageView) ViewHelper.findView(convertView, R.id.chatui_iv_contacts_text_icon);
            userNameTextView = (TextView) ViewHelper.findView(convertView, R.id.chatui_tv_contacts_user_name);
            orgNameTextView = (TextView) ViewHelper.findView(convertView, R.id.chatui_tv_contacts_org_name);
            callPhoneButton = (ImageButton) ViewHelper.findView(convertView, R.id.chatui_ib_contacts_call_phone);
            goToChatButton = (ImageButton) ViewHelper.findView(convertView, R.id.chatui_ib_contacts_send_msg);
            comunicateFirstTv = (TextView) ViewHelper.findView(convertView, R.id.chat_ui_contacts_comunicate_time_first);
            comunicateLastTv = (TextView) ViewHelper.findView(convertView, R.id.chat_ui_contacts_comunicate_time_last);
            mTagsLocContainer = (FlowLayout) ViewHelper.findView(convertView, R.id.chatui_tags_loc_container);
        }
    }
}
