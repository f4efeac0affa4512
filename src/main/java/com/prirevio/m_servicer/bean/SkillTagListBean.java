/*
 * Holds one skill tag: a long id and a name, each behind a getter and setter. Unlike several
 * sibling beans, it does not implement Serializable.
 */
package com.prirevio.m_servicer.bean;

public class SkillTagListBean {
    /**
     * A primitive long, so an unset id reads 0, not null.
     */
    private long tagInfoId;

    private String tagName;

    public long getTagInfoId() {
        return tagInfoId;
    }

    public void setTagInfoId(long tagInfoId) {
        this.tagInfoId = tagInfoId;
    }

    public String getTagName() {
        return tagName;
    }

    public void setTagName(String tagName) {
        this.tagName = tagName;
    }
}
