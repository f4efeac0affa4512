/*
 * Pairs a parent status code with a child status code through plain getters and setters; both are
 * package-visible ints that read 0 until set.
 */
package com.prirevio.m_servicer.bean;

public class CurrentStatus {
    /**
     * 父级状态码
     */
    int parentStatusCode;

    /**
     * 子状态码
     */
    int childStatusCode;

    public int getParentStatusCode() {
        return parentStatusCode;
    }

    public void setParentStatusCode(int parentStatusCode) {
        this.parentStatusCode = parentStatusCode;
    }

    public int getChildStatusCode() {
        return childStatusCode;
    }

    public void setChildStatusCode(int childStatusCode) {
        this.childStatusCode = childStatusCode;
    }
}
