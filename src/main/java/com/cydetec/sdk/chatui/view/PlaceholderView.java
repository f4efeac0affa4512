package com.cydetec.sdk.chatui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/** Keeps a place in a layout for a view made later, which then takes its place and layout parameters. */
public class PlaceholderView extends View {
    private View mReplacedView;

    public PlaceholderView(Context context) {
        super(context);
    }

    public PlaceholderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVisibility(GONE);
    }

    public void setReplacedView(View view) {
        mReplacedView = view;
    }

    /** Puts the replacing view where this one is and returns it; with none set, or no parent, returns null. */
    public View replace() {
        ViewGroup parent = (ViewGroup) getParent();
        if (parent == null || mReplacedView == null) {
            return null;
        }
        int index = parent.indexOfChild(this);
        parent.removeViewInLayout(this);
        if (getId() != NO_ID) {
            mReplacedView.setId(getId());
        }
        parent.addView(mReplacedView, index, getLayoutParams());
        return mReplacedView;
    }
}
