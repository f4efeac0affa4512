/*
 * Renders HTML text with clickable links whose taps go to a listener instead of being handled by
 * the view. setHtmlText parses the HTML, then lays a ClickableSpan over every URLSpan range. That
 * span's onClick passes the link's URL to the registered UrlClickListener, and its updateDrawState
 * paints the link in a fixed opaque color with an underline controlled by drawUnderline.
 * LinkMovementMethod, installed in init, is what routes taps on the text to those spans.
 */
package com.cydetec.sdk.uc.view;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.text.util.Linkify;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

public class LicenseTextView extends TextView {

    /**
     * Null until setUrlClickListener is called; while it is null, link taps do nothing.
     */
    private UrlClickListener mUrlClickListener;
    /**
     * Read in updateDrawState on each draw, so a change shows on the next redraw; setDrawUnderline
     * itself does not invalidate the view.
     */
    private boolean drawUnderline = false;

    public LicenseTextView(Context context) {
        this(context, null);
    }

    public LicenseTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LicenseTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        // A transparent highlight keeps a pressed link from being tinted with a background color.
        setHighlightColor(ContextCompat.getColor(getContext(), android.R.color.transparent));
        setMovementMethod(LinkMovementMethod.getInstance());//开启超链接
        setAutoLinkMask(Linkify.ALL);
    }

    public void setHtmlText(String text){
        setText(getClickableHtml(text));    //设置文本内容
    }

    /**
     * 处理超链接点击，并修改超链接字体颜色和下划线
     *
     */
    private void setLinkClickable(final SpannableStringBuilder
                                          clickableHtmlBuilder, final URLSpan urlSpan) {
        // Reusing the URLSpan's start, end and flags makes the new span cover exactly the same
        // characters and behave the same way when text is inserted at its edges. The URLSpan is
        // not removed, so both spans sit on that range.
        int start = clickableHtmlBuilder.getSpanStart(urlSpan);     //超链接起始位置
        int end = clickableHtmlBuilder.getSpanEnd(urlSpan);         //超链接结束位置
        int flags = clickableHtmlBuilder.getSpanFlags(urlSpan);     //获取超链接样式
        ClickableSpan clickableSpan = new ClickableSpan( ) {
            public void onClick(View view) {
                String url = urlSpan.getURL();
                if(null != mUrlClickListener){
                    mUrlClickListener.onUrlClick(url);
                }
            }

            public void updateDrawState(TextPaint ds) {
                ds.setColor(Color.argb(255, 54, 92, 124));      //修改字体颜色
                ds.setUnderlineText(drawUnderline);                   //是否需要显示下划线
            }
        };
        clickableHtmlBuilder.setSpan(clickableSpan, start, end,
                flags);
    }
    private CharSequence getClickableHtml(String htmlStr) {
        Spanned spannedHtml = Html.fromHtml(htmlStr);
        //处理<a href> 超链接
        final SpannableStringBuilder
                clickableHtmlBuilder = new SpannableStringBuilder(
                spannedHtml);
        // Collects every URLSpan produced by the parsed <a href> tags. Text with no links gives an
        // empty array and is returned as the parsed text copied into the builder.
        URLSpan[] urls = clickableHtmlBuilder.getSpans(0,
                spannedHtml.length( ), URLSpan.class);
        for (final URLSpan span : urls) {
            setLinkClickable(clickableHtmlBuilder, span);
        }
        return clickableHtmlBuilder;
    }

    public void setDrawUnderline(boolean drawUnderline) {
        this.drawUnderline = drawUnderline;
    }

    /**
     * 点击超链接
     *
     */
    public interface UrlClickListener {
        /**
         * 打开网页
         *
         */
        void onUrlClick(String url);
    }

    public void setUrlClickListener(UrlClickListener clickListener) {
        mUrlClickListener = clickListener;
    }
}
