/*
 * List adapter that shows one recent conversation per row, with its display name and circular
 * avatar. Each row's views are found once and kept in a ViewHolder stored as the view's tag.
 * Recycled rows reuse that holder and are rebound with the current item. Both values come from
 * ConvUiHelper, so naming and avatar fallbacks match the rest of the conversation UI.
 */
package com.cydetec.sdk.chatui.conv;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydetec.sdk.analytics.gradle.AnalyticsEventsBridge;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.util.ViewHelper;
import com.cydetec.sdk.chatui.view.BaseListAdapter;
import com.cydetec.sdk.im.bean.ConvBean;

public class RecentContactsAdapter extends BaseListAdapter<ConvBean> {
    private final Object mImageLoadTag;

    public RecentContactsAdapter(Context context, Object imageLoadTag) {
        super(context);
        mImageLoadTag = imageLoadTag;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The analytics hook runs on every bind, before the row is built or reused.
        AnalyticsEventsBridge.onListAdapterGetView(this, parent, position);
        View view;
        ViewHolder viewHolder;
        boolean hitCache;

        // A new row is inflated and tagged with its holder. A recycled row must already carry a
        // ViewHolder tag, because the cast below assumes it.
        if (null == convertView) {
            view = mInflater.inflate(R.layout.chatui_recent_contacts_list_item, parent, false);
            viewHolder = new ViewHolder(view);
            view.setTag(viewHolder);
            hitCache = false;
        } else {
            view = convertView;
            viewHolder = (ViewHolder) view.getTag();
            hitCache = true;
        }

        ConvBean convBean = getItem(position);

        // The name is never empty, because getDisplayAgentName ends with the unknown-user string.
        String agentName = ConvUiHelper.getDisplayAgentName(mContext, convBean);
        viewHolder.mUserNameTextView.setText(agentName);

        //加载头像
        ConvUiHelper.loadAvatar(mContext, convBean.avatarUrl, viewHolder.mAvatarImageView, R.dimen.chatui_conv_avatar_size,
                R.dimen.chatui_conv_avatar_size, hitCache);

        return view;
    }

    /**
     * Caches the two child views so rebinding avoids repeated lookups.
     */
    private static class ViewHolder {
        ImageView mAvatarImageView;
        TextView mUserNameTextView;

        ViewHolder(View convertView) {
            mAvatarImageView = (ImageView) ViewHelper.findView(convertView, R.id.iv_avatar_image);
            mUserNameTextView = (TextView) ViewHelper.findView(convertView, R.id.tv_agent_name);
        }
    }
}
