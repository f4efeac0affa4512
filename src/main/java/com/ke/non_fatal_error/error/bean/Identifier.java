/*
 * Holds two strings, internal and model, each null until its setter runs and returned unchanged by
 * its getter.
 */
package com.ke.non_fatal_error.error.bean;

public class Identifier {
    private String internal;
    private String model;

    public void setInternal(String internal) {
        this.internal = internal;
    }

    public String getInternal() {
        return this.internal;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getModel() {
        return this.model;
    }
}
