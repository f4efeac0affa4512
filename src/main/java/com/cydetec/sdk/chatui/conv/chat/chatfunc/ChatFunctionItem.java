/*
 * Holds one chat function entry: display fields (icon, text, colours, corner icons, badge flag),
 * routing fields (url, funcType, businessType, place, action, data, action_data) and identity
 * fields (uniq_id, itemId, menuFlag). The fields are public and mutable, and the fragment's cache
 * merge overwrites several of them in place. Each shorter constructor delegates, directly or in a
 * chain, to the ten-argument one and defaults place to "in". Three factory methods build the
 * built-in photo, camera and scan entries.
 */
package com.cydetec.sdk.chatui.conv.chat.chatfunc;

import android.content.Context;

import androidx.annotation.IntDef;

import com.google.gson.JsonObject;
import com.cydetec.sdk.chatui.R;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Without a constructor argument, fields keep Java defaults: strings are null, ints are 0, and
 * needMarkNew is false, so the no-argument constructor leaves place unset.
 */
public class ChatFunctionItem {
    public String uniq_id;
    /**
     * 功能icon
     */
    public String icon;
    /**
     * 功能名称
     */
    public String text;
    /**
     * 功能类型
     */
    public int funcType;
    /**
     * 业务类型
     */
    public int businessType;
    /**
     * 功能url
     */
    public String url;
    /**
     * 功能位置
     * in,in_above,top,above
     */
    public String place;
    /**
     * 功能额外参数
     * data字段
     */
    public String data;
    /**
     * 功能属性包含open
     */
    public String action;
    /**
     * 功能字体颜色
     */
    public String textColor;
    /**
     * 功能背景颜色
     */
    public String bgColor;
    /**
     * 按钮边框颜色
     */
    public String borderColor;
    /**
     * 功能itemId
     */
    public String itemId;

    /**
     * 左上图标
     */
    public String leftIcon;
    /**
     * 右上图标
     */
    public String rightIcon;
    /**
     * 菜单标识
     */
    public String menuFlag;
    /**
     * 自定义功能事件内容
     */
    public JsonObject action_data;

    /**
     * 是否显示标识
     */
    public boolean needMarkNew;

    /**
     * 引导文案
     */
    public String guideContent;

    /**
     * Values expected in place; the shorter constructors fill in FUNC_LOCATE_IN.
     */
    public static final String FUNC_LOCATE_IN = "in";
    public static final String FUNC_LOCATE_IN_ABOVE = "in_above";
    public static final String FUNC_LOCATE_TOP = "top";
    public static final String FUNC_LOCATE_ABOVE = "above";

    /**
     * Value expected in action.
     */
    public static final String FUNC_ACTION_OPEN = "open";

    public ChatFunctionItem() {
    }

    /**
     * The shortest form: place becomes FUNC_LOCATE_IN, and data, action and both colours stay
     * null.
     */
    public ChatFunctionItem(String icon, String text, int funcType, int businessType, String url) {
        this(icon, text, funcType, businessType, url, FUNC_LOCATE_IN);
    }

    public ChatFunctionItem(
            String icon, String text, int funcType, int businessType, String url, String place) {
        this(icon, text, funcType, businessType, url, place, null);
    }

    public ChatFunctionItem(
            String icon, String text, int funcType, int businessType, String url, String place, String data) {
        this(icon, text, funcType, businessType, url, place, data, null, null, null);
    }

    /**
     * The only constructor that assigns fields. uniq_id, itemId, borderColor, leftIcon, rightIcon,
     * menuFlag, action_data, needMarkNew and guideContent are never set here and must be assigned
     * directly.
     */
    public ChatFunctionItem(
            String icon, String text, int funcType, int businessType, String url, String place, String data,
            String action, String textcolor, String bgColor) {
        this.icon = icon;
        this.text = text;
        this.funcType = funcType;
        this.businessType = businessType;
        this.url = url;
        this.place = place;
        this.data = data;
        this.action = action;
        this.textColor = textcolor;
        this.bgColor = bgColor;
    }

    /**
     * Fixed remote icon locations used by the three build methods below.
     */
    public static final String ICON_SEND_IMAGE_FUNC = "http://img.cdn.example/im-public/photo.png";
    public static final String ICON_TAKE_PICTURE = "http://img.cdn.example/im-public/camera.png";
    public static final String ICON_SCAN = "http://img.cdn.example/im-public/scan.png";

