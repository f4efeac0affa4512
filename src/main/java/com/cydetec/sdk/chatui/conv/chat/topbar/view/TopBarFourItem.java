/*
 * Binds a pinned-message banner in the chat top bar, showing an optional thumbnail, a title,
 * content text and a close button. The static factory inflates the layout and builds the holder
 * that caches its four views, and bindView fills those views from the item's stickMessageInfo.
 * Tapping close posts a StickMessageCloseEvent on the IM event bus and reports a close statistic.
 * Tapping the banner opens MessageStickerActivity, or shows an alert when the message has no
 * positive send time. explore reports an appearance statistic.
 */
package com.cydetec.sdk.chatui.conv.chat.topbar.view;

import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.cydetec.sdk.analytics.gradle.AnalyticsEventsBridge;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.conv.bean.StickMessageInfo;
import com.cydetec.sdk.chatui.conv.bean.TopBarInfo;
import com.cydetec.sdk.chatui.conv.chat.MessageStickerActivity;
import com.cydetec.sdk.chatui.conv.chat.event.StickMessageCloseEvent;
import com.cydetec.sdk.chatui.init.ChatUiSdk;
import com.cydetec.sdk.chatui.view.MyAlertDialog;
import com.cydetec.sdk.im.event.IMEventBus;

public class TopBarFourItem extends TopBarBaseItem<TopBarFourItem.TopBarFourViewHolder> {

    /**
     * Inflates with attachToRoot false, because RecyclerView attaches item views itself.
     */
    public static TopBarBaseViewHolder onCreateViewHolder(final ViewGroup parent) {
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.chatui_chat_top_bar_four_item, parent, false);
        return new TopBarFourViewHolder(view);
    }

    public TopBarFourItem(TopBarInfo.Item mItem, ITopBarBanner obj) {
        super(mItem, obj);
    }

    @Override
    protected void bindView(TopBarFourViewHolder holder, int pos) {
        final StickMessageInfo itemData = mItem.stickMessageInfo;
        // A null stickMessageInfo returns before any view or listener is set, so the holder keeps
        // whatever an earlier bind left in it.
        if (itemData == null) {
            return;
        }

        // A null or empty thumbnail hides the image view; otherwise it is made visible and Glide
        // loads the value into it.
        if (TextUtils.isEmpty(itemData.image_thumbnail)) {
            holder.imgContent.setVisibility(View.GONE);
        } else {
            holder.imgContent.setVisibility(View.VISIBLE);
            Glide.with(holder.imgContent.getContext())
                    .load(itemData.image_thumbnail)
                    .into(holder.imgContent);
        }
        holder.tvTitle.setText(itemData.title);
        holder.tvContent.setText(itemData.content);
        // The listeners capture this bind's itemData, and each rebind replaces them.
        holder.imgClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the analytics bridge returns 1, the click stops here, so no close event is
                // posted and no statistic is reported.
                if (1 == AnalyticsEventsBridge.onViewClick(v, this)) {
                    return;
                }
                IMEventBus.get().post(new StickMessageCloseEvent(itemData));
                ChatUiSdk.getChatStatisticalAnalysisDependency().onChatTopBarCloseEvent(mItem.convBean, mItem.url, mItem.id);
            }
        });
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (1 == AnalyticsEventsBridge.onViewClick(v, this)) {
                    return;
                }
                // A send time of zero or less shows the alert and returns, so no activity starts
                // and no click statistic is sent. For example, msg_send_time 0 only shows the
                // dialog.
                if (itemData.msg_send_time <= 0) {
                    MyAlertDialog myAlertDialog = new MyAlertDialog(v.getContext());
                    myAlertDialog.setMessage(v.getContext().getString(R.string.chatui_groupchat_sticker_msg_callbacked));
                    myAlertDialog.setPositiveButton(R.string.chatui_group_detail_ok_btn, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (1 == AnalyticsEventsBridge.onDialogButtonClick(dialog, which)) {
                                return;
                            }
                            dialog.dismiss();
                        }
                    });
                    myAlertDialog.show();
                    return;
                }
                // The pinned message and the conversation bean are passed as extras, and the click
                // statistic is reported only after startActivity is called.
                Intent intent = new Intent(holder.itemView.getContext(), MessageStickerActivity.class);
                intent.putExtra("sticker_message", itemData);
                intent.putExtra("conv_bean", mItem.convBean);
                holder.itemView.getContext().startActivity(intent);
                ChatUiSdk.getChatStatisticalAnalysisDependency().onChatTopBarClickEvent(mItem.convBean, mItem.url, mItem.id);
            }
        });
    }

    @Override
    public int getItemType() {
        // Constant type value 4 identifies this banner kind.
        return 4;
    }

    public static class TopBarFourViewHolder extends TopBarBaseViewHolder {
        public final TextView tvContent;
        public final TextView tvTitle;
        public final ImageView imgClose;
        public final ImageView imgContent;

        public TopBarFourViewHolder(View itemView) {
            super(itemView);
            tvContent = itemView.findViewById(R.id.chatui_groupchat_stick_content);
            tvTitle = itemView.findViewById(R.id.chatui_groupchat_stick_title);
            imgClose = itemView.findViewById(R.id.chatui_groupchat_stick_close);
            imgContent = itemView.findViewById(R.id.chatui_groupchat_stick_img);
        }
    }

    @Override
    protected void explore(RecyclerView.ViewHolder holder, TopBarBaseItem topBarBaseItem, int pos) {
        // The conversation bean and id come from this item's mItem, while the url is read from the
        // topBarBaseItem argument.
        ChatUiSdk.getChatStatisticalAnalysisDependency().onChatTopBarAppearEvent(mItem.convBean, topBarBaseItem.mItem.url, mItem.id);
    }
}
