package com.cydetec.sdk.chatui.conv.group.create;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.conv.ConvUiHelper;
import com.cydetec.sdk.im.net.response.ShortUserInfo;

public final class SelectMemberRowBinder {
    /** Binds and toggles the selectable member row shared by the contacts list and the search results of the member picker. */
    public static void bind(View row, ShortUserInfo userInfo, String subTitle, CreateGroupContactsListCallback callback) {
        ImageView avatar = row.findViewById(R.id.chatui_iv_contacts_avatar);
        ConvUiHelper.loadAvatar(row.getContext(), userInfo.avatar, avatar, R.dimen.chatui_contacts_list_avatar_size,
                R.dimen.chatui_contacts_list_avatar_size, false);
        ((TextView) row.findViewById(R.id.chatui_tv_contacts_user_name)).setText(userInfo.name);
        TextView sub = row.findViewById(R.id.chatui_tv_contacts_org_name);
        sub.setText(subTitle);
        sub.setVisibility(subTitle == null ? View.GONE : View.VISIBLE);
        CheckBox checkBox = row.findViewById(R.id.cb_select);
        boolean reserved = callback != null && callback.isUserReserved(userInfo.ucid);
        checkBox.setChecked(reserved || (callback != null && callback.isUserSelected(userInfo.ucid)));
        checkBox.setEnabled(!reserved);
    }

    /** Flips the member's selection; a member already in the group stays. */
    public static void toggle(ShortUserInfo userInfo, CreateGroupContactsListCallback callback, int selType) {
        if (callback == null || callback.isUserReserved(userInfo.ucid)) {
            return;
        }
        callback.onSelectionStatusChanged(userInfo, !callback.isUserSelected(userInfo.ucid), selType);
    }
}
