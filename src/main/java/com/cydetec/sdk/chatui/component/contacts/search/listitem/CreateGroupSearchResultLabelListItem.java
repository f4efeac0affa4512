package com.cydetec.sdk.chatui.component.contacts.search.listitem;

/**
 * 建群/加标签成员搜索结果的分类标题(类型 3)
 */
public class CreateGroupSearchResultLabelListItem extends LabelListItem {
    public CreateGroupSearchResultLabelListItem(String label) {
        super(label, null);
    }
}
