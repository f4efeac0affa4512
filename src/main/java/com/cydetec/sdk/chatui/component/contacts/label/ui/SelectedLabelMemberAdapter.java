/*
 * Keeps its own list of selected users and shows each as an avatar in a RecyclerView. addContact
 * appends and notifies an insertion, and removeContact drops the first equal entry and notifies a
 * removal. Tapping an avatar does not change the list. It reports the user through
 * ContactChooseCallback with false. The name under an avatar shows only when
 * setShowContactName(true) was called and exactly one member is selected.
 */
package com.cydetec.sdk.chatui.component.contacts.label.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.cydetec.sdk.analytics.gradle.AnalyticsEventsBridge;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.component.contacts.label.ContactChooseCallback;
import com.cydetec.sdk.chatui.component.contacts.ui.ContactsUiHelper;
import com.cydetec.sdk.chatui.conv.ConvUiHelper;
import com.cydetec.sdk.chatui.util.ViewHelper;
import com.cydetec.sdk.im.net.response.ShortUserInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

public class SelectedLabelMemberAdapter extends RecyclerView.Adapter<SelectedLabelMemberAdapter.ViewHolder> {

    /**
     * The constructor copies entries into this list, so later changes to the caller's list do not
     * reach the adapter.
     */
    private final List<ShortUserInfo> mSelectedMemberList = new ArrayList<>();
    private ContactChooseCallback mContactChooseCallback;
    private boolean mIsShowContactName = false;


    public SelectedLabelMemberAdapter() {
    }

    public SelectedLabelMemberAdapter(List<ShortUserInfo> currentSelected) {
        mSelectedMemberList.clear();
        // addAll throws on a null list.
        mSelectedMemberList.addAll(currentSelected);
    }

    /**
     * 设置是否需要显示 name
     */
    public void setShowContactName(boolean showContactName) {
        // No notify is sent, so the change shows only on rows bound afterward.
        mIsShowContactName = showContactName;
    }

    public void addContact(ShortUserInfo contactInfo) {
        // The count is read before adding, so it equals the new item's position. With 3 items, the
        // new one is inserted at 3.
        final int index = getItemCount();
        mSelectedMemberList.add(contactInfo);
        notifyItemInserted(index);
    }

    public void removeContact(ShortUserInfo contactInfo) {
        final ListIterator<ShortUserInfo> i = mSelectedMemberList.listIterator();
        while (i.hasNext()) {
            // Matching uses equals and stops at the first hit. If nothing matches, the list and
            // the view stay unchanged.
            if (i.next().equals(contactInfo)) {
                // After next(), previousIndex() is the index of the element just returned, which
                // is the position to report as removed.
                final int index = i.previousIndex();
                i.remove();
                notifyItemRemoved(index);
                break;
            }
        }
    }

    public void setContactChooseCallback(ContactChooseCallback callback) {
        mContactChooseCallback = callback;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.chatui_contact_item_label_member_selected, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        AnalyticsEventsBridge.onBindViewHolder(this, holder, position);
        final ShortUserInfo contactInfo = mSelectedMemberList.get(position);
        final Context context = holder.itemView.getContext();

        holder.mAvatarImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (1 == AnalyticsEventsBridge.onViewClick(v, this)) {
                    return;
                }
                // The position is read at tap time because earlier inserts or removals may have
                // shifted this row since it was bound. NO_POSITION means the row is no longer tied
                // to an item.
                final int i = holder.getAdapterPosition();
                if (i == RecyclerView.NO_POSITION) {
                    return;
                }

                ShortUserInfo contactInfo = mSelectedMemberList.get(i);
                if (mContactChooseCallback != null) {
                    mContactChooseCallback.onContactSelectionStatusChanged(contactInfo, false);
                }
            }
        });

        ConvUiHelper.loadAvatar(context, contactInfo.avatar, holder.mAvatarImageView,
                R.dimen.chatui_group_create_selected_avatar_size,
                R.dimen.chatui_group_create_selected_avatar_size, false);
        ContactsUiHelper.setupUserName(contactInfo, holder.mTitleTv);

        // The name shows only in the single-member case. With two or more avatars it is hidden
        // even when names are enabled.
        if (mIsShowContactName) {
            if (mSelectedMemberList.size() == 1) {
                holder.mTitleTv.setVisibility(View.VISIBLE);
            } else {
                holder.mTitleTv.setVisibility(View.GONE);
            }
        } else {
            holder.mTitleTv.setVisibility(View.GONE);
        }

    }

    @Override
    public int getItemCount() {
        return mSelectedMemberList.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView mAvatarImageView;
        final TextView mTitleTv;

        ViewHolder(View itemView) {
            super(itemView);
            mAvatarImageView = ViewHelper.findView(itemView, R.id.iv_selected_avatar);
            mTitleTv = ViewHelper.findView(itemView, R.id.tv_selected_name);
        }
    }
}
