/*
 * Binds each member of a group to a row showing avatar, user name and organisation name, for the
 * ownership-transfer list. Rows reuse recycled views through a tag-stored holder, so views are
 * looked up only when a row is first inflated.
 */
package com.cydetec.sdk.chatui.conv.group.detail;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydetec.sdk.analytics.gradle.AnalyticsEventsBridge;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.component.contacts.ui.ContactsUiHelper;
import com.cydetec.sdk.chatui.conv.ConvUiHelper;
import com.cydetec.sdk.chatui.util.ViewHelper;
import com.cydetec.sdk.chatui.view.BaseListAdapter;
import com.cydetec.sdk.im.net.response.ShortUserInfo;

public class GroupConvTransferOwnerAdapter extends BaseListAdapter<ShortUserInfo> {

    public GroupConvTransferOwnerAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        AnalyticsEventsBridge.onListAdapterGetView(this, parent, position);

        ItemHolder holder = null;
        // True when Android handed back a recycled row; it is passed to loadAvatar as its last
        // argument.
        boolean deja = false;
        if (convertView == null) {
            // Inflated with attachToRoot false because the ListView attaches the row itself.
            convertView = mInflater.inflate(R.layout.chatui_item_group_conv_transfer_owner,
                    parent, false);
            holder = new ItemHolder(convertView);
            convertView.setTag(holder);
        } else {
            deja = true;
            holder = (ItemHolder) convertView.getTag();
        }

        // getItem comes from BaseListAdapter and is read for the same position passed in by the
        // ListView.
        final ShortUserInfo entry = getItem(position);
        ConvUiHelper.loadAvatar(mContext, entry.avatar, holder.userAvatar,
                R.dimen.chatui_contacts_list_avatar_size, R.dimen.chatui_contacts_list_avatar_size, deja);
        ContactsUiHelper.setupUserName(entry, holder.userName);
        ContactsUiHelper.setupOrgName(entry, holder.orgName);

        return convertView;
    }

    /**
     * Caches the three child views of a row so recycled rows skip the findView lookups.
     */
    private static class ItemHolder {
        public ImageView userAvatar;
        public TextView userName;
        public TextView orgName;

        public ItemHolder(View convertView) {
            userAvatar = (ImageView) ViewHelper.findView(convertView, R.id.iv_avatar);
            userName = (TextView) ViewHelper.findView(convertView, R.id.tv_user_name);
            orgName = (TextView) ViewHelper.findView(convertView, R.id.tv_org_name);
        }
    }
}
