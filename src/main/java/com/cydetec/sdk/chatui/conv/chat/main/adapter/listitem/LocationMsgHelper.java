package com.cydetec.sdk.chatui.conv.chat.main.adapter.listitem;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.util.CydetecImageLoader;
import com.cydetec.sdk.chatui.util.JsonUtil;
import com.cydetec.sdk.chatui.util.ViewHelper;
import com.cydetec.sdk.im.bean.msg.LocationMsgBean;
import com.cydetec.sdk.im.db.table.Msg;

/**
 * Location message, for both sides: the place's name and address over its map snapshot (the local
 * one while it uploads); a tap goes to the message click of the chat (the location's map).
 */
public class LocationMsgHelper {

    static void setupView(Context context, Msg msg, ViewHolder holder) {
        LocationMsgBean bean = JsonUtil.fromJson(msg.getMsgContent(), LocationMsgBean.class);
        holder.mName.setText(bean == null ? null : bean.name);
        holder.mAddress.setText(bean == null ? null : bean.address);
        String map = !TextUtils.isEmpty(msg.getFilePath()) ? msg.getFilePath() : bean == null ? null : bean.url;
        CydetecImageLoader.loadCenterCrop(context, map, R.drawable.chatui_default_image,
                R.drawable.chatui_default_image, holder.mMap);
    }

    static class ViewHolder {
        final TextView mName;
        final TextView mAddress;
        final ImageView mMap;

        ViewHolder(View view) {
            mName = ViewHelper.findView(view, R.id.tv_chat_location_name);
            mAddress = ViewHelper.findView(view, R.id.tv_chat_location_address);
            mMap = ViewHelper.findView(view, R.id.iv_chat_location_map);
        }
    }
}
