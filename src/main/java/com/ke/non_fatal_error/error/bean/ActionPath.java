/*
 * Holds one page-visit entry: a timestamp, a class name and a title, set and read through plain
 * accessors.
 */
package com.ke.non_fatal_error.error.bean;

/**
 * --title: 页面title
 * --className: 页面类名
 * --timestamp: 事件时间戳
 */
public class ActionPath {
    /**
     * Fields are public, so they can be written directly as well as through the setters; timestamp
     * stays 0 until set.
     */
    public long timestamp;
    public String className;
    public String title;

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public long getTimestamp() {
        return this.timestamp;
    }

    public String getClassName() {
        return this.className;
    }

    public String getTitle() {
        return this.title;
    }
}
