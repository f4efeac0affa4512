package com.cydetec.sdk.chatui.component.usercard.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户名片：姓名、职位、所在地、样式、联系方式与简介
 */
public class UserCard {
    public String name;
    public String pos_title;
    public String introduce;
    public Location location;
    public Style style;
    public List<ExtInfo> ext_info;

    public UserCardMemo createMemo() {
        return new UserCardMemo(introduce, copy(ext_info));
    }

    public void restore(UserCardMemo memo) {
        if (memo == null) {
            return;
        }
        introduce = memo.introduce;
        ext_info = copy(memo.extInfo);
    }

    private static List<ExtInfo> copy(List<ExtInfo> list) {
        if (list == null) {
            return null;
        }
        List<ExtInfo> copy = new ArrayList<>(list.size());
        for (ExtInfo info : list) {
            copy.add(info.copy());
        }
        return copy;
    }

    public static class Location {
        public String icon;
        public String name;
    }

    public static class Style {
        public String bg_image;
        public String bg_logo;
        public String text_color;
        public String right_icon;
    }
}
