package com.cydetec.sdk.chatui.component.contacts.search;

import android.content.Context;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;

/**
 * 搜索结果列表的分割线
 */
public class SearchResultListDividerDecoration extends DividerItemDecoration {
    private final Context mContext;

    public SearchResultListDividerDecoration(Context context) {
        super(context, VERTICAL);
        mContext = context;
    }

    public void setDrawable(int drawableRes) {
        setDrawable(ContextCompat.getDrawable(mContext, drawableRes));
    }
}
