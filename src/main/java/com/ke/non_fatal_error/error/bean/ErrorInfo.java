/*
 * Describes one error: language, type, subtype, scene, module, description, id, thread details,
 * time, action paths and extras. Three fields get values at construction: language "java",
 * timestamp set to the creation time, and extras an empty HashMap; the rest stay null until set.
 */
package com.ke.non_fatal_error.error.bean;

import java.util.HashMap;
import java.util.List;

/**
 * --error
 * --|--language
 * --|--type
 * --|--subtype
 * --|--scene
 * --|--module
 * --|--desc
 * --|--errorID
 * --|--thread
 * --|--timestamp
 * --|--actionPaths
 * --|--|--timestamp
 * --|--|--className
 * --|--|--title
 * --|--extras
 */

public class ErrorInfo {
    private String language = "java";
    private String type;
    private String subtype;
    private String scene;
    private String module;
    private String desc;
    private String errorID;
    private ThreadInfo thread;
    /**
     * Taken from System.currentTimeMillis() when the object is built, so it records creation time
     * unless setTimestamp overrides it.
     */
    private long timestamp = System.currentTimeMillis();
    /**
     * Raw List, so any element type is accepted; the class comment lists timestamp, className and
     * title entries, the fields of ActionPath.
     */
    private List actionPaths;
    private HashMap<String, Object> extras = new HashMap<>();

    public ErrorInfo() {
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setSubtype(String subtype) {
        this.subtype = subtype;
    }

    public void setScene(String scene) {
        this.scene = scene;
    }

    public void setModule(String module) {
        this.module = module;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setErrorID(String errorID) {
        this.errorID = errorID;
    }

    public void setThread(ThreadInfo thread) {
        this.thread = thread;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    /**
     * Replaces the whole map, so entries added earlier through getExtras are dropped; passing null
     * makes getExtras return null.
     */
    public void setExtras(HashMap<String, Object> extras) {
        this.extras = extras;
    }

    public String getLanguage() {
        return language;
    }

    public String getType() {
        return type;
    }

    public String getSubtype() {
        return subtype;
    }

    public String getScene() {
        return scene;
    }

    public String getModule() {
        return module;
    }

    public String getDesc() {
        return desc;
    }

    public String getErrorID() {
        return errorID;
    }

    public ThreadInfo getThread() {
        return thread;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setActionPaths(List actionPaths) {
        this.actionPaths = actionPaths;
    }

    public List getActionPaths() {
        return actionPaths;
    }

    /**
     * Returns the live map, not a copy, so entries a caller puts into it stay on this ErrorInfo.
     */
    public HashMap<String, Object> getExtras() {
        return extras;
    }
}
