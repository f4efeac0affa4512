/*
 * Recognises and parses IM deep links and group QR code URLs. The recogniser methods first pass
 * the string through improveIMScheme, which prefixes the relative "//im/" form with a fixed scheme
 * so it parses as a full URI. They then compare the host with "im" and, for chat and call links,
 * compare the path exactly. The two parser methods take an already parsed Uri, check only the
 * path, and copy the query parameters they find into a push-info bean, converting numeric ones as
 * they go. The QR check works apart from the rest, matching two fixed hosts and one path on the
 * raw string.
 */
package com.cydetec.sdk.im.util;

import android.net.Uri;
import android.text.TextUtils;

import com.cydetec.common.utils.base.StringUtil;
import com.cydetec.common.utils.collect.CollectionUtil;
import com.cydetec.sdk.im.bean.IMCallPushInfo;
import com.cydetec.sdk.im.bean.IMPushInfo;

import java.util.Set;

public class IMSchemaUtil {

    private static final String HOST_IM = "im";

    private static final String PATH_CHAT = "/chat";
    private static final String PATH_CONV_QRCODE = "/cj";

    private static final String PARAM_FROM_UCID = "from_ucid";
    private static final String PARAM_CONV_ID = "conv_id";
    private static final String PARAM_CONV_TYPE = "conv_type";
    private static final String PARAM_MSG_ID = "msg_id";
    private static final String PARAM_MSG_LOCAL_ID = "msg_local_id";
    private static final String PARAM_REDIRECT_URL = "redirect_url";
    private static final String PARAM_NEW_REDIRECT_URL = "new_redirect_url";
    private static final String PARAM_REDIRECT_SCHEME = "redirect_scheme";
    private static final String PARAM_HOUSE_INFO = "house_info";
    public static final String PARAM_CONV_QRCODE_SIGN = "s";

    private static final String PATH_CALL = "/call";
    public static final String PARAM_CALLING_UCID = "calling_ucid";
    public static final String PARAM_CALLING_AVATAR = "calling_avatar";
    public static final String PARAM_CALLING_NAME = "calling_name";
    public static final String PARAM_CALLING_TYPE = "calling_type";
    /**
     * This constant holds the name of the called user id query parameter, read separately from
     * PARAM_CALLING_UCID below.
     */
    public static final String PARAM_CALLED_UCID = "called_ucid";
    public static final String PARAM_CALL_ID = "call_id";
    public static final String PARAM_ROOM_ID = "room_id";

    public static boolean isIMSchemaUri(String uriString) {
        if (StringUtil.isBlanks(uriString)) {
            return false;
        }
        // Blank input is rejected before parsing, so improveIMScheme never returns null here.
        String realUriString = improveIMScheme(uriString);
        Uri uri = Uri.parse(realUriString);
        if (uri == null) {
            return false;
        }
        String host = uri.getHost();
        // Only the host is checked, so any path under the "im" host counts, chat and call alike.
        if (!TextUtils.equals(HOST_IM, host)) {
            return false;
        }
        return true;
    }

    public static boolean isIMConvSchema(String uriString) {
        if (StringUtil.isBlanks(uriString)) {
            return false;
        }
        String realUriString = improveIMScheme(uriString);
        Uri uri = Uri.parse(realUriString);
        if (uri == null) {
            return false;
        }
        String host = uri.getHost();
        String path = uri.getPath();

        if (!TextUtils.equals(HOST_IM, host)) {
            return false;
        }
        // The path must equal "/chat" exactly, so a trailing slash or an extra segment fails the
        // check.
        if (!TextUtils.equals(PATH_CHAT, path)) {
            return false;
        }
        return true;
    }

    public static boolean isIMCallSchema(String uriString) {
        if (StringUtil.isBlanks(uriString)) {
            return false;
        }
        String realUriString = improveIMScheme(uriString);
        Uri uri = Uri.parse(realUriString);
        if (uri == null) {
            return false;
        }
        String host = uri.getHost();
        String path = uri.getPath();

        if (!TextUtils.equals(HOST_IM, host)) {
            return false;
        }
        if (!TextUtils.equals(PATH_CALL, path)) {
            return false;
        }
        return true;
    }

