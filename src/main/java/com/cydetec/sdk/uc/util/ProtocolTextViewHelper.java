/*
 * Fills a TextView with agreement text in which each configured link phrase becomes a clickable
 * ProtocolClickableSpan carrying the caller's listener. Each span is given a color taken from the
 * theme button color in the ConfigManagerImp login config. Six-digit colors get an alpha prefix
 * added, and a fixed default is used when the color is missing or invalid.
 */
package com.cydetec.sdk.uc.util;

import android.graphics.Color;
import android.text.Spanned;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

import com.cydetec.sdk.uc.beans.LoginCfgInfo;
import com.cydetec.sdk.uc.beans.ProtocolInfo;
import com.cydetec.sdk.uc.config.ConfigManagerImp;
import com.cydetec.sdk.uc.view.ProtocolClickableSpan;

import java.util.List;

public class ProtocolTextViewHelper {

    private static final String ALPHA_STR = "#D9";
    private static final int COLOR_STR_LEN = 7;

    public static void initProtocolTextView(TextView textView, ProtocolInfo protocol, ProtocolClickListener listener) {
        initProtocolTextView(textView, protocol, listener, false);
    }

    /**
     * 动态添加 protocol，并设置 click span
     */
    public static void initProtocolTextView(TextView textView, ProtocolInfo protocolInfo, ProtocolClickListener listener, boolean isSdk) {
        // isSdk picks sdkProtocol over protocol, but the links come from the same ProtocolInfo
        // either way; protocolInfo must not be null, and an empty chosen string leaves the
        // TextView unchanged.
        String protocolStr = protocolInfo.protocol;
        if (isSdk) {
            protocolStr = protocolInfo.sdkProtocol;
        }

        if (!TextUtils.isEmpty(protocolStr)) {
            List<ProtocolInfo.LinkInfo> linds = protocolInfo.links;
            if (linds != null && linds.size() > 0) {
                SpannableStringBuilder ssb = new SpannableStringBuilder();
                ssb.append(protocolStr);
                int color = getColor();
                for (int i = 0; i < linds.size(); i++) {
                    ProtocolInfo.LinkInfo protocolLinkInfo = linds.get(i);
                    if (!TextUtils.isEmpty(protocolLinkInfo.text)) {
                        ProtocolClickableSpan span = new ProtocolClickableSpan(protocolLinkInfo, listener, color);
                        // Only the first occurrence of each link text gets a span; text that is
                        // not found gives start -1 and is skipped.
                        int start = protocolStr.indexOf(protocolLinkInfo.text);
                        int end = start + protocolLinkInfo.text.length();
                        if (start >= 0 && end <= protocolStr.length()) {
                            ssb.setSpan(span, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                    }
                }
                // Without LinkMovementMethod the spans would not receive taps.
                textView.setMovementMethod(LinkMovementMethod.getInstance());
                textView.setText(ssb);
                // A transparent highlight keeps a pressed link from showing a background color.
                textView.setHighlightColor(Color.TRANSPARENT);
                return;
            }
            // With no links, the text is set plainly, without spans or a movement method.
            textView.setText(protocolStr);
        }
    }

    public static int getColor() {
        return Color.parseColor(getTextColor());
    }

    public static String getTextColor() {
        LoginCfgInfo cfgInfo = ConfigManagerImp.getInstance().getCfgInfo();
        if (cfgInfo != null && cfgInfo.themeConfig != null) {
            String color = cfgInfo.themeConfig.getButtonColor();
            if (color != null && !TextUtils.isEmpty(color.trim())) {
                // color is like "#abcdef"
                if (color.length() == COLOR_STR_LEN && color.startsWith("#")) {
                    // Prefixes the alpha byte D9 to form #AARRGGBB, e.g. #abcdef becomes
                    // #D9abcdef; other forms, like #80abcdef, are kept as long as parseColor
                    // accepts them.
                    color = color.replace("#", ALPHA_STR);
                }

                if (isAvaliabelColorStr(color)) {
                    return color;
                }
            }
        }

        // Fallback used when there is no config or button color, or when the color is blank or
        // rejected by parseColor.
        return "#3B74AE";
    }

    private static boolean isAvaliabelColorStr(String color) {
        boolean isAvailabel = false;
        try {
            Color.parseColor(color);
            isAvailabel = true;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return isAvailabel;
    }

    public interface ProtocolClickListener {
        void onProtocolClick(String protocolUrl, String protocolText);
    }
}
