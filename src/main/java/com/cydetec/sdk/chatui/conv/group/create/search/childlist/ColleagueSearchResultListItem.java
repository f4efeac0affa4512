package com.cydetec.sdk.chatui.conv.group.create.search.childlist;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.component.contacts.search.SearchContext;
import com.cydetec.sdk.chatui.component.contacts.ui.ContactsUiHelper;
import com.cydetec.sdk.chatui.component.contacts.search.listitem.IContactSearchResultListItem;
import com.cydetec.sdk.chatui.conv.group.create.CreateGroupContactsListCallback;
import com.cydetec.sdk.chatui.conv.group.create.SelectMemberRowBinder;
import com.cydetec.sdk.im.net.response.ShortUserInfo;

public class ColleagueSearchResultListItem implements IContactSearchResultListItem {
    /** A selectable colleague in the member picker's search results. */
    private final ShortUserInfo mUserInfo;
    private final CreateGroupContactsListCallback mCallback;

    public ColleagueSearchResultListItem(ShortUserInfo userInfo, CreateGroupContactsListCallback callback) {
        mUserInfo = userInfo;
        mCallback = callback;
    }

    public static RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.chatui_group_create_select_member_item, parent, false)) {
        };
    }

    @Override
    public int getItemViewType() {
        return 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, SearchContext searchContext) {
        SelectMemberRowBinder.bind(holder.itemView, mUserInfo, null, mCallback);
        ContactsUiHelper.setupOrgName(mUserInfo, (TextView) holder.itemView.findViewById(R.id.chatui_tv_contacts_org_name));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SelectMemberRowBinder.toggle(mUserInfo, mCallback, 2);
            }
        });
    }
}
