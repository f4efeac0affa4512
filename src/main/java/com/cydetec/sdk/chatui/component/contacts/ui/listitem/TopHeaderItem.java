/*
 * Renders the contacts list's fixed top header: a search entry plus a row of menu entries, both
 * driven by the ContactsConfig given at construction. getView inflates or reuses the header
 * layout, keeping a ViewHolder in the view's tag, then rebuilds the search bar and the menu row on
 * every call. Tapping search opens TotalSearchActivity; tapping a menu entry passes its action to
 * SchemeUtil and reports its action_id. The item has type 4 and no children, and asking for its
 * children throws.
 */
package com.cydetec.sdk.chatui.component.contacts.ui.listitem;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydetec.sdk.analytics.gradle.AnalyticsEventsBridge;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.component.contacts.search.TotalSearchActivity;
import com.cydetec.sdk.chatui.component.contacts.ui.childlist.IContactListChildItem;
import com.cydetec.sdk.chatui.conv.ConvUiHelper;
import com.cydetec.sdk.chatui.init.ChatUiSdk;
import com.cydetec.sdk.chatui.util.SchemeUtil;
import com.cydetec.sdk.chatui.util.ViewHelper;
import com.cydetec.sdk.im.net.response.UserConfigInfo;

import java.util.List;

public class TopHeaderItem implements IContactListItem {

    /**
     * Caches the three header views so a reused view skips the lookups; getView stores it in the
     * view tag.
     */
    private static class ViewHolder {
        final TextView categoryNameTextView;
        final FrameLayout searchContainer;
        final LinearLayout menuContainer;

        ViewHolder(View rootView) {
            categoryNameTextView = ViewHelper.findView(rootView, R.id.chatui_tv_contacts_category_name);
            searchContainer = ViewHelper.findView(rootView, R.id.chatui_btn_contacts_search_contacts);
            menuContainer = ViewHelper.findView(rootView, R.id.chatui_menu_container);
        }

    }

    /**
     * May be null; each read checks the whole chain, so a null config hides search and adds no
     * menu rows.
     */
    private UserConfigInfo.ContactsConfig mContactsConfig;
    private Context mContext;

    public TopHeaderItem(Context context, UserConfigInfo.ContactsConfig contactsConfig) {
        mContactsConfig = contactsConfig;
        mContext = context;
    }

    @Override
    public View getView(LayoutInflater inflater, int position, boolean caterogyEnable, View view, ViewGroup parent) {
        ViewHolder holder;
        // A null view means a fresh inflate; otherwise the tag must be the ViewHolder set below,
        // or the cast fails.
        if (view == null) {
            view = inflater.inflate(R.layout.chatui_contacts_list_header, parent, false);
            holder = new ViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // Both set-ups run on every bind, so a reused header picks up the current config each
        // time.
        setUpSearchBar(holder);
        setUpMenus(holder, inflater);
        return view;
    }

    private void setUpSearchBar(ViewHolder holder) {
        // Search shows only when the config, contacts_search and its is_open flag are all present
        // and true.
        boolean showSearch = mContactsConfig != null && mContactsConfig.contacts_search != null && mContactsConfig.contacts_search.is_open;
        if (showSearch) {
            holder.searchContainer.setVisibility(View.VISIBLE);
        } else {
            holder.searchContainer.setVisibility(View.GONE);
        }
        // The listener is attached even when the container is GONE; a GONE view receives no taps.
        holder.searchContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the analytics bridge returns 1 the click is consumed and no activity
                // starts.
                if (1 == AnalyticsEventsBridge.onViewClick(v, this)) { return; }
                mContext.startActivity(new Intent(mContext, TotalSearchActivity.class));
            }
        });
    }

    private void setUpMenus(ViewHolder holder, LayoutInflater inflater) {
        // The menu row needs the function block open and a non-empty menu_action list.
        boolean showMenu = mContactsConfig != null && mContactsConfig.contacts_function != null
                && mContactsConfig.contacts_function.is_open
                && mContactsConfig.contacts_function.menu_action != null
                && mContactsConfig.contacts_function.menu_action.size() > 0;
        if (showMenu) {
            // Cleared first so rebinding a reused header does not append a second copy of the
            // rows.
            holder.menuContainer.removeAllViews();
            final int size = mContactsConfig.contacts_function.menu_action.size();
            for (int i = 0; i < size; i++) {
                final UserConfigInfo.ContactsMenuItem menuItem = mContactsConfig.contacts_function.menu_action.get(i);
                View itemView = inflater.inflate(R.layout.chatui_contacts_list_header_menuitem, holder.menuContainer, false);
                ImageView iconImage = (ImageView) itemView.findViewById(R.id.chatui_contact_header_menu_icon);
                TextView titleText = (TextView) itemView.findViewById(R.id.chatui_contact_header_menu_title);
                View divider = itemView.findViewById(R.id.divider);
                // Only the last row hides its divider; with 3 items, rows 0 and 1 show one and row
                // 2 does not.
                if (i == size - 1) {
                    divider.setVisibility(View.GONE);
                } else {
                    divider.setVisibility(View.VISIBLE);
                }
                // A null entry still gets a row added, with no icon, title or click handler.
                if (menuItem != null) {
                    ConvUiHelper.loadAvatar(mContext, menuItem.icon, iconImage,
                            R.dimen.chatui_contacts_list_avatar_size, R.dimen.chatui_contacts_list_avatar_size,
                            false);
                    titleText.setText(menuItem.text);
                    itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (1 == AnalyticsEventsBridge.onViewClick(v, this)) { return; }
                            SchemeUtil.handUrlSchemeClick(mContext, menuItem.action);
                            // The action is handled first, then its click is reported.
                            sendStatic(menuItem.action_id);
                        }
                    });
                }
                holder.menuContainer.addView(itemView);
            }
        }
    }


    private void sendStatic(String actionId) {
        // Null or empty ids are not reported.
        if (TextUtils.isEmpty(actionId)) {
            return;
        }
        ChatUiSdk.getChatStatisticalAnalysisDependency().onServerActionClickEvent(actionId);
    }

    @Override
    public int getItemType() {
        return 4;
    }

    @Override
    public String toString() {
        return "LabelListItem{" +
                "mTagId=" +
                ", mLabel=" +
                '}';
    }

    @Override
    public int getChildrenCount() {
        return 0;
    }

    @Override
    public String getGroupItemName() {
        return null;
    }

    @Override
    public IContactListChildItem getChild(int position) {
        throw new AssertionError("this item do not have child");
    }

    @Override
    public List<IContactListChildItem> getChildren() {
        throw new AssertionError("this item do not have child");
    }

}
