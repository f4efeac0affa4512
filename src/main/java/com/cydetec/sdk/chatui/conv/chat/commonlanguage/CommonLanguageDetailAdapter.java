package com.cydetec.sdk.chatui.conv.chat.commonlanguage;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.view.BaseListAdapter;
import java.util.ArrayList;
import java.util.List;

public class CommonLanguageDetailAdapter extends BaseListAdapter<CommonLanguageItem> {
    /** Rows of the phrase management list: the phrase, with pin, edit and delete as the server allows. */
    private final OnPhraseClickListener mListener;
    private boolean mAllowEdit;
    private boolean mAllowDel;
    private final List<String> mTopStickList = new ArrayList<>();

    public CommonLanguageDetailAdapter(Context context, OnPhraseClickListener listener) {
        super(context);
        mListener = listener;
    }

    public void updateAllowState(boolean allowEdit, boolean allowDel) {
        mAllowEdit = allowEdit;
        mAllowDel = allowDel;
    }

    public void updateTopStickList(List<String> topStickList) {
        mTopStickList.clear();
        if (topStickList != null) {
            mTopStickList.addAll(topStickList);
        }
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        if (view == null) {
            view = mInflater.inflate(R.layout.chatui_item_common_language_detail, parent, false);
        }
        final CommonLanguageItem item = getItem(position);
        ((TextView) view.findViewById(R.id.tv_content)).setText(item.phrase);
        TextView top = view.findViewById(R.id.tv_top_sticky);
        top.setText(mTopStickList.contains(item.id) ? R.string.chatui_common_language_cancel_top : R.string.chatui_common_language_top);
        top.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onTopSticky(item, position);
            }
        });
        View edit = view.findViewById(R.id.tv_edit);
        edit.setVisibility(mAllowEdit ? View.VISIBLE : View.GONE);
        edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onEdit(item, position);
            }
        });
        View delete = view.findViewById(R.id.tv_delete);
        delete.setVisibility(mAllowDel ? View.VISIBLE : View.GONE);
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onDelete(item, position);
            }
        });
        return view;
    }
}
