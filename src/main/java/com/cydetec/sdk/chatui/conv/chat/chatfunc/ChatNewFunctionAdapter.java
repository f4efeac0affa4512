package com.cydetec.sdk.chatui.conv.chat.chatfunc;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.conv.redpoint.handler.FunctionItemRedPoint;
import com.cydetec.sdk.chatui.util.CydetecImageLoader;
import com.cydetec.sdk.chatui.view.BaseListAdapter;
import java.util.List;

public class ChatNewFunctionAdapter extends BaseListAdapter<ChatFunctionItem> {
    /** One page of the "more" panel: icon and name of each function, with a red point until it is first used. */
    public ChatNewFunctionAdapter(Context context, List<ChatFunctionItem> items) {
        super(context);
        setDatas(items);
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            view = mInflater.inflate(R.layout.chatui_item_chat_function, parent, false);
        }
        ChatFunctionItem item = getItem(position);
        CydetecImageLoader.loadCenterInside(mContext, item.icon, R.drawable.chatui_icon_gridview_picture_normal,
                R.drawable.chatui_icon_gridview_picture_normal, (ImageView) view.findViewById(R.id.iv_function_icon));
        ((TextView) view.findViewById(R.id.tv_function_text)).setText(item.text);
        view.findViewById(R.id.v_function_red_point).setVisibility(
                item.needMarkNew && !new FunctionItemRedPoint(item.itemId).isRead() ? View.VISIBLE : View.GONE);
        return view;
    }
}
