package com.cydetec.sdk.chatui.component.contacts.ui.listitem;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.component.contacts.ui.childlist.IContactListChildItem;

import java.util.Collections;
import java.util.List;

/**
 * 通讯录列表中的分类标题(如"全部联系人")，滑到顶部时吸附在列表上方
 */
public class LabelListItem implements IContactListItem {
    private final int mTagId;
    private final String mName;
    private View mStickerView;

    public LabelListItem(int tagId, String name) {
        mTagId = tagId;
        mName = name;
    }

    public int getmTagId() {
        return mTagId;
    }

    @Override
    public View getView(LayoutInflater inflater, int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.chatui_contacts_list_label_item, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.chatui_tv_contacts_labe_name)).setText(mName);
        if (mStickerView == null) {
            mStickerView = inflater.inflate(R.layout.chatui_contacts_list_label_item, null, false);
            ((TextView) mStickerView.findViewById(R.id.chatui_tv_contacts_labe_name)).setText(mName);
        }
        return convertView;
    }

    /**
     * 吸附在顶部的标题视图，先从原父布局移出
     */
    public View getStickerView() {
        restoreListDataView();
        return mStickerView;
    }

    /**
     * 滑回标题之上时取消吸附
     */
    public void restoreListDataView() {
        if (mStickerView != null && mStickerView.getParent() instanceof ViewGroup) {
            ((ViewGroup) mStickerView.getParent()).removeView(mStickerView);
        }
    }

    @Override
    public int getChildrenCount() {
        return 0;
    }

    @Override
    public IContactListChildItem getChild(int childPosition) {
        throw new IndexOutOfBoundsException("no child");
    }

    @Override
    public List<IContactListChildItem> getChildren() {
        return Collections.emptyList();
    }

    @Override
    public int getItemType() {
        return 0;
    }

    @Override
    public String getGroupItemName() {
        return mName;
    }
}
