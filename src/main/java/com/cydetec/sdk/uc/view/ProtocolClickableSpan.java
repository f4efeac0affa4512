/*
 * A span that reports a tap on protocol link text to a listener, passing the link's url and text,
 * and can recolor that text.
 */
package com.cydetec.sdk.uc.view;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.cydetec.sdk.uc.beans.ProtocolInfo;
import com.cydetec.sdk.uc.util.ProtocolTextViewHelper;

public class ProtocolClickableSpan extends ClickableSpan {
    private ProtocolInfo.LinkInfo mLinkInfo;
    private ProtocolTextViewHelper.ProtocolClickListener mListener;
    private int mColor = 0;

    public ProtocolClickableSpan(ProtocolInfo.LinkInfo linkInfo, ProtocolTextViewHelper.ProtocolClickListener listener, int color){
        mLinkInfo = linkInfo;
        mListener = listener;
        mColor = color;
    }

    @Override
    public void onClick(View widget) {
        // A null link info sends empty strings for both url and text; with no listener, the tap is
        // ignored.
        if(null != mListener){
            mListener.onProtocolClick(
                    mLinkInfo != null ? mLinkInfo.url : "",
                    mLinkInfo != null ? mLinkInfo.text : ""
            );
        }
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // A color of 0 keeps the paint's current color. Because super is not called, no default
        // link color or underline is applied.
        if(0 != mColor) {
            ds.setColor(mColor);
        }
    }
}
