/*
 * Renders the header at the top of the group detail list: group avatar, name and description, and
 * for themed groups custom text colors and a background image. Binding first applies defaults from
 * the ConvBean, then overrides them from the homepage section of the GroupConvConfig when its type
 * is 1. The background is loaded asynchronously through Glide; once a bitmap arrives, the header
 * is made taller and the rounded-corner overlay is shown. A config passed in later through
 * setGroupConvConfig only shows up on the next bind.
 */
package com.cydetec.sdk.chatui.conv.group.detail.listitem;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.cydetec.sdk.analytics.gradle.AnalyticsEventsBridge;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.conv.ConvUiHelper;
import com.cydetec.sdk.chatui.util.ColorParseUtil;
import com.cydetec.sdk.im.bean.ConvBean;
import com.cydetec.sdk.im.net.response.GroupConvConfig;

public class GroupDetaileTopHeader implements IGroupConvDetailListItem, View.OnClickListener {
    /**
     * Either field may be null; onBindViewHolder checks each before use and skips that part of the
     * header.
     */
    private ConvBean mConvBean;
    private GroupConvConfig mGroupConvConfig;

    public static RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        View rootView = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.chatui_item_group_detaile_top_header, parent, false);
        return new ViewHolder(rootView);
    }

    public GroupDetaileTopHeader(ConvBean convBean, GroupConvConfig convConfigl) {
        mConvBean = convBean;
        mGroupConvConfig = convConfigl;

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        final ViewHolder h = (ViewHolder) holder;
        final Context context = h.rootView.getContext();
        if (mConvBean != null) {
            ConvUiHelper.loadAvatar(h.rootView.getContext(), mConvBean.avatarUrl, h.tvGroupImage, R.dimen.chatui_chat_groupdetail_head_width, R.dimen.chatui_chat_groupdetail_head_width, false);
            h.tvGroupName.setText(mConvBean.name);
            // Default colors are set on every bind so a reused holder does not keep custom colors
            // from an earlier bind; this only happens when a ConvBean is present.
            h.tvGroupName.setTextColor(context.getResources().getColor(R.color.chatui_black_222222));
            h.tvGroupDesc.setTextColor(context.getResources().getColor(R.color.chatui_gray_999999));

        }

        if (mGroupConvConfig != null && mGroupConvConfig.homepage != null) {
            if (mGroupConvConfig.homepage.type == 1) {
                // An empty color string keeps the default; a non-empty one is parsed with the
                // matching default color resource passed as fallback.
                if (!TextUtils.isEmpty(mGroupConvConfig.homepage.conv_title_color)) {
                    h.tvGroupName.setTextColor(ColorParseUtil.parseColor(context, mGroupConvConfig.homepage.conv_title_color, R.color.chatui_black_222222));
                }
                if (!TextUtils.isEmpty(mGroupConvConfig.homepage.conv_desc_color)) {
                    h.tvGroupDesc.setTextColor(ColorParseUtil.parseColor(context, mGroupConvConfig.homepage.conv_desc_color, R.color.chatui_gray_999999));
                }
            }

            // Description visibility depends only on whether the text is empty, for any homepage
            // type.
            if (!TextUtils.isEmpty(mGroupConvConfig.homepage.description)) {
                h.tvGroupDesc.setVisibility(View.VISIBLE);
                h.tvGroupDesc.setText(mGroupConvConfig.homepage.description);
            }else {
                h.tvGroupDesc.setVisibility(View.GONE);
            }
            if (mGroupConvConfig.homepage.type==1){
                // The bitmap arrives after onBindViewHolder returns, so the header keeps its
                // layout height until the callback runs; a null resource leaves it unchanged.
                Glide.with(context).asBitmap().load(mGroupConvConfig.homepage.background).into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        if (resource != null) {
                            h.llHeaderContainer.setBackground(new BitmapDrawable(h.llHeaderContainer.getResources(), resource));
                            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) h.llHeaderContainer.getLayoutParams();
                            // The header height is changed to the 172dp dimension only here, after
                            // a background bitmap has been applied.
                            layoutParams.height = (int) context.getResources().getDimension(R.dimen.chatui_dimen_172dp);
                            h.llHeaderContainer.setLayoutParams(layoutParams);
                            h.viewRoundCorner.setVisibility(View.VISIBLE);
                        }
                    }
                });
            }
        }else {
            // Without a config or homepage there is no description, so the text view is hidden.
            h.tvGroupDesc.setVisibility(View.GONE);
        }

    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {

        ViewHolder h = (ViewHolder) holder;
        // Only the root listener is cleared; this item sets no listener on the header's child
        // views.
        h.rootView.setOnClickListener(null);

    }

    /**
     * Replaces the config used for colors, description and background; the change takes effect
     * when the row is bound again.
     */
    public void setGroupConvConfig(GroupConvConfig groupConvConfig) {
        this.mGroupConvConfig = groupConvConfig;
    }

    @Override
    public int getItemViewType() {
        // Row type code for this header; distinct from 3 and 5 used by the other items here.
        return 4;
    }

    private static class ViewHolder extends RecyclerView.ViewHolder {
        final View rootView;
        final ImageView tvGroupImage;
        final TextView tvGroupDesc;
        final TextView tvGroupName;
        final LinearLayout llHeaderContainer;
        final View viewRoundCorner;

        private ViewHolder(View rootView) {
            super(rootView);
            this.rootView = rootView;
            tvGroupImage = (ImageView) rootView.findViewById(R.id.chatui_groupdetaile_head);
            tvGroupDesc = (TextView) rootView.findViewById(R.id.chatui_groupdetaile_desc);
            tvGroupName = (TextView) rootView.findViewById(R.id.chatui_groupdetaile_name);
            llHeaderContainer = rootView.findViewById(R.id.chatui_head_container);
            viewRoundCorner = rootView.findViewById(R.id.chatui_groupdetaile_vim_roundcorner);
        }
    }

    @Override
    public void onClick(View v) {
        // Only reports the click to the analytics bridge; no action follows.
        AnalyticsEventsBridge.onViewClick(v, this);
    }
}
