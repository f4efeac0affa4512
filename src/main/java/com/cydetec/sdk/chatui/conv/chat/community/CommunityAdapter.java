/*
 * Renders a vertical list of quick-action buttons for a conversation and turns a tap into outgoing
 * chat events. setDatas fills the row list, and each row shows its button's title. A click posts a
 * send-message event built from the button's message type, payload and JSON attributes, then posts
 * a community event. Last, it reports the click to the statistics dependency when the conversation
 * type is known. The conversation type, id and attribute string are fixed at construction and are
 * used only for that report.
 */
package com.cydetec.sdk.chatui.conv.chat.community;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.cydetec.common.utils.collect.CollectionUtil;
import com.cydetec.sdk.analytics.gradle.AnalyticsEventsBridge;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.conv.chat.chatfunc.ChatFunctionData;
import com.cydetec.sdk.chatui.conv.chat.event.CommunityEvent;
import com.cydetec.sdk.chatui.conv.chat.event.SendMsgEvent;
import com.cydetec.sdk.chatui.init.ChatUiSdk;
import com.cydetec.sdk.chatui.util.JsonUtil;
import com.cydetec.sdk.im.bean.ConvBean;
import com.cydetec.sdk.im.bean.msg.MsgAttrBean;
import com.cydetec.sdk.im.event.IMEventBus;

import java.util.ArrayList;
import java.util.List;

public class CommunityAdapter extends RecyclerView.Adapter{
    /**
     * Owned copy of the buttons; setDatas replaces its contents rather than keeping the caller's
     * list, so later changes to that list do not reach the adapter.
     */
    private List<ChatFunctionData.ButtonData> mDatas = new ArrayList<>();
    private Context mContext;
    private int mConvType;
    private long mConvId;
    private String convAttr;
    private ConvBean convBean;

    public CommunityAdapter(Context context, int convType, long convId, String convAttr) {
        mContext = context;
        mConvType = convType;
        mConvId = convId;
        this.convAttr = convAttr;
    }

    /**
     * A null or empty input clears the list, leaving zero rows after the full refresh.
     */
    public void setDatas(List<ChatFunctionData.ButtonData> datas) {
        mDatas.clear();
        if(CollectionUtil.isNotEmpty(datas)) {
            mDatas.addAll(datas);
        }
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        final View view = LayoutInflater.from(mContext).inflate(R.layout.chatui_fragment_chat_list_community_item, viewGroup, false);
        return new ViewHolder(view);
    }

    // Raw adapter entry point: reports the bind to analytics, then binds the typed holder
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        AnalyticsEventsBridge.onBindViewHolder(this, viewHolder, position);
        // The cast holds because onCreateViewHolder only creates this ViewHolder type.
        onBindViewHolder((ViewHolder) viewHolder, position);
    }

    public void onBindViewHolder(@NonNull ViewHolder viewHolder, int position) {
        final ChatFunctionData.ButtonData data = mDatas.get(position);
        viewHolder.mTitleTv.setText(data.title);
        // The listener is replaced on every bind, so a recycled row always sends the button now at
        // its position.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A return value of 1 from the analytics bridge means the click is consumed and no
                // events are posted.
                if (1 == AnalyticsEventsBridge.onViewClick(view, this)){return;}
                IMEventBus.get().post(new SendMsgEvent(data.msg_type, data.msg_payload,
                        JsonUtil.fromJson(data.msg_attr, MsgAttrBean.class)));
                IMEventBus.get().post(new CommunityEvent(false,null,null));
                // A type of -1 skips the statistics report while the message is still sent.
                if (mConvType != -1) {
                    ChatUiSdk.getChatStatisticalAnalysisDependency()
                            .onCommunityTitleClickEvent(mConvType, mConvId, convAttr, data.title);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView mTitleTv;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            mTitleTv = (TextView) itemView.findViewById(R.id.tv_title);
        }
    }
}
