package com.cydetec.sdk.chatui.util;

import android.graphics.Color;
import android.text.Editable;
import android.text.Html;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import org.xml.sax.XMLReader;

/** Html.fromHtml's handler for the &lt;highlight&gt; tag: its text shows in the theme colour. */
public class RichTextTagHandler implements Html.TagHandler {
    private int mStart;

    @Override
    public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader) {
        if (!"highlight".equalsIgnoreCase(tag)) {
            return;
        }
        if (opening) {
            mStart = output.length();
        } else if (output.length() > mStart) {
            output.setSpan(new ForegroundColorSpan(Color.parseColor("#3072F6")), mStart, output.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }
}
