/*
 * Gson binding for a config payload whose tabs array becomes a list of TabsEntity, one per tab
 * with its text, image URLs, action URL and flags.
 */
package com.prirevio.m_servicer.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AppCMSConfigBean {

    @SerializedName("tabs")
    public List<TabsEntity> tabs;

    public static class TabsEntity {
        /**
         * title	String 标题名称
         * code 	String	标签类型
         */
        @SerializedName("title")
        public String title;
        @SerializedName("hitKey")
        public String hitKey;
        @SerializedName("imageUrl")
        public String imageUrl;
        @SerializedName("thumbnailUrl")
        public String thumbnailUrl;
        @SerializedName("actionUrl")
        public String actionUrl;
        @SerializedName("code")
        public String code;
        /**
         * Boxed Integer, so it stays null when the key is absent; unboxing it to int without a
         * check throws NullPointerException.
         */
        @SerializedName("isNew")
        public Integer isNew;
        @SerializedName("remark")
        public String remark;
    }

}
