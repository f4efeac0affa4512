/*
 * Fills the contacts list with a single row when there is nothing to show, either a message text
 * or a retry view. The String constructor sets the message. The other constructor chooses whether
 * a DataFailedView with a retry listener replaces the message. getView reuses the row's
 * FrameLayout, adds the retry view to it at most once, and then toggles visibility to match the
 * item.
 */
package com.cydetec.sdk.chatui.component.contacts.ui.listitem;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.component.contacts.ui.childlist.IContactListChildItem;
import com.cydetec.sdk.chatui.util.ViewHelper;
import com.cydetec.sdk.chatui.view.DataFailedView;

import java.util.List;

/**
 * 列表为空
 */
public class EmptyListItem implements IContactListItem {
    private DataFailedView failedView;
    private DataFailedView.RetryListener mListener;

    /**
     * The string is set directly as the message text. A null or empty value leaves the text view
     * as it is.
     */
    public EmptyListItem(String emptyTextRid) {
        mEmptyText = emptyTextRid;
    }

    private String mEmptyText;
    private boolean addRetryView = false;

    /**
     * With addRetryView true, the message is hidden and a retry view wired to listener is shown.
     * With false, the message shows, but no custom text is set.
     */
    public EmptyListItem(boolean addRetryView, DataFailedView.RetryListener listener) {
        this.addRetryView = addRetryView;
        this.mListener = listener;
    }

    @Override
    public View getView(LayoutInflater layoutInflater, int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.chatui_contacts_result_list_empty,
                    parent, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        if (!TextUtils.isEmpty(mEmptyText))
            viewHolder.emptyTextView.setText(mEmptyText);
        // The retry view is added once per root view and tracked on its holder, so recycled views
        // show or hide it to match the item being bound.
        if (addRetryView) {
            viewHolder.emptyTextView.setVisibility(View.GONE);
            if (viewHolder.failedView == null) {
                viewHolder.failedView = new DataFailedView(convertView.getContext());
                viewHolder.failedView.setTopMargin(0);
                viewHolder.rootView.addView(viewHolder.failedView);
            }
            // The field remembers the retry view last bound by this item. The listener is set
            // again on each bind because the view may have served another item.
            failedView = viewHolder.failedView;
            failedView.setRetryListener(mListener);
            failedView.setVisibility(View.VISIBLE);
        } else {
            viewHolder.emptyTextView.setVisibility(View.VISIBLE);
            if (viewHolder.failedView != null) {
                viewHolder.failedView.setVisibility(View.GONE);
            }
        }
        return convertView;
    }

    @Override
    public int getChildrenCount() {
        return 0;
    }

    @Override
    public IContactListChildItem getChild(int childPosition) {
        throw new AssertionError("this item do not have child");
    }

    @Override
    public List<IContactListChildItem> getChildren() {
        throw new AssertionError("this item do not have child");
    }

    @Override
    public int getItemType() {
        // Type 5 is used only by this item among the list item types here.
        return 5;
    }

    @Override
    public String getGroupItemName() {
        return null;
    }

    @Override
    public String toString() {
        return "GroupListItem{" +
                "mConvBean=" + "" +
                '}';
    }

    private static class ViewHolder {
        final FrameLayout rootView;
        final TextView emptyTextView;
        /**
         * Not final. It is created the first time a retry-style item binds this row and then stays
         * with the row for reuse.
         */
        DataFailedView failedView;

        private ViewHolder(View convertView) {
            // The cast requires the inflated layout's root to be a FrameLayout, which is where the
            // retry view gets added.
            rootView = (FrameLayout) convertView;
            emptyTextView = (TextView) ViewHelper.findView(convertView, R.id.chatui_contact_empty_textview);

        }
    }
}
