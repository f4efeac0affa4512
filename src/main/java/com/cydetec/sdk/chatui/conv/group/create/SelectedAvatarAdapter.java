/*
 * Shows the avatars of a group being created, with the fixed initial members first and the members
 * picked so far after them. Each adapter position below mInitialMemberCount reads the initial
 * list, and each later one reads the picked list shifted by that count. addMember and removeMember
 * notify at those shifted positions. Clicking a removable avatar only reports a deselection to the
 * listener. The entry leaves this list only when removeMember is called with its ucid.
 */
package com.cydetec.sdk.chatui.conv.group.create;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.cydetec.common.log.Logg;
import com.cydetec.common.utils.android.Version;
import com.cydetec.common.utils.collect.CollectionUtil;
import com.cydetec.sdk.analytics.gradle.AnalyticsEventsBridge;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.conv.ConvUiHelper;
import com.cydetec.sdk.chatui.util.ViewHelper;
import com.cydetec.sdk.im.net.response.ShortUserInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.ListIterator;

class SelectedAvatarAdapter extends RecyclerView.Adapter<SelectedAvatarAdapter.ViewHolder> {
    private static final String TAG = "SelectedAvatarAdapter";
    private OnSelectionStatusChangeListener mOnSelectionStatusChangeListener;

    /**
     * Initial members are wrapped with a false second argument to SelectedUserInfo, so their
     * clicks are not reported. The list is replaced as a whole by setInitialMembers and is never
     * edited in place.
     */
    private List<SelectedUserInfo> mInitialMembers = Collections.emptyList();
    /**
     * Cached size of mInitialMembers. It is the offset between an index in mSelectedMemberList and
     * its adapter position, so it must change together with mInitialMembers.
     */
    private int mInitialMemberCount = 0;
    /**
     * Picked members in the order they were added. A member at index i is shown at adapter
     * position i + mInitialMemberCount.
     */
    private final List<SelectedUserInfo> mSelectedMemberList = new ArrayList<>();

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView mAvatarImageView;

        ViewHolder(View itemView) {
            super(itemView);
            mAvatarImageView = ViewHelper.findView(itemView, R.id.chatui_group_create_iv_selected_avatar);
        }
    }

    public void addMember(ShortUserInfo shortUserInfo) {
        Logg.i(TAG, "add selected: " + shortUserInfo);
        // The position is taken before the add, so with 2 initial and 3 picked members the new
        // avatar is inserted at position 5. Duplicates are not checked, so the same user can be
        // added twice.
        final int index = mSelectedMemberList.size() + mInitialMemberCount;
        mSelectedMemberList.add(new SelectedUserInfo(shortUserInfo));
        notifyItemInserted(index);
    }


    public void removeMember(String userId) {
        // A null or empty id returns early, which also keeps findSelectedUserAtIndex from calling
        // equals on null.
        if (TextUtils.isEmpty(userId)) {
            return;
        }
        final int i = findSelectedUserAtIndex(userId);
        if (i == -1) {
            return;
        }
        final SelectedUserInfo removed = mSelectedMemberList.remove(i);
        // Converts the list index into an adapter position: with 2 initial members, picked index 1
        // is position 3.
        final int index = i + mInitialMemberCount;
        notifyItemRemoved(index);

        Logg.i(TAG, "remove userId %s at %d: %s", userId, index, removed);
    }

    public void setOnSelectionStatusChangeListener(OnSelectionStatusChangeListener listener) {
        mOnSelectionStatusChangeListener = listener;
    }


    public void setInitialMembers(List<ShortUserInfo> initialMembers) {
        if (CollectionUtil.isNotEmpty(initialMembers)) {
            final List<SelectedUserInfo> newInitialMembers = new ArrayList<>(initialMembers.size());
            for (ShortUserInfo info : initialMembers) {
                newInitialMembers.add(new SelectedUserInfo(info, false));
            }
            // The list is wrapped read-only only on Android N and later; on older versions the
            // copied list is stored as is.
            mInitialMembers = Version.atLeast(Build.VERSION_CODES.N) ? Collections.unmodifiableList(newInitialMembers) : newInitialMembers;
        } else {
            mInitialMembers = Collections.emptyList();
        }
        // Both the offset and the leading rows change here, so a full refresh is sent instead of
        // range notifications.
        mInitialMemberCount = mInitialMembers.size();
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.chatui_group_create_selected_avatar_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        AnalyticsEventsBridge.onBindViewHolder(this, holder, position);
        // This bound item is used in the click handler only for logging. The click re-reads the
        // item by its current position, because adds and removes can shift rows after binding.
        final SelectedUserInfo userInfo = getItemAt(position);
        final Context context = holder.itemView.getContext();
        holder.mAvatarImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A return value of 1 from the analytics bridge consumes the click.
                if (1 == AnalyticsEventsBridge.onViewClick(view, this)) {
                    return;
                }
                int position = holder.getAdapterPosition();
                if (position == RecyclerView.NO_POSITION) {
                    Logg.e(TAG, "no pos for ucid: %s, name: %s, removable: %b",
                            userInfo.mShortUserInfo.ucid, userInfo.mShortUserInfo.name, userInfo.mIsRemovable);
                    return;
                }
                // get current item from position
                final SelectedUserInfo currentUser = getItemAt(position);
                if (currentUser.mIsRemovable) {
                    // only allow removable item
                    notifyUserRemoved(currentUser);
                }
            }
        });
        ConvUiHelper.loadAvatar(context, userInfo.mShortUserInfo.avatar, holder.mAvatarImageView, R.dimen.chatui_group_create_selected_avatar_size,
                R.dimen.chatui_group_create_selected_avatar_size, false);
    }

    @Override
    public int getItemCount() {
        // Initial members plus picked members. The two lists are never merged, and getItemAt
        // splits positions between them.
        return mInitialMembers.size() + mSelectedMemberList.size();
    }

    @Override
    public void onViewRecycled(ViewHolder holder) {
        super.onViewRecycled(holder);
    }

    private void notifyUserRemoved(@NonNull SelectedUserInfo info) {
        Logg.i(TAG, "avatarClicked: %s", info);
        if (mOnSelectionStatusChangeListener != null) {
            // Reports the user as deselected (false) with reason 0, and leaves the list to be
            // changed through removeMember.
            mOnSelectionStatusChangeListener.onSelectionStatusChanged(info.mShortUserInfo, false, 0);
        } else {
            Logg.w(TAG, "mOnSelectionStatusChangeListener not set");
        }
    }

    // O(n) query
    private int findSelectedUserAtIndex(String userId) {
        // Linear scan that returns the index of the first entry whose ucid equals userId, taken
        // from previousIndex right after next. It returns -1 when there is no match.
        final ListIterator<SelectedUserInfo> it = mSelectedMemberList.listIterator();
        while (it.hasNext()) {
            final SelectedUserInfo info = it.next();
            if (userId.equals(info.mShortUserInfo.ucid)) {
                return it.previousIndex();
            }
        }
        return -1;
    }

    @NonNull
    private SelectedUserInfo getItemAt(int position) {
        // With 2 initial members, position 1 reads the initial list and position 4 reads picked
        // index 2.
        if (position < mInitialMemberCount) {
            return mInitialMembers.get(position);
        }
        return mSelectedMemberList.get(position - mInitialMemberCount);
    }
}