    /**
     * scheme: lianjiaim://im/chat?
     * from_ucid=&
     * conv_id=&
     * conv_type=&
     * msg_id=&
     * msg_local_id=&
     * redirect_url=&
     * new_redirect_url=&
     * redirect_scheme=&
     * house_info=
     */
    public static IMPushInfo parserChatSchemaUri(Uri uri) {
        // The host and scheme are not checked here, so callers should run isIMConvSchema first. A
        // URI with no query parameters returns null rather than an empty bean.
        if (!TextUtils.equals(PATH_CHAT, uri.getPath())) {
            return null;
        }
        Set<String> names = uri.getQueryParameterNames();
        if (CollectionUtil.isEmpty(names)) {
            return null;
        }
        IMPushInfo imPushInfo = new IMPushInfo();
        if (names.contains(PARAM_FROM_UCID)) {
            imPushInfo.from_ucid = uri.getQueryParameter(PARAM_FROM_UCID);
        }
        if (names.contains(PARAM_CONV_ID)) {
            // Numeric parameters are parsed without a guard. An empty or non-numeric value throws
            // NumberFormatException out of this method instead of returning null.
            imPushInfo.conv_id = Long.parseLong(uri.getQueryParameter(PARAM_CONV_ID));
        }
        if (names.contains(PARAM_CONV_TYPE)) {
            imPushInfo.conv_type = Integer.parseInt(uri.getQueryParameter(PARAM_CONV_TYPE));
        }
        if (names.contains(PARAM_MSG_ID)) {
            imPushInfo.msg_id = Long.parseLong(uri.getQueryParameter(PARAM_MSG_ID));
        }
        if (names.contains(PARAM_MSG_LOCAL_ID)) {
            imPushInfo.msg_local_id = Long.parseLong(uri.getQueryParameter(PARAM_MSG_LOCAL_ID));
        }
        if (names.contains(PARAM_REDIRECT_URL)) {
            imPushInfo.redirect_url = uri.getQueryParameter(PARAM_REDIRECT_URL);
        }
        // new_redirect_url is used only when redirect_url is absent or empty. For example,
        // "?redirect_url=&new_redirect_url=x" yields a redirect_url of "x".
        if (TextUtils.isEmpty(imPushInfo.redirect_url)
                && names.contains(PARAM_NEW_REDIRECT_URL)) {
            imPushInfo.redirect_url = uri.getQueryParameter(PARAM_NEW_REDIRECT_URL);
        }
        if (names.contains(PARAM_REDIRECT_SCHEME)) {
            imPushInfo.redirect_scheme = uri.getQueryParameter(PARAM_REDIRECT_SCHEME);
        }
        if (names.contains(PARAM_HOUSE_INFO)) {
            imPushInfo.house_info = uri.getQueryParameter(PARAM_HOUSE_INFO);
        }
        return imPushInfo;
    }

    public static IMCallPushInfo parserCallSchemaUri(Uri uri) {
        if (!TextUtils.equals(PATH_CALL, uri.getPath())) {
            return null;
        }
        Set<String> names = uri.getQueryParameterNames();
        if (CollectionUtil.isEmpty(names)) {
            return null;
        }
        IMCallPushInfo imCallPushInfo = new IMCallPushInfo();
        if (names.contains(PARAM_CALLING_UCID)) {
            imCallPushInfo.calling_ucid = uri.getQueryParameter(PARAM_CALLING_UCID);
        }
        if (names.contains(PARAM_CALLED_UCID)) {
            imCallPushInfo.called_ucid = uri.getQueryParameter(PARAM_CALLED_UCID);
        }
        if (names.contains(PARAM_CALL_ID)) {
            imCallPushInfo.call_id = uri.getQueryParameter(PARAM_CALL_ID);
        }
        if (names.contains(PARAM_ROOM_ID)) {
            // room_id is the only number in a call link. A non-numeric value throws
            // NumberFormatException, and the other call fields stay as strings.
            imCallPushInfo.room_id = Integer.parseInt(uri.getQueryParameter(PARAM_ROOM_ID));
        }
        if (names.contains(PARAM_CALLING_AVATAR)) {
            imCallPushInfo.calling_avatar = uri.getQueryParameter(PARAM_CALLING_AVATAR);
        }
        if (names.contains(PARAM_CALLING_NAME)) {
            imCallPushInfo.calling_name = uri.getQueryParameter(PARAM_CALLING_NAME);
        }
        if (names.contains(PARAM_CALLING_TYPE)) {
            imCallPushInfo.calling_type = uri.getQueryParameter(PARAM_CALLING_TYPE);
        }
        return imCallPushInfo;
    }

    public static boolean isGroupConvQrcodeUrl(String uriString) {
        if (StringUtil.isBlanks(uriString)) {
            return false;
        }
        // The raw string is parsed without improveIMScheme, and the scheme and query are ignored.
        // Only the host and path decide the result.
        Uri uri = Uri.parse(uriString);
        if (uri == null) {
            return false;
        }
        String host = uri.getHost();
        // The host must match one of the two fixed hosts exactly, so subdomains or other hosts
        // fail.
        if (!TextUtils.equals(host, "imapi-test.chat.example")
                && !TextUtils.equals(host, "imapi.chat.example")) {
            return false;
        }
        String path = uri.getPath();
        if (!TextUtils.equals(path, PATH_CONV_QRCODE)) {
            return false;
        }
        return true;
    }

    /**
     * Empty or null input returns null. Only strings that start with "//im/" get the scheme
     * prefix, and every other string is returned unchanged.
     */
    public static String improveIMScheme(String uriString) {
        if (TextUtils.isEmpty(uriString)) {
            return null;
        }
        if (uriString.startsWith("//im/")) {
            return "lianjiaim:" + uriString;
        }
        return uriString;
    }

}
