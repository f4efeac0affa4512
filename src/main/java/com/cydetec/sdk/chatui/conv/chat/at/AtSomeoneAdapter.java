/*
 * Binds each ShortUserInfo to a row showing avatar, name and org, using the list that the activity
 * passes in through setDatas. Each inflated row keeps an ItemHolder in its tag, so a recycled row
 * skips the view lookups. The group config given at construction shapes how names are shown and
 * may be null.
 */
package com.cydetec.sdk.chatui.conv.chat.at;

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
import com.cydetec.sdk.im.net.response.GroupConvConfig;
import com.cydetec.sdk.im.net.response.ShortUserInfo;

/**
 * Func: @ 列表适配器
 */
public class AtSomeoneAdapter extends BaseListAdapter<ShortUserInfo> {

    private GroupConvConfig mConfig;

    public AtSomeoneAdapter(Context context, GroupConvConfig config) {
        super(context);
        mConfig = config;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AnalyticsEventsBridge.onListAdapterGetView(this, parent, position);
        // Tells loadAvatar whether the ImageView comes from a recycled row or a fresh one.
        boolean reuse;
        ItemHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.chatui_item_at_someone, parent, false);
            holder = new ItemHolder(convertView);
            convertView.setTag(holder);
            reuse = false;
        } else {
            holder = (ItemHolder) convertView.getTag();
            reuse = true;
        }
        ShortUserInfo item = getItem(position);
        ConvUiHelper.loadAvatar(mContext, item.avatar,
                holder.userAvatar, R.dimen.chatui_contacts_list_avatar_size, R.dimen.chatui_contacts_list_avatar_size, reuse);
        // The displayed name depends on the group config, which is null when the activity received
        // none.
        ContactsUiHelper.setupGroupNikeName(mConfig, item, holder.userName);
        ContactsUiHelper.setupOrgName(item, holder.orgName);
        return convertView;
    }

    /**
     * Caches the row's three views; it is stored as the row's tag and read back when the row is
     * reused.
     */
    private static class ItemHolder {
        public ImageView userAvatar;
        public TextView userName;
        public TextView orgName;

        public ItemHolder(View view) {
            userAvatar = ViewHelper.findView(view, R.id.iv_avatar);
            userName = ViewHelper.findView(view, R.id.tv_user_name);
            orgName = ViewHelper.findView(view, R.id.tv_org_name);
        }
    }
}
