/*
 * Gson target for the user's configuration payload: feature switches, menu actions, contacts-page
 * settings, poll windows and TLS flags, grouped into nested static classes that mirror the JSON
 * structure. Gson builds the object through the implicit no-argument constructor, so fields with
 * initializers keep those values when their key is absent. That means msg_switch and
 * notification_switch default to true and media_group_chat_limit to 20, while every other boolean
 * defaults to false.
 */
package com.cydetec.sdk.im.net.response;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class UserConfigInfo {
    public List<Menu> menu_action; // 注册后执行的功能
    public boolean msg_switch = true; // 消息开关 true,false
    public boolean reminder_switch;
    public boolean new_strong_reminder; //  消息强提醒
    public boolean mp_switch; // 公众号开关
    /**
     * Still filled by Gson when present, because the Deprecated annotation does not affect
     * deserialisation.
     */
    @Deprecated
    public boolean dynamic_ui_switch; // 已经废弃 公众号UI界面是否显示大图模板和单图模板
    public String dynamic_ui_flag; // 公众号UI界面模板标识
    public ContactsConfig contacts_config;
    public MsgPollInfo poll;
    public boolean search_switch;
    public boolean audio2text;
    /**
     * Stays 20 when the payload omits media_group_chat_limit; an explicit 0 from the server
     * replaces it.
     */
    public int media_group_chat_limit = 20;

    public MgsConfigType mgs;
    public TimeConfigInfo current_time;

    public static class ContactsConfig {
        public ContactsTop contacts_top;
        public ContactsFileter contacts_filter;
        public ContactsFunction contacts_function;
        public ContactsSearch contacts_search;
        public ContactsDetail contacts_detail;

    }

    public static class ContactsTop {
        public ContactsCategoryMenu category_menu;
        public boolean is_open;
    }

    /**
     * Gson ignores class names, so only the field name contacts_filter has to match the JSON key.
     */
    public static class ContactsFileter {
        public boolean is_open;
    }

    public static class ContactsFunction {
        public boolean is_open;
        public List<ContactsMenuItem> menu_action;
    }

    public static class ContactsSearch {
        public boolean is_open;
    }

    public static class ContactsDetail {
        public boolean is_open;
    }

    public static class Menu {
        public String action;
        public String icon;
        public boolean needMarkNew;
        public String text;
    }

    public static class ContactsCategoryMenu {
        public String action;
        public String action_id;
        public boolean is_open;
        public String text;
    }

    public static class ContactsMenuItem {
        public String action;
        public String action_id;
        public String icon;
        public String text;
    }

    public static class MsgPollInfo {
        public List<Configuration> windows;
    }

    /**
     * Each entry pairs an interval with a count, in the order the windows list arrives.
     */
    public static class Configuration {

        public int interval;
        public int count;
    }

    public static class MgsConfigType {
        public boolean enable;

    }

    public boolean show_contacts; // 是否显示异步组织架构
    public boolean show_guide_page; // 是否显示通讯录的引导页

    public boolean show_user_mark_icon; // 是否显示员工的mark_icon

    public boolean show_user_text_icon; // 是否显示员工的text_icon

    public boolean lc_tls; // 是否开启TLS

    public boolean lc_tls_check_crt; // 是否校验TLS证书

    public boolean show_account_push_setting; //是否显示公众号消息推送设置

    public boolean notification_switch = true;   // 不弹窗提示
    /**
     * Arrives under the JSON key switch_config; without this annotation Gson would look for a key
     * named switchConfigInfo and leave the field null.
     */
    @SerializedName("switch_config")
    public SwitchConfigInfo switchConfigInfo;
}
