/*
 * Deprecated Gson data holder for a custom error record: seven private fields with plain getters
 * and setters and no other logic. Gson writes packageName under the JSON key "package_name", and
 * every other field under its own field name, including "isFlutterException".
 */
package com.ke.non_fatal_error.model;

import com.google.gson.annotations.SerializedName;

@Deprecated
public class CustomInfo {
    private String info;
    private String msg;
    private int sort;
    private String event;
    private String tag;
    @SerializedName("package_name")
    private String packageName;
    /**
     * Because the field name already starts with "is", its accessors are isFlutterException and
     * setFlutterException, while Gson still uses the full field name as the JSON key.
     */
    private boolean isFlutterException;

    public void setInfo(String info) {
        this.info = info;
    }

    public String getInfo() {
        return info;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getMsg() {
        return msg;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public int getSort() {
        return sort;
    }

    public void setEvent(String event) {
        this.event = event;
    }

    public String getEvent() {
        return event;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getTag() {
        return tag;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public boolean isFlutterException() {
        return isFlutterException;
    }

    public void setFlutterException(boolean flutterException) {
        isFlutterException = flutterException;
    }
}
