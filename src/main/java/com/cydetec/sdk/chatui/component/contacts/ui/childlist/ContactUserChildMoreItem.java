/*
 * Provides the load-more child row of a contact group and shows its loading state as text. The
 * label follows mState, a state code held on the item. setState stores a new code and updates the
 * label right away, and getView reapplies the stored code every time the row is bound, so recycled
 * rows match the item. Group id, user ids, the child list and the adapter are kept from the
 * constructor. Taps on the row are consumed here without further action.
 */
package com.cydetec.sdk.chatui.component.contacts.ui.childlist;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.cydetec.common.log.Logg;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.component.contacts.ui.ContactsOperationCallback;
import com.cydetec.sdk.chatui.util.ViewHelper;

import java.util.List;

public class ContactUserChildMoreItem implements IContactListChildItem {
    /**
     * Starts idle; only setState changes the state, and getView applies it to the holder.
     */
    private int mState = STATE_IDEL;
    /**
     * Only the loading, failed, all-loaded and load-complete codes change the label. STATE_IDEL
     * and any other code keep the text the view already has.
     */
    public static final int STATE_LOADING = 1;
    public static final int STATE_IDEL = 2;
    public static final int STATE_FAILED = 3;
    public static final int STATE_ALL_LOADED = 4;
    public static final int STATE_LOAD_COMPLETE = 5;
    private List<IContactListChildItem> mChildListItems;
    private BaseExpandableListAdapter mAdapter;
    private String mGroupId;

    private final ContactsOperationCallback mOperationCallback;
    private List<String> mUserIds;

    public ContactUserChildMoreItem(String groupId, List<String> userIds, List<IContactListChildItem> childListItems,
                                    ContactsOperationCallback mCallback, BaseExpandableListAdapter adapter) {
        mOperationCallback = mCallback;
        mGroupId = groupId;
        mChildListItems = childListItems;
        mUserIds = userIds;
        mAdapter = adapter;
    }

    @Override
    public View getView(LayoutInflater layoutInflater, int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent, IConversationInfoCallback mCallback) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.chatui_contacts_list_tag_child_more_item, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        setState(holder, mState);

        return convertView;
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View convertView, int groupPosition, int childPosition, long id) {
        return true;
    }

    @Override
    public int getItemType() {
        return 2;
    }

    @Override
    public String toString() {
        return "more item";
    }

    /**
     * Stores the state before touching the view, so a later getView redraws the same text. It
     * needs a non-null holder from this item's layout, and it logs each change together with the
     * item's toString.
     */
    public void setState(ViewHolder holder, int state) {
        mState = state;
        Logg.e("ckTrac", "====>setState=" + mState + ":" + this);
        switch (mState) {
            case STATE_LOADING:
                holder.tvLoadMoreTextView.setText(R.string.chatui_loadmore_state_loading);
                break;
            case STATE_FAILED:
                holder.tvLoadMoreTextView.setText(R.string.chatui_loadmore_state_fail);
                break;
            case STATE_ALL_LOADED:
                holder.tvLoadMoreTextView.setText(R.string.chatui_loadmore_state_allloaded);
                break;
            case STATE_LOAD_COMPLETE:
                holder.tvLoadMoreTextView.setText(R.string.chatui_loadmore_state_loading);
                break;
            default:
        }


    }


    /**
     * Holds the label view, which is looked up once when the row is inflated.
     */
    private static class ViewHolder {
        final TextView tvLoadMoreTextView;

        private ViewHolder(View convertView) {
            tvLoadMoreTextView = (TextView) ViewHelper.findView(convertView, R.id.chat_ui_contacts_child_loadmore);
        }
    }
}