    /**
     * Built-in entries carry a null url, so only funcType identifies them. Scan is marked
     * BUSINESS_TYPE_OTHER, while photo and camera are marked BUSINESS_TYPE_IMSDK.
     */
    public static ChatFunctionItem buildSendImageFunc(Context ctx) {
        return new ChatFunctionItem(
                ICON_SEND_IMAGE_FUNC,
                ctx.getString(R.string.chatui_function_send_photo),
                ChatFunctionItem.FUNCTION_TYPE_SEND_IMAGE,
                ChatFunctionItem.BUSINESS_TYPE_IMSDK,
                null
        );
    }

    public static ChatFunctionItem buildTakePictureFunc(Context ctx) {
        return new ChatFunctionItem(
                ICON_TAKE_PICTURE,
                ctx.getString(R.string.chatui_function_take_picture),
                ChatFunctionItem.FUNCTION_TYPE_TAKE_PICTURE,
                ChatFunctionItem.BUSINESS_TYPE_IMSDK,
                null
        );
    }

    public static ChatFunctionItem buildScanFunc(Context ctx) {
        return new ChatFunctionItem(
                ICON_SCAN,
                ctx.getString(R.string.chatui_function_scan),
                ChatFunctionItem.FUNCTION_TYPE_SCAN,
                ChatFunctionItem.BUSINESS_TYPE_OTHER,
                null
        );
    }

    /**
     * Source-retained IntDef lets lint check that annotated ints come from the FUNCTION_TYPE_
     * constants; nothing is kept at runtime, and the funcType field itself is not annotated.
     */
    @IntDef({FUNCTION_TYPE_SEND_IMAGE, FUNCTION_TYPE_TAKE_PICTURE, FUNCTION_TYPE_SCAN, FUNCTION_TYPE_HOUSE_SOURCE,
            FUNCTION_TYPE_NEW_HOUSE, FUNCTION_TYPE_RENT, FUNCTION_TYPE_FREQUENT_PHRASE, FUNCTION_TYPE_RECONSIGNMENT,
            FUNCTION_TYPE_COMMON_WEB, FUNCTION_TYPE_VR_WEB, FUNCTION_TYPE_SCHEME, FUNCTION_TYPE_SPEECH_INPUT,
            FUNCTION_TYPE_TRACK_BACK})
    @Retention(RetentionPolicy.SOURCE)
    public @interface FUNCTION_TYPE {
    }

    @IntDef({BUSINESS_TYPE_IMSDK, BUSINESS_TYPE_OTHER})
    @Retention(RetentionPolicy.SOURCE)
    public @interface BUSINESS_TYPE {
    }

    /**
     * Values run from 1 to 13 without gaps; a new type needs both a constant here and an entry in
     * the IntDef above.
     */
    public static final int FUNCTION_TYPE_SEND_IMAGE = 1; // 发送图片消息

    public static final int FUNCTION_TYPE_TAKE_PICTURE = 2; // 拍摄照片
    public static final int FUNCTION_TYPE_SCAN = 3; // 扫一扫

    public static final int FUNCTION_TYPE_HOUSE_SOURCE = 4;  // 二手房房源
    public static final int FUNCTION_TYPE_NEW_HOUSE = 5; // 新房
    public static final int FUNCTION_TYPE_RENT = 6;  // 租房
    public static final int FUNCTION_TYPE_FREQUENT_PHRASE = 7;  // 常用语
    public static final int FUNCTION_TYPE_RECONSIGNMENT = 8;  // 委托/续委托/转委托
    public static final int FUNCTION_TYPE_COMMON_WEB = 9;  // 普通的网页类型
    public static final int FUNCTION_TYPE_VR_WEB = 10;  // vr房源
    public static final int FUNCTION_TYPE_SCHEME = 11;  // scheme跳转

    public static final int FUNCTION_TYPE_SPEECH_INPUT = 12; // "语音录入"按钮
    public static final int FUNCTION_TYPE_TRACK_BACK = 13; // "客户回访"按钮

    /**
     * Values checked by the BUSINESS_TYPE IntDef above.
     */
    public static final int BUSINESS_TYPE_IMSDK = 1;  // IM SDK 服务
    public static final int BUSINESS_TYPE_OTHER = 2;  // 除开IM SDK外的服务

    @Override
    public String toString() {
        return "ChatFunctionItem{" +
                "itemId=" + itemId +
                "icon=" + icon +
                ", text=" + text +
                ", funcType=" + funcType +
                ", businessType=" + businessType +
                ", url=" + url +
                ", place=" + place +
                ", data=" + data +
                ", action=" + action +
                ", textColor=" + textColor +
                ", bgColor=" + bgColor +
                ", borderColor=" + borderColor +
                ", needMarkNew=" + needMarkNew +
                ", guideContent=" + guideContent + "}";
    }
}
