package com.cydetec.sdk.chatui.conv.chat.main.adapter.listitem;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.conv.bean.CardModelTen;
import com.cydetec.sdk.chatui.util.JsonUtil;
import com.cydetec.sdk.chatui.view.fulllist.FullAdapter;
import com.cydetec.sdk.im.bean.ConvBean;
import com.cydetec.sdk.im.bean.UniversalCardBean;
import com.cydetec.sdk.im.db.table.Msg;
import com.google.gson.JsonParser;
import java.util.ArrayList;
import java.util.List;

public class UniversalCardTenListAdapter implements FullAdapter {
    /**
     * The items of a smart-assistant card (card ten). A selectable item toggles its selection, which
     * is kept in the message content for the card's send button; any other item is sent at once.
     */
    private final Context mContext;
    private final Msg mMsg;
    private final ConvBean mConvBean;
    private final int mMsgPosition;
    private final List<CardModelTen.Item> mItems = new ArrayList<>();
    private OnDataChangedListener mOnDataChangedListener;

    public UniversalCardTenListAdapter(Context context, Msg msg, ConvBean convBean, int msgPosition) {
        mContext = context;
        mMsg = msg;
        mConvBean = convBean;
        mMsgPosition = msgPosition;
    }

    public void setData(List<CardModelTen.Item> items) {
        mItems.clear();
        if (items != null) {
            mItems.addAll(items);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public void setOnDataChangedListener(OnDataChangedListener listener) {
        mOnDataChangedListener = listener;
    }

    private void notifyDataSetChanged() {
        if (mOnDataChangedListener != null) {
            mOnDataChangedListener.onDataChanged();
        }
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.chatui_item_card_ten, parent, false);
        }
        final CardModelTen.Item item = mItems.get(position);
        TextView text = view.findViewById(R.id.tv_card_ten_item);
        StringBuilder summary = new StringBuilder(item.msg_summary == null ? "" : item.msg_summary);
        if (item.associatedItems != null) {
            for (CardModelTen.Item associated : item.associatedItems) {
                summary.append('\n').append(associated.isSelected ? "✓ " : "  ").append(associated.msg_summary);
            }
        }
        text.setText((item.enable_selected && item.isSelected ? "✓ " : "") + summary);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClick(item);
            }
        });
        return view;
    }

    private void onItemClick(CardModelTen.Item item) {
        UniversalCardBean cardBean = UniversalCardMsgHelper.getCardBean(mMsg);
        CardModelTen model = cardBean == null ? null : JsonUtil.fromJson(cardBean.uiModel, CardModelTen.class);
        if (model == null) {
            return;
        }
        if (item.enable_selected) {
            item.isSelected = !item.isSelected;
            model.items = mItems;
            cardBean.uiModel = new JsonParser().parse(JsonUtil.toJson(model)).getAsJsonObject();
            UniversalCardMsgHelper.putCardBeanIntoMsg(mMsg, cardBean);
            notifyDataSetChanged();
        } else {
            new UniversalCardTenMsgHandler().sendMsgWithDig(item, model, mContext, mMsg, mConvBean, mMsgPosition);
        }
    }
}
