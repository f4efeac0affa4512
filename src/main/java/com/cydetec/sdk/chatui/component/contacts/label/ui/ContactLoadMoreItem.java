/*
 * A footer child row for an expandable contact list that pulls the next page of contacts through a
 * ContactPageRequester. getView inflates or reuses the row and, unless the last request failed,
 * calls startLoadingMore. startLoadingMore moves to LOADING and calls request() only from an idle,
 * load-complete or failed state. Callers report the outcome through setState, which rewrites the
 * row text through the holder of the most recently drawn view. A tap on the row retries only after
 * a failure.
 */
package com.cydetec.sdk.chatui.component.contacts.label.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.cydetec.common.log.Logg;
import com.cydetec.sdk.analytics.gradle.AnalyticsEventsBridge;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.component.contacts.label.ContactPageRequester;
import com.cydetec.sdk.chatui.component.contacts.ui.childlist.IContactListChildItem;
import com.cydetec.sdk.chatui.component.contacts.ui.childlist.IConversationInfoCallback;
import com.cydetec.sdk.chatui.util.ViewHelper;

/**
 * 联系人列表末尾的"加载更多"项，显示时自动请求下一页
 */
public class ContactLoadMoreItem implements IContactListChildItem, View.OnClickListener {
    public static final int STATE_LOADING = 1;
    public static final int STATE_IDEL = 2;
    public static final int STATE_FAILED = 3;
    public static final int STATE_ALL_LOADED = 4;
    public static final int STATE_LOAD_COMPLETE = 5;
    /**
     * Starts idle, so the first time the row is drawn it fires a request.
     */
    private int mState = STATE_IDEL;
    private final ContactPageRequester contactPageRequester;

    /**
     * Holds the holder from the latest getView call. setState writes through it, so getView must
     * have run at least once before setState is called.
     */
    ViewHolder holder;

    public ContactLoadMoreItem(ContactPageRequester contactPageRequester) {
        this.contactPageRequester = contactPageRequester;
    }

    @Override
    public int getItemType() {
        return 2;
    }

    @Override
    public View getView(LayoutInflater inflater, int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent, IConversationInfoCallback callback) {
        // Reuses the holder stored in the view's tag when the list hands back a recycled row, so
        // the text view is looked up only on inflation.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.chatui_contacts_list_tag_child_more_item, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The listener is set again on each bind because a recycled view may come in without it.
        convertView.setOnClickListener(this);
        // Showing the row is what asks for the next page, so every redraw of this row may start a
        // request once the state allows it; after a failure only a click retries.
        if (mState != STATE_FAILED) {
            startLoadingMore();
        }
        return convertView;
    }

    private void startLoadingMore() {
        // LOADING and ALL_LOADED fall through, so redraws during a request send no duplicate, and
        // once everything is loaded paging stops.
        if (mState == STATE_IDEL || mState == STATE_LOAD_COMPLETE || mState == STATE_FAILED) {
            // Setting LOADING before request() means any state reported while the request runs
            // replaces LOADING instead of being overwritten by it.
            setState(STATE_LOADING);
            contactPageRequester.request();
        }
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View childView, int groupPosition, int childPosition, long id) {
        // Returning true consumes the list-level click. The retry itself is handled by onClick on
        // the row view.
        return true;
    }

    /**
     * STATE_IDEL leaves the text unchanged. LOAD_COMPLETE shows the same loading text as LOADING.
     */
    public void setState(int state) {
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
                break;
        }
    }

    @Override
    public void onClick(View v) {
        if (1 == AnalyticsEventsBridge.onViewClick(v, this)) {
            return;
        }
        // Only a failed state can be retried by tapping, because in every other state drawing the
        // row already drives loading.
        if (mState == STATE_FAILED) {
            startLoadingMore();
        }
    }

    private static class ViewHolder {
        final TextView tvLoadMoreTextView;

        private ViewHolder(View view) {
            tvLoadMoreTextView = ViewHelper.findView(view, R.id.chat_ui_contacts_child_loadmore);
        }
    }

    @NonNull
    @Override
    public String toString() {
        return "ContactLoadMoreItem";
    }
}
