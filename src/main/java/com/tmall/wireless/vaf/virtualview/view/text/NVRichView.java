/*
 * Renders a rich text view whose content comes either from plain text with auto-detected links or
 * from a URL-encoded JSON array of styled items. Attributes arrive through the two setAttribute
 * overloads. onParseValueFinished then picks a path. With attribute info, the JSON is decoded on a
 * background thread and the result is posted back to the widget's thread, where setAttributeInfo
 * joins the item texts and lays spans over them. A generation counter drops results from older
 * parses. Link clicks on either path go to the listener stored by setClickAutoLink, which is read
 * at click time, so it may be set after parsing.
 */
package com.tmall.wireless.vaf.virtualview.view.text;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;

import com.bk.dynamic.bean.NVRichItem;
import com.bk.dynamic.util.JsonUtil;
import com.libra.Utils;
import com.tmall.wireless.vaf.framework.VafContext;
import com.tmall.wireless.vaf.virtualview.core.ViewBase;
import com.tmall.wireless.vaf.virtualview.core.ViewCache;
import com.tmall.wireless.vaf.virtualview.view.text.NVRichViewHelper.AutoLinkHelper;
import com.tmall.wireless.vaf.virtualview.view.text.NVRichViewHelper.RadiusBackgroundSpan;

import java.net.URLDecoder;
import java.util.List;

public class NVRichView extends NativeText {
    /**
     * URL-encoded JSON array of items; when non-empty it takes the place of the plain-text
     * auto-link path.
     */
    protected String mAttributeInfo;
    protected boolean mEnableHtml = false;
    protected boolean mEnablePhoneNum = false;

    /**
     * Set only by the int overload of setAttribute, so a link color is applied only when one was
     * actually given.
     */
    protected boolean mhasLinkColor;
    protected int mLinkColor;

    AutoLinkHelper.IClickAutoLink mClickAutoLink;

    /**
     * Bumped by every onParseValueFinished; a background parse captures the value and discards its
     * result if another parse began meanwhile.
     */
    private int mParseGeneration;

    public NVRichView(VafContext context, ViewCache cache) {
        super(context, cache);
    }

    public static class Builder implements ViewBase.IBuilder {
        @Override
        public ViewBase build(VafContext context, ViewCache cache) {
            return new NVRichView(context, cache);
        }
    }

    @Override
    public void onParseValueFinished() {
        super.onParseValueFinished();

        // Applied before either path so links found in the text use this color.
        if (mhasLinkColor) {
            mNative.setLinkTextColor(mLinkColor);
        }
        mParseGeneration++;

        if (!TextUtils.isEmpty(mAttributeInfo)) {
            parseAttributeInfo();
        } else {
            AutoLinkHelper.interceptAutoLink(this.mNative, this.mText, mEnableHtml, mEnablePhoneNum, new AutoLinkHelper.IClickAutoLink() {
                @Override
                public void onClickUrl(Context context, String url) {
                    if (mClickAutoLink != null) {
                        mClickAutoLink.onClickUrl(context, url);
                    }
                }

                @Override
                public void onClickPone(Context context, Uri uri) {
                    if (mClickAutoLink != null) {
                        mClickAutoLink.onClickPone(context, uri);
                    }
                }
            });
        }
    }

