/*
 * Binds one row of the chat top bar and picks its look and actions from the item's id. bindView
 * first resets the container click, the right icon, the text and the left icon, because holders
 * are recycled. It then tests fixed ids in order: "no_net_item", "notify_setting",
 * "message_noread", "ignoring_battery_optimizations", "msg_options" and "silent_volume_check". The
 * first match styles the row from local resources and returns. Any other id is parsed as a JSON
 * TopBarOne, whose fields set the background, close icon, new mark, icons and HTML text. explore
 * reports an appear event whose label depends on the same ids.
 */
package com.cydetec.sdk.chatui.conv.chat.topbar.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cydetec.common.log.Logg;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.component.option.WhiteListActivity;
import com.cydetec.sdk.chatui.conv.ConvUiHelper;
import com.cydetec.sdk.chatui.conv.bean.TopBarInfo;
import com.cydetec.sdk.chatui.conv.bean.TopBarOne;
import com.cydetec.sdk.chatui.conv.redpoint.handler.TopBarItemRedPoint;
import com.cydetec.sdk.chatui.init.ChatUiSdk;
import com.cydetec.sdk.chatui.util.ChatUiSp;
import com.cydetec.sdk.chatui.util.DpUtil;
import com.cydetec.sdk.chatui.util.JsonUtil;
import com.cydetec.sdk.chatui.util.CydetecImageLoader;
import com.cydetec.sdk.chatui.util.ViewHelper;

/**
 * 单行样式的顶部提示栏
 *
 * 在没有网络连接的时候添加一个提示栏
 *
 * 内容以及一些UI布局信息由服务端返回，根据下发的字段展示
 */
public class TopBarOneItem extends TopBarBaseItem<TopBarOneItem.TopBarOneViewHolder> {

    private static final String TAG = "TopBarOneItem";

    /**
     * Finds the six child views once, when the holder is created, so that each later bind can
     * restyle the same views without searching the layout again.
     */
    public static class TopBarOneViewHolder extends TopBarBaseViewHolder {
        public final ImageView mLeftIcon;
        public final TextView mContentTv;
        public final ImageView mRightIcon;
        public final ImageView mMarkIcon;
        public final View mContainer;
        public final ImageView mCloseIcon;

        public TopBarOneViewHolder(View itemView) {
            super(itemView);
            mContainer = ViewHelper.findView(itemView, R.id.chatui_top_bar_container);
            mCloseIcon = ViewHelper.findView(itemView, R.id.iv_chat_top_bar_close);
            mLeftIcon = ViewHelper.findView(itemView, R.id.iv_chat_top_bar_icon);
            mContentTv = ViewHelper.findView(itemView, R.id.tv_chat_top_bar_notice_text);
            mRightIcon = ViewHelper.findView(itemView, R.id.btn_chat_top_bar_read_more);
            mMarkIcon = ViewHelper.findView(itemView, R.id.icon_mark_new);
        }
    }

    /**
     * Passes the item and the callback to the base class; the bind code and click handlers below
     * read them back as mItem and mCallback.
     */
    public TopBarOneItem(TopBarInfo.Item item, ITopBarBanner callback) {
        super(item, callback);
    }

