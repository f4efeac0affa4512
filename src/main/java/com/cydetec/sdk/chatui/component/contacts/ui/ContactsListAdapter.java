/*
 * Backs an ExpandableListView of contact groups. Each group entry is an IContactListItem that
 * builds its own group view and supplies IContactListChildItem children, and each child builds its
 * own view and handles its own clicks. The fragment pushes whole item lists in through updateList
 * and conversations in through setConvListStatus. The conversation map feeds the callback passed
 * to every child view, so rows can show their first and latest chat times. getChild asks the
 * registered IPreloadListener for more data whenever a position comes within 20 of the end of its
 * group.
 */
package com.cydetec.sdk.chatui.component.contacts.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.cydetec.common.utils.collect.CollectionUtil;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.component.contacts.ui.childlist.IContactListChildItem;
import com.cydetec.sdk.chatui.component.contacts.ui.childlist.IConversationInfoCallback;
import com.cydetec.sdk.chatui.component.contacts.ui.listitem.IContactListItem;
import com.cydetec.sdk.chatui.conv.ConvUiHelper;
import com.cydetec.sdk.chatui.util.ChatDateUtil;
import com.cydetec.sdk.im.bean.ConvBean;
import com.cydetec.sdk.im.net.response.ShortUserInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 联系人列表适配
 */

public class ContactsListAdapter extends BaseExpandableListAdapter implements ExpandableListView.OnChildClickListener {

    private static final String TAG = "ContactsListAdapter";

    /**
     * Conversations keyed by the peer's ucid and filled by setConvListStatus. Entries are only
     * added or overwritten, never removed, so a later conversation with the same peer replaces the
     * earlier one.
     */
    private Map<String, ConvBean> mConvsMap = new HashMap<>();

    private final LayoutInflater mLayoutInflater;

    private final List<IContactListItem> mListItem = new ArrayList<>();

    private IPreloadListener mPreloader;

    /**
     * Passed to every child view. Rows hand in their user and two text views, and both views are
     * hidden unless a conversation with a latest message exists for that user.
     */
    private IConversationInfoCallback mConversationInfoCallback = new IConversationInfoCallback() {

        @Override
        public void renderTimeSpan(ShortUserInfo userInfo, TextView tvSince, TextView tvLatest) {
            ConvBean convBean = getConvBeanForUser(userInfo);
            Context context = tvSince.getContext();

            if(convBean != null && convBean.latestMsg != null){
                tvSince.setVisibility(View.VISIBLE);
                tvLatest.setVisibility(View.VISIBLE);
                String sinceText = context.getResources().getString(R.string.chatui_addressbook_timeline_first);
                // Each text is a localized prefix followed by a formatted time: the conversation
                // creation time here, and the latest message's send time below.
                sinceText = sinceText + ChatDateUtil.formatTimeLine(convBean.createTime);
                tvSince.setText(sinceText);
                String latestText = context.getResources().getString(R.string.chatui_addressbook_timeline_last);
                latestText = latestText + ChatDateUtil.formatTimeLine(convBean.latestMsg.getSendTime());
                tvLatest.setText(latestText);
            }else{
                tvSince.setVisibility(View.GONE);
                tvLatest.setVisibility(View.GONE);
            }
        }
    };

    public ContactsListAdapter(Context context) {
        mLayoutInflater = LayoutInflater.from(context);
    }

    /**
     * Returns null for a null user or while no conversations have arrived, which makes
     * renderTimeSpan hide both time lines.
     */
    private ConvBean getConvBeanForUser(ShortUserInfo userInfo) {
        if (mConvsMap.isEmpty() || userInfo == null) {
            return null;
        } else {
            return mConvsMap.get(userInfo.ucid);
        }
    }

    //添加list
    public void updateList(List<IContactListItem> list) {
        updateList(list, true, false);
    }

    //添加 list
    public void updateList(List<IContactListItem> list, boolean needToCache, boolean isHeader) {
        if (needToCache) {
            mListItem.clear();
            mListItem.addAll(list);
        } else {
            if (isHeader) {
                mListItem.addAll(0, list);
            } else {
                mListItem.addAll(list);
            }
        }

        notifyDataSetChanged();
    }

