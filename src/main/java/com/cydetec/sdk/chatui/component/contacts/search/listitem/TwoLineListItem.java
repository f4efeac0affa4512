package com.cydetec.sdk.chatui.component.contacts.search.listitem;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.component.contacts.search.SearchContext;
import com.cydetec.sdk.chatui.conv.ConvUiHelper;

/**
 * 头像 + 标题 + 副标题的搜索结果(类型 1)；子类给出内容和点击
 */
public abstract class TwoLineListItem implements IContactSearchResultListItem {

    public static RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        return inflate(parent, R.layout.chatui_contacts_list_tag_child_item);
    }

    static RecyclerView.ViewHolder inflate(ViewGroup parent, int layoutId) {
        return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false)) {
        };
    }

    protected abstract String getAvatar();

    protected abstract String getTitle();

    protected abstract String getSubTitle();

    protected abstract void onClick(View view);

    @Override
    public int getItemViewType() {
        return 1;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, SearchContext searchContext) {
        View root = holder.itemView;
        ImageView avatar = root.findViewById(R.id.chatui_iv_contacts_avatar);
        if (avatar != null) {
            ConvUiHelper.loadAvatar(root.getContext(), getAvatar(), avatar,
                    R.dimen.chatui_contacts_list_avatar_size, R.dimen.chatui_contacts_list_avatar_size, true);
        }
        ((TextView) root.findViewById(R.id.chatui_tv_contacts_user_name)).setText(getTitle());
        TextView sub = root.findViewById(R.id.chatui_tv_contacts_org_name);
        if (sub != null) {
            sub.setText(getSubTitle());
            sub.setVisibility(getSubTitle() == null ? View.GONE : View.VISIBLE);
        }
        // the row's call and chat buttons are a contact row's; a search result opens by its own click
        root.findViewById(R.id.chatui_ib_contacts_call_phone).setVisibility(View.GONE);
        root.findViewById(R.id.chatui_ib_contacts_send_msg).setVisibility(View.GONE);
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TwoLineListItem.this.onClick(v);
            }
        });
    }
}