    /**
     * Inflates with attachToRoot set to false, because RecyclerView attaches the row itself; the
     * parent is still passed so that the layout params come from it.
     */
    public static TopBarBaseViewHolder onCreateViewHolder(ViewGroup parent) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.chatui_chat_top_bar_one_item, parent, false);
        return new TopBarOneViewHolder(itemView);
    }

    @Override
    protected void bindView(final TopBarOneViewHolder holder, int position) {
        // This context is captured by the click listeners created below, so they start activities
        // and read resources with the row view's own context.
        final Context ctx = holder.itemView.getContext();
        // A recycled holder can still carry a container listener, a visible right arrow, or text
        // and icon hidden by the parse-failure path of an earlier bind. Resetting these four here
        // means each branch below only has to set what differs.
        holder.mContainer.setOnClickListener(null);
        holder.mRightIcon.setVisibility(View.GONE);
        holder.mContentTv.setVisibility(View.VISIBLE);
        holder.mLeftIcon.setVisibility(View.VISIBLE);

        // No-network bar: pink background, fixed text, no close icon, no new mark and no click
        // action. Without a close icon the container gets a 16dp left inset, converted to pixels
        // for the current screen.
        if (TextUtils.equals("no_net_item", mItem.id)) {
            holder.mContainer.setBackgroundColor(ctx.getResources().getColor(R.color.chatui_topbar_pink_bg));
            holder.mCloseIcon.setVisibility(View.GONE);
            holder.mMarkIcon.setVisibility(View.GONE);
            holder.mContainer.setPadding(DpUtil.dip2px(ctx, 16), 0, 0, 0);
            holder.mContentTv.setTextColor(ctx.getResources().getColor(R.color.chatui_topbar_pink_bg_text_color));
            holder.mLeftIcon.setImageResource(R.drawable.chatui_ic_msg_status_abnormal_big);
            holder.mContentTv.setText(ctx.getResources().getString(R.string.chatui_chat_top_bar_no_network_tip));
            return;
        }

        // Notification bar: a tap opens this app's system details page. The string held in url is
        // what the bar shows as its text, not a link.
        if (TextUtils.equals("notify_setting", mItem.id)) {
            holder.mContainer.setBackgroundColor(ctx.getResources().getColor(R.color.chatui_topbar_pink_bg));
            final String url = ctx.getString(R.string.chatui_chat_notification_permission_suggest);
            holder.mRightIcon.setVisibility(View.VISIBLE);
            holder.mMarkIcon.setVisibility(View.GONE);
            holder.mRightIcon.setImageResource(R.drawable.chatui_icon_arrow_right_red);
            holder.mContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The click event is sent before the intent is built, so it is recorded even
                    // when starting the settings screen fails.
                    ChatUiSdk.getChatStatisticalAnalysisDependency().onChatTopBarClickEvent(mItem.convBean, Settings.ACTION_APPLICATION_DETAILS_SETTINGS, mItem.id);
                    try {
                        Intent intent = new Intent();
                        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        // The "package:" URI points the details screen at this app.
                        // FLAG_ACTIVITY_NEW_TASK lets startActivity work when ctx is not an
                        // Activity context.
                        intent.setData(Uri.parse("package:" + ctx.getApplicationContext().getPackageName()));
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        ctx.startActivity(intent);
                    } catch (Exception e) {
                        Logg.e(TAG, "set notification enabled error", e);
                    }
                }
            });
            holder.mContentTv.setTextColor(ctx.getResources().getColor(R.color.chatui_topbar_pink_bg_text_color));
            holder.mLeftIcon.setImageResource(R.drawable.chatui_ic_msg_status_abnormal_big);
            holder.mContentTv.setText(url);
            // canClose sets both the close icon and the padding. With a close icon the container
            // has no padding; without one it gets the same 16dp left inset as the no-network bar.
            if (mItem.canClose) {
                holder.mCloseIcon.setVisibility(View.VISIBLE);
                holder.mCloseIcon.setImageResource(R.drawable.chatui_top_bar_close_icon);
                holder.mCloseIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The dismissal is stored for the current user id in ChatUiSp first; then
                        // the close event is sent and the callback is asked to remove the row.
                        ChatUiSp.getInstance().setNotificationSettingCloseConfig(ConvUiHelper.getMyUserId());
                        ChatUiSdk.getChatStatisticalAnalysisDependency().onChatTopBarCloseEvent(mItem.convBean, Settings.ACTION_APPLICATION_DETAILS_SETTINGS, mItem.id);
                        // getAdapterPosition is read when the tap happens, not when the row is
                        // bound, so it follows any moves since binding. It is
                        // RecyclerView.NO_POSITION (-1) if the holder is no longer bound to a
                        // position.
                        mCallback.onCloseTopBarItem(mItem.id, holder.getAdapterPosition(), mItem.isRelated);
                    }
                });
                holder.mContainer.setPadding(0, 0, 0, 0);
            } else {
                holder.mCloseIcon.setVisibility(View.GONE);
                holder.mContainer.setPadding(DpUtil.dip2px(ctx, 16), 0, 0, 0);
            }
            return;
        }

        // Each of these four helpers restyles the row and returns true only for its own id, and
        // false otherwise. The ids differ, so at most one matches, and a match ends bindView
        // before the server-content path.
        if(showUnReadMessageTip(ctx, holder, mItem)) {
            return;
        }

        if (isIgnoringBatteryOptimizationsSetting(ctx, holder, mItem)) {
            return;
        }

        if(isMsgOptionsCheck(ctx, holder, mItem)) {
            return;
        }

        if (isSilentVolumeCheck(ctx, holder, mItem)) {
            return;
        }

        // Any id that is not built in is treated as server content; mItem.item must be JSON for
        // TopBarOne. If parsing gives null, the method hides the holder's content and icons and
        // returns.
        TopBarOne topBarOne = JsonUtil.fromJson(mItem.item, TopBarOne.class);
        // Hiding the views here matters because the reset at the top of bindView made the text and
        // left icon visible again.
        if (topBarOne == null) {
            holder.mContentTv.setVisibility(View.GONE);
            holder.mLeftIcon.setVisibility(View.GONE);
            holder.mCloseIcon.setVisibility(View.GONE);
            holder.mMarkIcon.setVisibility(View.GONE);
            return;
        }
        //背景
        initContainer(holder.mContainer, topBarOne.url, topBarOne.jump_type, topBarOne.bg_color);
        //关闭icon
        initCloseIcon(holder.mCloseIcon, topBarOne.close_icon, topBarOne.url, holder.getAdapterPosition());
        // 不是关闭的时候容器要靠左边一点
        if (TextUtils.isEmpty(topBarOne.close_icon)) holder.mContainer.setPadding(DpUtil.dip2px(ctx, 16), 0, 0, 0);
        else holder.mContainer.setPadding(0, 0, 0, 0);
        //new标记
        if (mItem.is_new) holder.mMarkIcon.setVisibility(new TopBarItemRedPoint(mItem.id).isRead() ? View.GONE : View.VISIBLE);
        else holder.mMarkIcon.setVisibility(View.GONE);
        //左边的icon
        if (TextUtils.isEmpty(topBarOne.left_icon)) holder.mLeftIcon.setVisibility(View.GONE);
        else {
            // Shown only when the server gives a left_icon value; an empty or null value hides the
            // view in the branch above.
            holder.mLeftIcon.setVisibility(View.VISIBLE);
            // The image is loaded center-cropped, and the warning icon used by the built-in bars
            // is passed for both fallback drawable arguments.
            CydetecImageLoader.loadCenterCrop(ctx, topBarOne.left_icon, R.drawable.chatui_ic_msg_status_abnormal_big, R.drawable.chatui_ic_msg_status_abnormal_big, holder.mLeftIcon);
        }
        // 右边的icon
        if (TextUtils.isEmpty(topBarOne.right_icon)) holder.mRightIcon.setVisibility(View.GONE);
        else {
            // The right icon is shown only for a non-empty right_icon. Otherwise it stays GONE,
            // which is the state the reset at the top also set.
            holder.mRightIcon.setVisibility(View.VISIBLE);
            // The red arrow used by the built-in bars is passed for both fallback drawable
            // arguments.
            CydetecImageLoader.loadCenterCrop(ctx, topBarOne.right_icon, R.drawable.chatui_icon_arrow_right_red, R.drawable.chatui_icon_arrow_right_red, holder.mRightIcon);
        }
        // 文本描述内容
        if (TextUtils.isEmpty(topBarOne.content)) holder.mContentTv.setVisibility(View.GONE);
        else {
            // Shown only for non-empty content. For empty content the view is hidden even though
            // the reset made it visible.
            holder.mContentTv.setVisibility(View.VISIBLE);
            try {
                // font_color must be a string Color.parseColor accepts, such as "#FF3333". A null,
                // empty or malformed value throws, and the text falls back to the layout's text
                // color.
                int fontColor = Color.parseColor(topBarOne.font_color);
                holder.mContentTv.setTextColor(fontColor);
            } catch (Exception ignore) {
                // When parsing fails, the catch sets the chatui_black_222222 color resource on the
                // text.
                holder.mContentTv.setTextColor(ctx.getResources().getColor(R.color.chatui_black_222222));
            }
            // The content is read as HTML, so markup sent by the server is rendered; for example,
            // "<b>Hi</b> there" shows "Hi" in bold.
            holder.mContentTv.setText(Html.fromHtml(topBarOne.content));
        }
    }

    /**
     * Sends one appear event per shown bar. The label is the settings action for the notification
     * and battery bars and a fixed action-style string for the silent-volume bar. Every other id,
     * including no_net_item, message_noread and msg_options, sends item.mItem.url instead.
     */
    @Override
    protected void explore(RecyclerView.ViewHolder holder, TopBarBaseItem item, int position) {
        if (TextUtils.equals("notify_setting", mItem.id)) {
            ChatUiSdk.getChatStatisticalAnalysisDependency().onChatTopBarAppearEvent(mItem.convBean, Settings.ACTION_APPLICATION_DETAILS_SETTINGS, mItem.id);
        }else if (TextUtils.equals("ignoring_battery_optimizations", item.mItem.id)) {
            ChatUiSdk.getChatStatisticalAnalysisDependency().onChatTopBarAppearEvent(mItem.convBean, Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, mItem.id);
        }else if(TextUtils.equals("silent_volume_check", item.mItem.id)) {
            ChatUiSdk.getChatStatisticalAnalysisDependency().onChatTopBarAppearEvent(mItem.convBean, "android.settings.SILENT_VOLUME_CHECK", mItem.id);
        }
        else {
            ChatUiSdk.getChatStatisticalAnalysisDependency().onChatTopBarAppearEvent(mItem.convBean, item.mItem.url, mItem.id);
        }
    }

    /**
     * Styles the message-options bar and returns true only when the id is "msg_options". A tap
     * opens WhiteListActivity through the jump dependency with an empty Bundle, and then reports
     * the click. This is the reverse of the notification bar, which reports the click before
     * opening its screen.
     */
    private boolean isMsgOptionsCheck(Context ctx, TopBarOneViewHolder holder, TopBarInfo.Item item) {
        if (TextUtils.equals("msg_options", item.id)) {
            holder.mContainer.setBackgroundColor(ctx.getResources().getColor(R.color.chatui_topbar_pink_bg));
            final String url = ctx.getString(R.string.chatui_chat_msg_options_prompt);
            holder.mRightIcon.setVisibility(View.VISIBLE);
            holder.mMarkIcon.setVisibility(View.GONE);
            holder.mRightIcon.setImageResource(R.drawable.chatui_icon_arrow_right_red);
            holder.mContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // jumpToActivityByAppContext gets the row's context; any flags needed to start
                    // from it are up to that dependency.
                    ChatUiSdk.getChatJumpActivityDependency().jumpToActivityByAppContext(ctx, WhiteListActivity.class, new Bundle());
                    ChatUiSdk.getChatStatisticalAnalysisDependency().onChatTopBarClickEvent(mItem.convBean, "lianjiaim://ljim/menu/whiteOptions", mItem.id);
                }
            });
            holder.mContentTv.setTextColor(ctx.getResources().getColor(R.color.chatui_topbar_pink_bg_text_color));
            holder.mLeftIcon.setImageResource(R.drawable.chatui_ic_msg_status_abnormal_big);
            holder.mContentTv.setText(url);
            if (mItem.canClose) {
                holder.mCloseIcon.setVisibility(View.VISIBLE);
                holder.mCloseIcon.setImageResource(R.drawable.chatui_top_bar_close_icon);
                holder.mCloseIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The dismissal is stored for the current user with
                        // setMsgOptionsCloseConfig, which is a different ChatUiSp key from the
                        // notification bar's.
                        ChatUiSp.getInstance().setMsgOptionsCloseConfig(ConvUiHelper.getMyUserId());
                        ChatUiSdk.getChatStatisticalAnalysisDependency().onChatTopBarCloseEvent(mItem.convBean, "lianjiaim://ljim/menu/whiteOptions", mItem.id);
                        mCallback.onCloseTopBarItem(mItem.id, holder.getAdapterPosition(), mItem.isRelated);
                    }
                });
                holder.mContainer.setPadding(0, 0, 0, 0);
            } else {
                holder.mCloseIcon.setVisibility(View.GONE);
                holder.mContainer.setPadding(DpUtil.dip2px(ctx, 16), 0, 0, 0);
            }
            return true;
        }
        return false;
    }

    /**
     * Silent-volume bar: there is no right arrow and no container click listener, so only the
     * close icon reacts. A listener left on the container by a recycled holder is cleared in
     * bindView before this runs.
     */
    private boolean isSilentVolumeCheck(Context ctx, TopBarOneViewHolder holder, TopBarInfo.Item item) {
        // Returns false at once for any other id, so that bindView can go on to the server-content
        // path.
        if (TextUtils.equals("silent_volume_check", item.id)) {
            holder.mContainer.setBackgroundColor(ctx.getResources().getColor(R.color.chatui_topbar_pink_bg));
            final String url = ctx.getString(R.string.chatui_chat_silence_prompt);

            holder.mRightIcon.setVisibility(View.GONE);
            holder.mMarkIcon.setVisibility(View.GONE);

            holder.mContentTv.setTextColor(ctx.getResources().getColor(R.color.chatui_topbar_pink_bg_text_color));
            // This is the only built-in bar with a different left icon; all the others use the
            // warning icon.
            holder.mLeftIcon.setImageResource(R.drawable.chatui_icon_silent_volume);
            holder.mContentTv.setText(url);
            if (mItem.canClose) {
                holder.mCloseIcon.setVisibility(View.VISIBLE);
                holder.mCloseIcon.setImageResource(R.drawable.chatui_top_bar_close_icon);
                holder.mCloseIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Dismissal is stored for the current user before the event is sent and
                        // the row is removed, in the same order as the other closable built-in
                        // bars.
                        ChatUiSp.getInstance().setSilentVolumeCheckCloseConfig(ConvUiHelper.getMyUserId());
                        ChatUiSdk.getChatStatisticalAnalysisDependency().onChatTopBarCloseEvent(mItem.convBean, "android.settings.SILENT_VOLUME_CHECK", mItem.id);
                        mCallback.onCloseTopBarItem(mItem.id, holder.getAdapterPosition(), mItem.isRelated);
                    }
                });
                holder.mContainer.setPadding(0, 0, 0, 0);
            } else {
                holder.mCloseIcon.setVisibility(View.GONE);
                holder.mContainer.setPadding(DpUtil.dip2px(ctx, 16), 0, 0, 0);
            }
        }else {
            return false;
        }
        return true;
    }

    /**
     * 禁用电池优化设置提示
     */
    private boolean isIgnoringBatteryOptimizationsSetting(final Context ctx, final TopBarOneViewHolder holder,
                                                          TopBarInfo.Item item) {
        // Styles the battery-optimization bar only for the id "ignoring_battery_optimizations". A
        // tap reports the click and then asks the system to exempt the app.
        if (TextUtils.equals("ignoring_battery_optimizations", item.id)) {
            holder.mContainer.setBackgroundColor(ctx.getResources().getColor(R.color.chatui_topbar_pink_bg));
            final String url = ctx.getString(R.string.chatui_chat_ignoring_battery_optimizations);

            holder.mRightIcon.setVisibility(View.VISIBLE);
            holder.mMarkIcon.setVisibility(View.GONE);
            holder.mRightIcon.setImageResource(R.drawable.chatui_icon_arrow_right_red);
            holder.mContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ChatUiSdk.getChatStatisticalAnalysisDependency()
                            .onChatTopBarClickEvent(mItem.convBean, Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, mItem.id);
                    // The position is read when the tap happens and passed on, so that
                    // requestIgnoreBatteryOptimizations can remove this row if the request cannot
                    // start.
                    requestIgnoreBatteryOptimizations(ctx, holder.getAdapterPosition());
                }
            });
            holder.mContentTv.setTextColor(ctx.getResources().getColor(R.color.chatui_topbar_pink_bg_text_color));
            holder.mLeftIcon.setImageResource(R.drawable.chatui_ic_msg_status_abnormal_big);
            holder.mContentTv.setText(url);
            if (mItem.canClose) {
                holder.mCloseIcon.setVisibility(View.VISIBLE);
                holder.mCloseIcon.setImageResource(R.drawable.chatui_top_bar_close_icon);
                holder.mCloseIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Stores the same per-user flag that requestIgnoreBatteryOptimizations
                        // stores on failure, so closing by hand and a failed request leave the
                        // same record.
                        ChatUiSp.getInstance().setIgnoringBatteryOptimizationsCloseConfig(ConvUiHelper.getMyUserId());
                        ChatUiSdk.getChatStatisticalAnalysisDependency()
                                .onChatTopBarCloseEvent(mItem.convBean, Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, mItem.id);
                        mCallback.onCloseTopBarItem(mItem.id, holder.getAdapterPosition(), mItem.isRelated);
                    }
                });
                holder.mContainer.setPadding(0, 0, 0, 0);
            } else {
                holder.mCloseIcon.setVisibility(View.GONE);
                holder.mContainer.setPadding(DpUtil.dip2px(ctx, 16), 0, 0, 0);
            }
        } else {
            return false;
        }
        return true;
    }

    /**
     * Unread-message bar: it uses the pink background like the others, but a yellow arrow and
     * yellow-style text color. A tap is passed to the callback with the item id instead of
     * starting a screen here.
     */
    private boolean showUnReadMessageTip(Context ctx, TopBarOneViewHolder holder, TopBarInfo.Item item) {
        if (TextUtils.equals("message_noread", item.id)) {
            holder.mContainer.setBackgroundColor(ctx.getResources().getColor(R.color.chatui_topbar_pink_bg));
            final String url = ctx.getString(R.string.chatui_chat_list_new_message);

            holder.mRightIcon.setVisibility(View.VISIBLE);
            holder.mMarkIcon.setVisibility(View.GONE);
            holder.mRightIcon.setImageResource(R.drawable.chatui_icon_arrow_right_yellow);
            holder.mContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // mCallback is checked for null here; the close handler below calls it without
                    // that check.
                    if (mCallback != null) mCallback.onNativeTipBarClick(item.id);
                }
            });
            holder.mContentTv.setTextColor(ctx.getResources().getColor(R.color.chatui_topbar_yello_bg_text_color));
            holder.mLeftIcon.setImageResource(R.drawable.chatui_ic_msg_status_message_new);
            holder.mContentTv.setText(url);
            if (mItem.canClose) {
                holder.mCloseIcon.setVisibility(View.VISIBLE);
                holder.mCloseIcon.setImageResource(R.drawable.chatui_top_bar_close_icon);
                holder.mCloseIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Unlike the other closable built-in bars, a close here stores no ChatUiSp
                        // flag and sends no close event; it only asks the callback to remove the
                        // row.
                        mCallback.onCloseTopBarItem(mItem.id, holder.getAdapterPosition(), mItem.isRelated);
                    }
                });
                holder.mContainer.setPadding(0, 0, 0, 0);
            } else {
                holder.mCloseIcon.setVisibility(View.GONE);
                holder.mContainer.setPadding(DpUtil.dip2px(ctx, 16), 0, 0, 0);
            }
            return true;
        }
        return false;
    }

    /**
     * 申请禁用电池优化
     * @param position pos
     */
    public void requestIgnoreBatteryOptimizations(Context ctx, int position) {
        // Opens the system prompt that asks to exempt this app from battery optimization. The
        // "package:" data names the app, and FLAG_ACTIVITY_NEW_TASK allows starting it from a
        // non-Activity context.
        try {
            Intent intent = new Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
            intent.setData(Uri.parse("package:" + ctx.getApplicationContext().getPackageName()));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ctx.startActivity(intent);
        } catch (Exception e) {
            // If the prompt cannot be started, the bar is treated as closed: the same per-user
            // flag as the close icon is stored, the row at position is removed, and then the error
            // is logged.
            ChatUiSp.getInstance().setIgnoringBatteryOptimizationsCloseConfig(ConvUiHelper.getMyUserId());
            mCallback.onCloseTopBarItem(mItem.id, position, mItem.isRelated);
            Logg.e(TAG, "requestIgnoreBatteryOptimizations error", e);
        }
    }

    @Override
    public int getItemType() {
        // The constant 1 marks this one-line layout among the top-bar item types.
        return 1;
    }
}