    public void setConvListStatus(List<ConvBean> convList) {
        // A null or empty list leaves the map unchanged and skips the redraw. Otherwise each
        // conversation is filed under its peer's ucid and the list is redrawn so visible rows pick
        // up the times.
        if (CollectionUtil.isEmpty(convList)) {
            return;
        }
        for (ConvBean convBean : convList) {
            mConvsMap.put(ConvUiHelper.getPeerInfo(convBean).ucid, convBean);
        }
        notifyDataSetChanged();
    }

    //在指定位置添加list
    public void updateList(int start, List<IContactListItem> list) {
        // start may equal the current size, which appends. Negative or larger values are ignored.
        if (start < 0 || mListItem.size() < start) {
            return;
        }
        mListItem.addAll(start, list);
        notifyDataSetChanged();
    }

    //移除前n个items
    public void removeHeadItems(int num) {
        // Requests outside 1..size are ignored. With 10 items and num 3, indices 3 to 9 are copied
        // into a new list of 7 that replaces the contents.
        if (num <= 0 || mListItem.size() < num) {
            return;
        }
        if (num == mListItem.size()) {
            mListItem.clear();
            notifyDataSetChanged();
            return;
        }

        List<IContactListItem> list = new ArrayList<>(mListItem.size() - num);
        for (int i = 0; i < mListItem.size(); i++) {
            if (i < num) {
                continue;
            }
            list.add(mListItem.get(i));
        }
        mListItem.clear();
        mListItem.addAll(list);
        notifyDataSetChanged();
    }

    //移除 list
    public void removetData(List<IContactListItem> list) {
        if (list != null) {
            mListItem.removeAll(list);
        }
    }

    /**
     * Places the item second, after whatever sits at index 0, or first when the list is empty.
     */
    public void setOrgItem(IContactListItem item) {
        if (mListItem.size() == 0) {
            mListItem.add(item);
        } else {
            mListItem.add(1, item);
        }
        notifyDataSetChanged();
    }

    /**
     * The framework needs every getChildType value in 0..4 and every getGroupType value in 0..5,
     * so item types must stay inside these counts.
     */
    @Override
    public int getChildTypeCount() {
        return 5;
    }

    @Override
    public int getGroupTypeCount() {
        return 6;
    }

    @Override
    public int getChildType(int groupPosition, int childPosition) {
        return mListItem.get(groupPosition).getChild(childPosition).getItemType();
    }

    @Override
    public int getGroupType(int groupPosition) {
        return mListItem.get(groupPosition).getItemType();
    }

    @Override
    public int getGroupCount() {
        return mListItem.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return mListItem.get(groupPosition).getChildrenCount();
    }

    @Override
    public IContactListItem getGroup(int groupPosition) {
        return mListItem.get(groupPosition);
    }

    @Override
    public IContactListChildItem getChild(int groupPosition, int childPosition) {
        if(mPreloader != null){
            // Fires when fewer than 20 children lie past this position. With 50 children, position
            // 31 gives 51 > 50 and asks for more. It fires on every such call, and the preloader's
            // loading flag keeps repeats from starting extra requests.
            int preLoadNum = 20;
            if(preLoadNum + childPosition > mListItem.get(groupPosition).getChildrenCount()){
                mPreloader.preload(groupPosition, childPosition);
            }
        }
        return mListItem.get(groupPosition).getChild(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions and hasStableIds is false, so ids shift whenever items are
        // inserted or removed.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        return mListItem.get(groupPosition).getView(mLayoutInflater, groupPosition, isExpanded, convertView, parent);
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        return mListItem.get(groupPosition).getChild(childPosition).getView(mLayoutInflater, groupPosition, childPosition, isLastChild, convertView, parent, mConversationInfoCallback);
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        // The child decides, and its return value tells the list whether the click was consumed.
        return mListItem.get(groupPosition).getChild(childPosition).onChildClick(parent, v, groupPosition, childPosition, id);
    }

    public IConversationInfoCallback getmConversationInfoCallback(){
        return mConversationInfoCallback;
    }

    public void setPreloaderListner(IPreloadListener mListner) {
        this.mPreloader = mListner;
    }

    public interface IPreloadListener{
        public void preload(int groupPosition, int childPosition);
    }
}
