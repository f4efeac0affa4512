/*
 * Lists the members of a contact group. Each row shows name, organisation and avatar, with the
 * chat and call buttons hidden. A tap hands the user to ContactsOperationCallback.goToUserChat. A
 * long press offers a single Delete item, and choosing it posts a ContactGroupMemberEvent with
 * EditGroupActivity.DELETE_TYPE on IMEventBus. Choosing Delete does not change the list. The list
 * changes only through setDatas, which replaces it, and through add and del, which change one item
 * and send the matching item notification.
 */
package com.cydetec.sdk.chatui.component.contacts.group.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cydetec.common.utils.collect.CollectionUtil;
import com.cydetec.sdk.analytics.gradle.AnalyticsEventsBridge;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.component.contacts.group.EditGroupActivity;
import com.cydetec.sdk.chatui.component.contacts.group.event.ContactGroupMemberEvent;
import com.cydetec.sdk.chatui.component.contacts.ui.ContactsOperationCallback;
import com.cydetec.sdk.chatui.component.contacts.ui.ContactsUiHelper;
import com.cydetec.sdk.chatui.conv.ConvUiHelper;
import com.cydetec.sdk.chatui.util.ViewHelper;
import com.cydetec.sdk.chatui.view.MyAlertDialog;
import com.cydetec.sdk.im.event.IMEventBus;
import com.cydetec.sdk.im.net.response.ShortUserInfo;

import java.util.ArrayList;
import java.util.List;

public class EditGroupAdapter extends RecyclerView.Adapter<EditGroupAdapter.ViewHolder> {

    private final List<ShortUserInfo> mDataList = new ArrayList<>();
    private ContactsOperationCallback mCallback;
    private final Context mContext;

    public EditGroupAdapter(Context context, ContactsOperationCallback callback) {
        this.mContext = context;
        this.mCallback = callback;
    }

    /**
     * Null or empty input leaves the list empty. Every row is redrawn afterwards.
     */
    public void setDatas(List<ShortUserInfo> datas) {
        mDataList.clear();
        if (CollectionUtil.isNotEmpty(datas)) {
            mDataList.addAll(datas);
        }
        notifyDataSetChanged();
    }

    /**
     * Appends at the end and reports the insert at the new last index. With 3 items, the new user
     * lands at position 3.
     */
    public void add(ShortUserInfo tag) {
        mDataList.add(tag);
        int pos = mDataList.size() - 1;
        notifyItemInserted(pos);
    }

    /**
     * Matches by ucid using TextUtils.equals, which is null-tolerant and treats two null ids as
     * equal. Only the first match is removed and reported. If nothing matches, the method does
     * nothing.
     */
    public void del(ShortUserInfo tag) {
        for (int i = 0; i < mDataList.size(); i++) {
            if (TextUtils.equals(mDataList.get(i).ucid, tag.ucid)) {
                mDataList.remove(i);
                notifyItemRemoved(i);
                break;
            }
        }

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.chatui_contacts_list_tag_child_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        AnalyticsEventsBridge.onBindViewHolder(this, viewHolder, position);
        // Captured as final so the long-press and click handlers below act on this row's user.
        final ShortUserInfo mUserInfo = mDataList.get(position);
        ContactsUiHelper.setupUserName(mUserInfo, viewHolder.userNameTextView);
        ContactsUiHelper.setupOrgName(mUserInfo, viewHolder.orgNameTextView);
        viewHolder.goToChatButton.setVisibility(View.GONE);
        ConvUiHelper.loadAvatar(mContext,
                mUserInfo.avatar,
                viewHolder.avatarImageView,
                R.dimen.chatui_contacts_list_avatar_size,
                R.dimen.chatui_contacts_list_avatar_size,
                false);

        // The listener is replaced on every bind, so a recycled row always refers to the user it
        // currently shows.
        viewHolder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // The menu has one entry, so any selection in it means delete.
                CharSequence[] items = {mContext.getResources().getString(R.string.chatui_delete)};
                new MyAlertDialog(mContext).setIcon(R.drawable.chatui_common_icon_alert_prompt).
                        setItems(items, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int position) {
                                // When the analytics bridge returns 1, the selection is swallowed
                                // and no event is posted.
                                if (1 == AnalyticsEventsBridge.onDialogButtonClick(dialog, position)) {
                                    return;
                                }
                                // Sends the delete request as an event carrying the user.
                                IMEventBus.get().post(new ContactGroupMemberEvent(mUserInfo, EditGroupActivity.DELETE_TYPE));
                            }
                        }).show();
                // Returning true consumes the long press so the click does not also fire.
                return true;
            }
        });

        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (1 == AnalyticsEventsBridge.onViewClick(v, this)) {
                    return;
                }
                // A tap opens a chat with this row's user through the callback given to the
                // constructor.
                mCallback.goToUserChat(mUserInfo);
            }
        });

        viewHolder.goToChatButton.setVisibility(View.GONE);
        viewHolder.callPhoneButton.setVisibility(View.GONE);
    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }

    /**
     * Caches the row's views, including the call and chat buttons that every bind hides.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView avatarImageView;
        final TextView userNameTextView;
        final TextView orgNameTextView;
        final ImageButton callPhoneButton;
        final ImageButton goToChatButton;

        private ViewHolder(View itemView) {
            super(itemView);
            this.avatarImageView = (ImageView) ViewHelper.findView(itemView, R.id.chatui_iv_contacts_avatar);
            this.userNameTextView = (TextView) ViewHelper.findView(itemView, R.id.chatui_tv_contacts_user_name);
            this.orgNameTextView = (TextView) ViewHelper.findView(itemView, R.id.chatui_tv_contacts_org_name);
            this.callPhoneButton = (ImageButton) ViewHelper.findView(itemView, R.id.chatui_ib_contacts_call_phone);
            this.goToChatButton = (ImageButton) ViewHelper.findView(itemView, R.id.chatui_ib_contacts_send_msg);
        }
    }
}
