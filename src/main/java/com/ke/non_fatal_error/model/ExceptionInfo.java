package com.ke.non_fatal_error.model;

/**
 * 异常分类：category（custom / flutter_exception）与 type（error / event）
 */
public class ExceptionInfo {
    private String category;
    private String type;

    public void setCategory(String category) {
        this.category = category;
    }

    public void setType(String type) {
        this.type = type;
    }
}
