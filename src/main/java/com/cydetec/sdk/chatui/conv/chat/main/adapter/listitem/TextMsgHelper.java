/*
 * Turns plain chat text into tappable links and decides what a tap on each link does. setTextView
 * puts the text in place, then interceptHyperLink runs several Linkify passes and swaps every
 * resulting URLSpan for a CustomURLSpan that carries the message details. On a tap, the span opens
 * the app-scheme screen or the web screen through ChatUiSdk dependencies, or shows a call/copy
 * menu for phone numbers. The shared CustomLinkMovementMethod fires a span only when finger-down
 * and finger-up land on a link within 500 ms.
 */
package com.cydetec.sdk.chatui.conv.chat.main.adapter.listitem;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.text.util.Linkify;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.cydetec.common.log.Logg;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.conv.chat.main.context.ChatContext;
import com.cydetec.sdk.chatui.init.ChatUiSdk;
import com.cydetec.sdk.chatui.init.dependency.impl.DefaultChatMsgOperationDependency;
import com.cydetec.sdk.chatui.util.CommonPatterns;
import com.cydetec.sdk.chatui.view.BottomDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TextMsgHelper {
    private static final String TAG = "TextMsgHelper";


    /**
     * Linkify prepends these prefixes to matches that lack them, and onClick later branches on the
     * same prefixes to choose the target screen.
     */
    private static final String CYDETEC_SCHEME = "lianjiaim://";
    private static final String HTTP_SCHEME = "http://";
    private static final String HTTPS_SCHEME = "https://";

    /**
     * Phone matches end up as "tel:" URLs, so onClick can tell them apart and goToCall can hand
     * them to the dialer.
     */
    private static final String PHONE_SCHEME = "tel:";

    /**
     * Links are added after the text is set, so every rebind rebuilds the spans for the new text.
     * An empty message still goes through interceptHyperLink (which finds no links) and is then
     * logged as an error.
     */
    public static void setTextView(ChatContext chatContext, TextView textView, String msg, int msgType, long msgId, String sendUcid, boolean isLeft) {
        textView.setText(msg);
        interceptHyperLink(textView, chatContext, msgType, msgId, sendUcid);
        if (TextUtils.isEmpty(msg)) {
            Logg.e(TAG, "msg is empty: " + msg);
        }
    }


    /**
     * Adds phone, app-scheme and web links to the text already in the TextView. It then rebuilds
     * the text so that each link is a CustomURLSpan tied to this message's type, id and sender.
     */
    public static void interceptHyperLink(TextView textView, ChatContext chatContext, int msgType, long msgId, String sendUcid) {
        // Once a TextView has a movement method, the framework keeps its text as a Spannable, so
        // the instanceof check below passes for text set from a plain String.
        textView.setMovementMethod(CustomLinkMovementMethod.getInstance());
        CharSequence text = textView.getText();
        if (!(text instanceof Spannable)) {
            return;
        }
        Spannable spannable = (Spannable) text;

        // Each Linkify pattern pass adds URLSpans without removing those from earlier passes, so
        // phone, app-scheme and web links can all exist in the same text.
        Linkify.addLinks(spannable, CommonPatterns.CHINESE_PHONE_NUMBER, PHONE_SCHEME);
        Linkify.addLinks(spannable, CommonPatterns.AUTOLINK_URL_CYDETEC, CYDETEC_SCHEME);
        String msg = text.toString();
        if (msg.contains(HTTPS_SCHEME) && msg.contains(HTTP_SCHEME)) {
            Linkify.addLinks(spannable, CommonPatterns.WEB_URL_HTTP, HTTP_SCHEME);
            Linkify.addLinks(spannable, CommonPatterns.WEB_URL_HTTPS, HTTPS_SCHEME);
        } else if (msg.contains(HTTPS_SCHEME)) {
            Linkify.addLinks(spannable, CommonPatterns.WEB_URL_HTTPS, HTTPS_SCHEME);
        } else if (msg.contains(HTTP_SCHEME)) {
            Linkify.addLinks(spannable, CommonPatterns.WEB_URL_HTTP, HTTP_SCHEME);
        } else {
            Linkify.addLinks(spannable, CommonPatterns.WEB_URL_HTTPS, HTTPS_SCHEME);
        }

        // Span positions are read from the original spannable because the builder below has its
        // spans cleared.
        URLSpan[] urlSpans = spannable.getSpans(0, text.length(), URLSpan.class);
        if (urlSpans.length == 0) {
            return;
        }
        // The copy keeps the characters but clearSpans drops every span, the Linkify URLSpans and
        // any other style, so only the CustomURLSpans added next remain.
        SpannableStringBuilder style = new SpannableStringBuilder(text);
        style.clearSpans();// should clear old spans
        for (URLSpan urlSpan : urlSpans) {
            String url = urlSpan.getURL();
            CustomURLSpan myURLSpan = new CustomURLSpan(url, chatContext, msgType, msgId, sendUcid);
            style.setSpan(myURLSpan, spannable.getSpanStart(urlSpan), spannable.getSpanEnd(urlSpan), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        textView.setText(style);
    }

    /**
     * Returns true only when the package manager resolves some activity for the intent, so callers
     * can avoid startActivity failing with no handler.
     */
    public static boolean verifyIntent(Context context, Intent intent) {
        PackageManager packageManager = context.getPackageManager();
        ComponentName resolveActivity = intent.resolveActivity(packageManager);
        return resolveActivity != null;

    }

    /**
     * Click target for one link. It keeps the URL plus the message type, id, sender and chat
     * context that goToCall reports to statistics.
     */
    public static class CustomURLSpan extends ClickableSpan {
        private String url;
        private int mMsgType;
        private long mMsgId;
        private String mSendUcid;

        private ChatContext mChatContext;

        public CustomURLSpan(String url, ChatContext chatContext, int msgType, long msgId, String sendUcid) {
            this.url = url;
            this.mMsgType = msgType;
            this.mMsgId = msgId;
            this.mSendUcid = sendUcid;
            this.mChatContext = chatContext;
        }

        @Override
        public void onClick(View widget) {
            // App-scheme links go first to the scheme-jump dependency, then http/https links to
            // the web page dependency; only tel links get the menu below.
            if (url.startsWith("lianjiaim")) {
                ChatUiSdk.getChatJumpActivityDependency().jumpToSchemeActivity(widget.getContext(), url);
            } else if (url.startsWith(HTTP_SCHEME) || url.startsWith(HTTPS_SCHEME)) {
                ChatUiSdk.getChatJumpActivityDependency().jumpToCommonWebActivity(widget.getContext(), null, url);
            } else if (url.startsWith(PHONE_SCHEME)) {
                Uri telUri = Uri.parse(url);
                Context context = widget.getContext();
                if (telUri == null) {
                    return;
                }
                // Menu items come from a string array resource, and the listener identifies the
                // chosen item by comparing its text with the call and copy strings.
                String[] menuArray = context.getResources().getStringArray(R.array.chatui_msg_tel_click_menu);
                List<String> menuList = new ArrayList<>();
                Collections.addAll(menuList, menuArray);
                final BottomDialog.BaseDialogListAdapter<String> adapter = new BottomDialog.BaseDialogListAdapter<String>(context) {
                    @Override
                    protected String getItemData(String data) {
                        return data;
                    }
                };
                final BottomDialog<String> dialog = new BottomDialog<String>(context, menuList, -1) {
                    @Override
                    protected BaseDialogListAdapter<String> initAdapter() {
                        return adapter;
                    }
                };
                dialog.setDialogItemClickListener(new BottomDialog.OnItemClickListener<String>() {
                    @Override
                    public void onItemClick(int position, String itemData, View view) {
                        if (TextUtils.equals(itemData, context.getString(R.string.chatui_menu_call))) {
                            goToCall(context, telUri);
                        } else if (TextUtils.equals(itemData, context.getString(R.string.chatui_menu_copy))) {
                            // Copying removes every "tel:" occurrence, so the clipboard gets only
                            // the number, e.g. "tel:123" becomes "123".
                            String msg = url.replace(PHONE_SCHEME, "");
                            DefaultChatMsgOperationDependency.copyText(context, msg);
                        }
                        // The dialog is dismissed after any item, including one that matches
                        // neither call nor copy.
                        dialog.dismiss();
                    }
                });
                dialog.setmBottomTextView(context.getString(R.string.chatui_cancel), null);
                dialog.show();
            }
        }

        /**
         * The statistics event is sent only when both the chat context and its conversation bean
         * exist; the dial attempt happens either way.
         */
        private void goToCall(Context context, Uri telUri) {
            if (mChatContext != null && mChatContext.getConvBean() != null) {
                ChatUiSdk.getChatStatisticalAnalysisDependency().onTextMsgTelClickEvent(mChatContext.getConvBean(),
                        mMsgType, mMsgId, mSendUcid);
            }
            // ACTION_DIAL opens the dialer with the number filled in and does not place the call
            // itself.
            Intent intent = new Intent(Intent.ACTION_DIAL, telUri);
            // NEW_TASK lets startActivity work when the view's context is not an Activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (verifyIntent(context, intent)) {
                context.startActivity(intent);
            } else {
                Logg.e(TAG, "no_tele_service...");
            }
        }


    }

    /**
     * One instance is shared by every TextView through getInstance, so lastClickTime is shared
     * across all of them.
     */
    public static class CustomLinkMovementMethod extends LinkMovementMethod {
        private static CustomLinkMovementMethod sInstance;

        public static CustomLinkMovementMethod getInstance() {
            if (sInstance == null)
                sInstance = new CustomLinkMovementMethod();

            return sInstance;
        }

        /**
         * Time of the last ACTION_DOWN on a link, checked against CLICK_DELAY on ACTION_UP.
         */
        private long lastClickTime;
        private static final long CLICK_DELAY = 500;

        @Override
        public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
            int action = event.getAction();

            // Only down and up are handled here; moves, cancels and other actions go straight to
            // the base class.
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_DOWN) {
                int x = (int) event.getX();
                int y = (int) event.getY();

                x -= widget.getTotalPaddingLeft();
                y -= widget.getTotalPaddingTop();

                x += widget.getScrollX();
                y += widget.getScrollY();

                Layout layout = widget.getLayout();
                // The touch point is first shifted by padding and scroll into layout space, then
                // mapped to a line and a character offset in the text.
                int line = layout.getLineForVertical(y);
                int off = layout.getOffsetForHorizontal(line, x);

                ClickableSpan[] link = buffer.getSpans(off, off, ClickableSpan.class);

                if (link.length != 0) {
                    if (action == MotionEvent.ACTION_UP) {
                        long currentClickTime = System.currentTimeMillis();
                        // A click fires only if the finger lifts within 500 ms of the last down.
                        // For example, down at t=1000 and up at t=1300 fires, while up at t=1600
                        // does nothing.
                        if (currentClickTime - lastClickTime < CLICK_DELAY) {
                            link[0].onClick(widget);
                        }
                    } else if (action == MotionEvent.ACTION_DOWN) {
                        // Highlighting the span on down gives visual feedback and records when the
                        // press started.
                        Selection.setSelection(buffer, buffer.getSpanStart(link[0]), buffer.getSpanEnd(link[0]));
                        lastClickTime = System.currentTimeMillis();
                    }
                    // Returning true on both down and up consumes the event, so the base class
                    // never fires the span itself.
                    return true;
                } else {
                    // A touch outside any link clears the highlight left by an earlier press.
                    Selection.removeSelection(buffer);
                }
            }

            return super.onTouchEvent(widget, buffer, event);
        }
    }


}
