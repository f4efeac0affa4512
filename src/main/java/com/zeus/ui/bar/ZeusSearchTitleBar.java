/*
 * Builds a search header on top of the base title bar: an optional suggestion title with a split
 * line on the left, a search box in the center and a cancel label on the right. When a suggestion
 * list has more than one entry, clicking the suggestion title opens a popup whose choice replaces
 * the title, and dismissing the popup closes the suggestion marker. Text, clear and editor-search
 * listeners are handed straight to the search layout.
 */
package com.zeus.ui.bar;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.PopupWindow;

import com.zeus.ui.list.ZeusPopupWindowFactory;
import com.zeus.ui.utils.ZeusUIUtils;
import com.zeus.ui.widget.IZeusSearchTitle;
import com.zeus.ui.widget.ZeusSearchLayout;
import com.zeus.ui.widget.ZeusSpiltLine;
import com.zeus.ui.widget.ZeusSugTextView;
import com.zeus.ui.widget.ZeusTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 带搜索框的标题栏
 */
public class ZeusSearchTitleBar extends ZeusTitleBar {
    private ZeusSpiltLine mSplitLine;
    private ZeusSearchLayout mZeusSearchLayout;
    private ZeusSugTextView mSugTitle;
    private List<String> mItems = new ArrayList<>();

    public ZeusSearchTitleBar(Context context) {
        super(context);
    }

    public ZeusSearchTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ZeusSearchTitleBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Runs from the parent constructor, before this class's field initializers, so these view
     * fields must keep no initializers or they would be reset to null afterwards.
     */
    @Override
    protected void init(AttributeSet attrs) {
        super.init(attrs);
        mSugTitle = new ZeusSugTextView(getContext());
        addZeusChild(mSugTitle, 0);
        mSplitLine = new ZeusSpiltLine(getContext());
        addZeusChild(mSplitLine, ZeusSpiltLine.gennerateLayoutParams(getContext()), 1);
        mSugTitle.setOnClickListener(v -> {
            // A single entry or none has nothing to choose from, so no popup opens.
            if (mItems == null || mItems.size() <= 1) {
                return;
            }
            PopupWindow popup = ZeusPopupWindowFactory.create(v.getContext(), mItems, (str, position) -> {
                setSugTitle(str);
            });
            // The popup is offset 16 dp below the suggestion title.
            popup.showAsDropDown(v, 0, ZeusUIUtils.getPixel(v.getContext(), 16));
            popup.setOnDismissListener(mSugTitle::closeSug);
        });
        mSugTitle.setVisibility(GONE);
        mSplitLine.setVisibility(GONE);
        mZeusSearchLayout = new ZeusSearchLayout(getContext());
        // Passing false gives the search box MATCH_PARENT width in the center container.
        addZeusChild(mZeusSearchLayout, false, 1);
        ZeusTextView cancelTv = new ZeusTextView(getContext());
        cancelTv.setTitle("取消");
        addZeusChild(cancelTv, 2);
        // Cancel closes the hosting screen only when the context is an Activity; otherwise the
        // click does nothing.
        cancelTv.setOnClickListener(v -> {
            Context context = getContext();
            if (context instanceof Activity) {
                ((Activity) context).finish();
            }
        });
    }

    /**
     * An empty or null title hides both the suggestion title and its split line.
     */
    public void setSugTitle(String title) {
        mSugTitle.setTitle(title);
        if (!TextUtils.isEmpty(title)) {
            mSugTitle.setVisibility(VISIBLE);
            mSplitLine.setVisibility(VISIBLE);
        } else {
            if (mSplitLine != null) {
                mSplitLine.setVisibility(GONE);
            }
            mSugTitle.setVisibility(GONE);
        }
    }

    public void setSearchHint(String hint) {
        mZeusSearchLayout.setHint(hint);
    }

    /**
     * A one-entry list leaves the marker off and the popup disabled.
     */
    public void setItem(String title) {
        List<String> list = new ArrayList<>();
        list.add(title);
        setItems(list);
    }

    /**
     * The marker is shown only for more than one entry, matching the popup rule in the click
     * listener; for example, two items turn it on and one item turns it off.
     */
    public void setItems(List<String> items) {
        this.mItems = items;
        boolean isItem  =  items == null || items.size() <=1;
        mSugTitle.setNeedMark(!isItem);
    }

    public String getSearchText() {
        return mZeusSearchLayout.getText();
    }


    public void addTextChangedListener(TextWatcher textWatcher) {
        mZeusSearchLayout.addTextChangedListener(textWatcher);
    }

    public void setOnClearListener(IZeusSearchTitle.OnClearListener onClearListener) {
        mZeusSearchLayout.setOnClearListener(onClearListener);
    }

    public void setOnEditorSearchListener(IZeusSearchTitle.OnEditorSearchListener onSearchListener) {
        mZeusSearchLayout.setOnEditorSearchListener(onSearchListener);
    }
}