    /**
     * Snapshots both the generation and the attribute string before starting the thread, so later
     * attribute changes cannot alter this run. A decoding or JSON failure is only logged, and the
     * previous text stays in place.
     */
    private void parseAttributeInfo() {
        final int generation = mParseGeneration;
        final String attributeInfo = mAttributeInfo;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String json_copy = URLDecoder.decode(attributeInfo, "UTF-8");
                    final List<NVRichItem> nvRichItemList = JsonUtil.parseArray(json_copy, NVRichItem.class);
                    // Span building touches the widget, so it is posted back rather than done on
                    // the worker thread.
                    mNative.post(new Runnable() {
                        @Override
                        public void run() {
                            // For example, if two parses start as generations 1 and 2 and the
                            // first finishes last, it sees 1 != 2 and returns without overwriting
                            // the newer content.
                            if (generation != mParseGeneration) {
                                return;
                            }
                            setAttributeInfo(nvRichItemList);
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }


    /**
     * An empty or null list leaves the widget untouched. Item texts are concatenated in order, and
     * each item's styling then covers exactly its own slice, found from a running offset.
     */
    void setAttributeInfo(List<NVRichItem> itemList) {
        if (itemList == null || itemList.size() == 0) { //不处理
            return;
        }
        try {
            this.mNative.setMovementMethod(LinkMovementMethod.getInstance());
            StringBuilder s = new StringBuilder();
            float maxFontSize = 0;
            for (NVRichItem item : itemList) {
                s.append(item.text);
            }
            // Plain text is set first so the auto-link step below works on the full combined
            // string.
            this.mNative.setText(s.toString());
            //此句很重要，作用是拦截并处理自动连接
            AutoLinkHelper.interceptAutoLink(this.mNative, s.toString(), mEnableHtml, mEnablePhoneNum, new AutoLinkHelper.IClickAutoLink() {
                @Override
                public void onClickUrl(Context context, String url) {
                    if (mClickAutoLink != null) {
                        mClickAutoLink.onClickUrl(context, url);
                    }
                }

                @Override
                public void onClickPone(Context context, Uri uri) {
                    if (mClickAutoLink != null) {
                        mClickAutoLink.onClickPone(context, uri);
                    }
                }
            });
            // Wrapping the widget's current text, rather than s, keeps whatever the auto-link step
            // left on it beneath the item spans.
            SpannableString textContent = new SpannableString(this.mNative.getText());
            int customStart = 0;
            // Offsets accumulate: items "ab" then "cde" get ranges [0,2) and [2,5).
            for (NVRichItem item : itemList) {
                if (item == null) {
                    continue;
                }
                if (item.font > maxFontSize) {
                    maxFontSize = item.font;
                }
                // A rounded item gets only the replacement span, which draws size, colors and bold
                // itself; the separate spans below are used only when corner is 0.
                if (item.corner != 0) {
                    RadiusBackgroundSpan span = new RadiusBackgroundSpan(item);
                    textContent.setSpan(span, customStart, customStart + item.text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                } else {
                    if (!TextUtils.isEmpty(item.backgroundColor)) {
                        BackgroundColorSpan colorSpan = new BackgroundColorSpan(colorHex2Int(item.backgroundColor));
                        textContent.setSpan(colorSpan, customStart, customStart + item.text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    if (item.font != 0) { //字体
                        AbsoluteSizeSpan span = new AbsoluteSizeSpan(Utils.dp2px(item.font));
                        textContent.setSpan(span, customStart, customStart + item.text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    if (!TextUtils.isEmpty(item.color)) { //字体颜色
                        ForegroundColorSpan span = new ForegroundColorSpan(colorHex2Int(item.color));
                        textContent.setSpan(span, customStart, customStart + item.text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    if (item.boldSupported == 1) {
                        StyleSpan boldSpan = new StyleSpan(Typeface.BOLD);
                        textContent.setSpan(boldSpan, customStart, customStart + item.text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }
                customStart += item.text.length();
            }
            this.mNative.setText(textContent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stored for later; the callbacks built in this class check it for null at click time.
     */
    public void setClickAutoLink(AutoLinkHelper.IClickAutoLink clickAutoLink) {
        mClickAutoLink = clickAutoLink;
    }

    /**
     * Adds a missing leading "#", so "FF0000" becomes "#FF0000". Any input Color.parseColor
     * rejects, including null or empty, yields fully transparent.
     */
    private int colorHex2Int(String colorString) {
        try {
            if (!TextUtils.isEmpty(colorString) && !colorString.startsWith("#")) {
                colorString = "#" + colorString;
            }
            return Color.parseColor(colorString);
        } catch (Exception e) {
            e.printStackTrace();
            return Color.parseColor("#00000000");
        }
    }


    @Override
    protected boolean setAttribute(int key, String value) {
        // The parent gets first claim on every key; only keys it rejects are handled here.
        if (super.setAttribute(key, value)) {
            return true;
        }
        switch (key) {
            case -1449405078: { // attribute info
                // Expression values are deferred to the view cache instead of being stored as
                // literal JSON.
                if (Utils.isEL(value)) {
                    this.mViewCache.put(this, -1449405078, value, 2);
                } else {
                    this.mAttributeInfo = value;
                }
                break;
            }
            case -1650295927: { // link text color
                // The string form is always handed to the view cache; mLinkColor itself is set
                // only through the int overload.
                this.mViewCache.put(this, -1650295927, value, 3);
                break;
            }
            default:
                return false;
        }
        return true;
    }

    @Override
    protected boolean setAttribute(int key, int value) {
        if (super.setAttribute(key, value)) {
            return true;
        }

        switch (key) {
            case -1650295927: // link text color
                this.mhasLinkColor = true;
                this.mLinkColor = value;
                break;
            case 1892886478: // enable html
                // Any positive value enables the flag; zero or negative disables it.
                this.mEnableHtml = value > 0;
                break;
            case -936235557: // enable phone number
                this.mEnablePhoneNum = value > 0;
                break;
            default:
                return false;
        }
        return true;
    }
}
