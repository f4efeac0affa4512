package com.cydetec.sdk.chatui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/** Holds a layout inflated later into it; the stub then takes the width and height the layout declares. */
public class ChildWidthHeightViewStub extends FrameLayout {
    private int mLayoutResource;

    public ChildWidthHeightViewStub(Context context) {
        super(context);
    }

    public ChildWidthHeightViewStub(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLayoutResource(int layoutResource) {
        mLayoutResource = layoutResource;
    }

    public View inflate() {
        View view = LayoutInflater.from(getContext()).inflate(mLayoutResource, this, false);
        ViewGroup.LayoutParams own = getLayoutParams();
        if (own != null) {
            own.width = view.getLayoutParams().width;
            own.height = view.getLayoutParams().height;
            setLayoutParams(own);
        }
        addView(view);
        return view;
    }
}
