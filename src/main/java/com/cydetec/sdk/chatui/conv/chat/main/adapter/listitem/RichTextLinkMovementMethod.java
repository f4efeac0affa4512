package com.cydetec.sdk.chatui.conv.chat.main.adapter.listitem;

import android.text.Selection;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.BackgroundColorSpan;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.widget.TextView;

public class RichTextLinkMovementMethod extends LinkMovementMethod {
    /** Opens the links of a text and marks the link under the finger with a background colour while pressed. */
    private static RichTextLinkMovementMethod sInstance;
    private int mColor;
    private BackgroundColorSpan mPressedSpan;

    public static RichTextLinkMovementMethod getInstance() {
        if (sInstance == null) {
            sInstance = new RichTextLinkMovementMethod();
        }
        return sInstance;
    }

    public void setColor(int color) {
        mColor = color;
    }

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        int action = event.getAction();
        if (action == MotionEvent.ACTION_DOWN) {
            int x = (int) event.getX() - widget.getTotalPaddingLeft() + widget.getScrollX();
            int y = (int) event.getY() - widget.getTotalPaddingTop() + widget.getScrollY();
            int line = widget.getLayout().getLineForVertical(y);
            int off = widget.getLayout().getOffsetForHorizontal(line, x);
            ClickableSpan[] links = buffer.getSpans(off, off, ClickableSpan.class);
            if (links.length > 0) {
                mPressedSpan = new BackgroundColorSpan(mColor);
                buffer.setSpan(mPressedSpan, buffer.getSpanStart(links[0]), buffer.getSpanEnd(links[0]), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        } else if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && mPressedSpan != null) {
            buffer.removeSpan(mPressedSpan);
            mPressedSpan = null;
            Selection.removeSelection(buffer);
        }
        return super.onTouchEvent(widget, buffer, event);
    }
}
