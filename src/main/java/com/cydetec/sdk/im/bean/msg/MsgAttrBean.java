/*
 * Holds attributes attached to a message: the users it mentions and a string map of business
 * content. They are set through three constructors, and the one-argument forms pass null for the
 * other field.
 */
package com.cydetec.sdk.im.bean.msg;

import com.google.gson.annotations.Expose;

import java.util.List;
import java.util.Map;

/**
 * 消息属性Bean
 */
public class MsgAttrBean extends BaseMsgAttrBean {
    /******************* 以下字段不填充至json，用来标记消息为强制替换消息 ****************************/
    @Expose(serialize = false, deserialize = false)
    // 业务消息是否强制替换
    public Object isBizForcibleReplace;

    public MsgAttrBean(List<String> at) {
        this(at, null);
    }

    public MsgAttrBean(Map<String, String> biz_src) {
        this(null, biz_src);
    }

    /**
     * 在消息属性里可以携带业务自定义内容
     *
     * @param at      消息要@的人
     * @param biz_src 业务内容
     */
    public MsgAttrBean(List<String> at, Map<String, String> biz_src) {
        this.at = at;
        this.biz_src = biz_src;
    }

    /**
     * Business-defined key/value content; null when the mention-only constructor is used.
     */
    public Map<String, String> biz_src;
}
