package com.cydetec.sdk.chatui.conv.group.create.search.childlist;

import android.view.ViewGroup;
import android.view.View;
import androidx.recyclerview.widget.RecyclerView;
import com.cydetec.sdk.chatui.component.contacts.search.SearchContext;
import com.cydetec.sdk.chatui.component.contacts.search.listitem.IContactSearchResultListItem;
import com.cydetec.sdk.chatui.conv.group.create.CreateGroupContactsListCallback;
import com.cydetec.sdk.chatui.conv.group.create.SelectMemberRowBinder;
import com.cydetec.sdk.im.net.response.ShortUserInfo;

public class MyFollowingSearchResultListItem implements IContactSearchResultListItem {
    /** A selectable person the user follows, with the follow tag it was found under. */
    private final ShortUserInfo mUserInfo;
    private final String mSource;
    private final CreateGroupContactsListCallback mCallback;

    public MyFollowingSearchResultListItem(ShortUserInfo userInfo, String source, CreateGroupContactsListCallback callback) {
        mUserInfo = userInfo;
        mSource = source;
        mCallback = callback;
    }

    public static RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        return ColleagueSearchResultListItem.onCreateViewHolder(parent);
    }

    @Override
    public int getItemViewType() {
        return 1;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, SearchContext searchContext) {
        SelectMemberRowBinder.bind(holder.itemView, mUserInfo, mSource, mCallback);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SelectMemberRowBinder.toggle(mUserInfo, mCallback, 2);
            }
        });
    }
}
